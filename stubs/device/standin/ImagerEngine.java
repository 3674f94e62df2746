// Stand-in for a barcode imager engine, a device (not rebuilt): a plain engine that answers the byte
// protocol com.mirivo.barcode.Intermec speaks over its transport (init, write, read, updateMode) and
// keeps what it is sent: the symbology settings, the loader's blocks and the firmware records. Its
// ident, version and chunk size are the ones it is made with; replies are computed from the request
// and its state, and wait in memory until read.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagerEngine {
	private static final int ACK = 50, DONE = 49;
	// What the engine waits for next: a command outside download mode, or the loader's steps
	// (0xAA, block count, a block, its checksum), then loader command frames.
	private static final int NORMAL = 0, START = 1, COUNT = 2, BLOCK = 3, SUM = 4, COMMANDS = 5;

	/** Settings kept, "symbology/parameter" -> value; a later save of the same pair replaces it. */
	public final Map<String, Integer> settings = new LinkedHashMap<>();
	/** The loader received in download mode, and the firmware kept by the last completed update. */
	public byte[] abLoader = new byte[0], abFirmware = new byte[0];

	private final String sIdent;
	private final int iVersion, iChunkSize;
	private final ByteArrayOutputStream in = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
	private int iState = NORMAL, iBlocks, iBlock;
	private byte[] abBlock, abImage = new byte[0];

	public ImagerEngine(String sIdent, int iVersion, int iChunkSize) {
		this.sIdent = sIdent;
		this.iVersion = iVersion;
		this.iChunkSize = iChunkSize;
	}

	/** The settings Intermec.saveSymbology sends: an 'A', then 3-byte commands (symbology, parameter, value). */
	public void init(byte[] abSettings) {
		int i = abSettings.length > 0 && abSettings[0] == 'A' ? 1 : 0;
		for (; i + 3 <= abSettings.length; i += 3)
			settings.put((abSettings[i] & 255) + "/" + (abSettings[i + 1] & 255), abSettings[i + 2] & 255);
	}

	/** Bytes from the host; each whole request they complete is answered. */
	public synchronized void write(byte[] abData) {
		in.write(abData, 0, abData.length);
		byte[] abIn = in.toByteArray();
		int iPos = 0, iNeed;
		while (abIn.length - iPos >= (iNeed = need())) {
			take(Arrays.copyOfRange(abIn, iPos, iPos + iNeed));
			iPos += iNeed;
		}
		in.reset();
		in.write(abIn, iPos, abIn.length - iPos);
	}

	/** The replies not yet read; nothing waiting reads as a transport timeout (Intermec retries). */
	public synchronized byte[] read() throws IOException {
		if (out.size() == 0) throw new IOException("nothing to read");
		byte[] abOut = out.toByteArray();
		out.reset();
		return abOut;
	}

	/** One byte switches download mode on (1) or off (0); longer data is a firmware record. */
	public synchronized void updateMode(byte[] abData) {
		if (abData.length == 1) {
			iState = abData[0] == 1 ? START : NORMAL;
			in.reset();
		} else if (iState == COMMANDS) {
			record(abData);
		}
	}

	private int need() {
		switch (iState) {
			case NORMAL: return 3;
			case BLOCK: return 256;
			case SUM: return 4;
			case COMMANDS: return 14;
			default: return 1;
		}
	}

	private void take(byte[] ab) {
		switch (iState) {
			case NORMAL:
				// The ident query 0x43 0x30 0xC0: the text's length big-endian in bytes 3 and 4 and the
				// text from byte 5; Intermec reads nothing of bytes 0 to 2, sent as zeros.
				if ((ab[0] & 255) == 0x43 && (ab[1] & 255) == 0x30 && (ab[2] & 255) == 0xc0) {
					byte[] abText = sIdent.getBytes();
					out.write(new byte[]{0, 0, 0, (byte) (abText.length >> 8), (byte) abText.length}, 0, 5);
					out.write(abText, 0, abText.length);
				}
				break;
			case START:
				if ((ab[0] & 255) == 0xaa) {
					out.write(0x88);
					iState = COUNT;
				}
				break;
			case COUNT:
				iBlocks = ab[0] & 255;
				abLoader = new byte[0];
				iBlock = 1;
				// Intermec sends no block of a one-block loader (its loop stops at the last block
				// number); the engine then ends the transfer at once.
				if (iBlocks > 1) request();
				else done();
				break;
			case BLOCK:
				abBlock = ab;
				out.write(0x7f);
				iState = SUM;
				break;
			case SUM:
				// A block whose checksum does not match is asked for again.
				if (word(ab, 0) == sum(abBlock, 0, 256)) {
					abLoader = put(abLoader, (iBlock - 1) * 256, abBlock, 0, 256);
					iBlock++;
				}
				if (iBlock <= iBlocks) request();
				else done();
				break;
			case COMMANDS:
				// A frame: 0, the command, 8 data bytes, the checksum of those 10; a wrong one gets no answer.
				if (ab[0] == 0 && word(ab, 10) == sum(ab, 0, 10)) command(ab[1] & 255);
				break;
		}
	}

	private void request() {
		out.write(0x80);
		out.write(iBlock);
		iState = BLOCK;
	}

	private void done() {
		out.write(0xbb);
		iState = COMMANDS;
	}

	private void command(int iCommand) {
		switch (iCommand) {
			case 0x10:
				ack(true);
				break;
			case 0x11: // the chunk size
				ack(false);
				int4(iChunkSize);
				break;
			case 0x13: // the version, in the reply's bytes 4 to 7
				ack(false);
				int4(0);
				int4(iVersion);
				break;
			case 0x14: // a new firmware image begins
				abImage = new byte[0];
				ack(true);
				break;
			case 0x18: // Intermec drops this reply; the engine sends the image length it holds
				ack(false);
				int4(abImage.length);
				break;
			case 0x12: // the image is complete and becomes the engine's firmware
				abFirmware = abImage;
				ack(true);
				break;
		}
	}

	/**
	 * A firmware record: 2, 0, 0x16, the data length (2 bytes), the offset (4 bytes), 2 pad bytes,
	 * the checksum of bytes 1 to 10, the data, the data's checksum. A record with a wrong checksum or
	 * past the chunk size is not kept.
	 */
	private void record(byte[] ab) {
		if (ab.length < 19 || ab[0] != 2 || ab[2] != 0x16) return;
		int iLen = (ab[3] & 255) << 8 | (ab[4] & 255), iOffset = word(ab, 5);
		if (ab.length != 19 + iLen || word(ab, 11) != sum(ab, 1, 10) || word(ab, 15 + iLen) != sum(ab, 15, iLen)) return;
		if (iOffset < 0 || iOffset + iLen > iChunkSize) return;
		abImage = put(abImage, iOffset, ab, 15, iLen);
	}

	private void ack(boolean blDone) {
		out.write(ACK);
		if (blDone) out.write(DONE);
	}

	private void int4(int i) {
		out.write(new byte[]{(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i}, 0, 4);
	}

	private static int word(byte[] ab, int iPos) {
		return (ab[iPos] & 255) << 24 | (ab[iPos + 1] & 255) << 16 | (ab[iPos + 2] & 255) << 8 | (ab[iPos + 3] & 255);
	}

	/** The protocol's checksum: each byte times its distance from the end, summed. */
	private static int sum(byte[] ab, int iOffset, int iLen) {
		int iSum = 0;
		for (int i = 0; i < iLen; i++) iSum += (ab[iOffset + i] & 255) * (iLen - i);
		return iSum;
	}

	private static byte[] put(byte[] abTo, int iOffset, byte[] abFrom, int iFrom, int iLen) {
		if (abTo.length < iOffset + iLen) abTo = Arrays.copyOf(abTo, iOffset + iLen);
		System.arraycopy(abFrom, iFrom, abTo, iOffset, iLen);
		return abTo;
	}
}
