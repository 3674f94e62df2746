/*
 * Drives an imaging barcode engine over a byte transport that subclasses supply through init,
 * write, read and updateMode. Symbology and imager settings are queued as three-byte commands in
 * mSettings and reach the engine only when saveSymbology passes the whole batch to init and clears
 * it. Queries and the firmware update share one receive buffer, which is filled by polling read
 * until enough bytes arrive or a deadline passes. A firmware update runs in a fixed order: enter
 * download mode, load a driver in 256-byte blocks, exchange numbered commands, match the engine's
 * version against the file's table, stream the payload in checksummed packets, then leave download
 * mode.
 */
package com.mirivo.barcode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Intermec {
    /**
     * Single-byte reply the engine gives once a framed command is accepted; the private
     * sendCommand checks for this value.
     */
    private static final int INTERMEC_ACK = 50;
    /**
     * Single-byte reply that follows the acknowledgement once a framed command has finished; it is
     * awaited only when waitDone is set.
     */
    private static final int INTERMEC_DONE = 49;
    /**
     * Pending settings batch: it starts with 'A' as soon as the first command is queued and is
     * emptied by saveSymbology.
     */
    ByteArrayOutputStream mSettings = new ByteArrayOutputStream();
    /**
     * Holds bytes received from the engine but not yet handed to a caller; only the first
     * mReadBufferLen bytes are valid, and the private read shifts any leftover bytes to the front
     * after each take.
     */
    byte[] mReadBuffer = new byte[1024];
    int mReadBufferLen = 0;

    /**
     * Appends one command to the batch without contacting the engine; 'A' is written only while
     * the batch is empty, so each batch carries it once at its start.
     */
    public void sendCommand(byte[] cmd) throws IOException {
        if (mSettings.size() == 0) {
            mSettings.write('A');
        }
        mSettings.write(cmd);
    }

    /**
     * Queues '@', 'P' and the setting number truncated to its low byte.
     */
    public void setPredefinedImagerSettings(int settings) throws IOException {
        byte[] cmd = new byte[]{'@', 'P', 0};
        cmd[2] = (byte)settings;
        sendCommand(cmd);
    }

    /**
     * The flag byte is inverted: passing true queues 0 and passing false queues 1.
     */
    public void enableGlareDetection(boolean value) throws IOException {
        byte[] cmd = new byte[]{'{', 'X', 0};
        cmd[2] = (byte)(!value ? 1 : 0);
        sendCommand(cmd);
    }

    /**
     * Values above 60 throw IllegalArgumentException and nothing is queued; otherwise only the low
     * eight bits of the value reach the batch.
     */
    public void setIlluminationLevel(int value) throws IOException {
        byte[] cmd = new byte[]{'{', 'F', 0};
        cmd[2] = (byte)value;
        if (value > 60) {
            throw new IllegalArgumentException("Value is outside limits");
        } else {
            sendCommand(cmd);
        }
    }

    /**
     * Generic form behind the enable methods below: symbology code, parameter code and a 1 or 0
     * flag, each one byte; for example enableUPCE(true) queues 75, 65, 1.
     */
    public void enableSymbology(int symbology, int parameter, boolean value) throws IOException {
        byte[] cmd = new byte[]{(byte) symbology, (byte) parameter, 0};
        cmd[2] = (byte)(value ? 1 : 0);
        sendCommand(cmd);
    }

    public void enableAustralianPost(boolean value) throws IOException {
        this.enableSymbology(52, 64, value);
    }

    public void enableAztec(boolean value) throws IOException {
        this.enableSymbology(83, 64, value);
    }

    public void enableInfomail(boolean value) throws IOException {
        this.enableSymbology(57, 64, value);
    }

    public void enableCodabarl(boolean value) throws IOException {
        this.enableSymbology(64, 64, value);
    }

    public void enableCodablockA(boolean value) throws IOException {
        this.enableSymbology(77, 64, value);
    }

    public void enableCodablockF(boolean value) throws IOException {
        this.enableSymbology(77, 65, value);
    }

    public void enableCode11(boolean value) throws IOException {
        this.enableSymbology(74, 64, value);
    }

    public void enableCode39(boolean value) throws IOException {
        this.enableSymbology(66, 64, value);
    }

    public void enableCode93(boolean value) throws IOException {
        this.enableSymbology(65, 64, value);
    }

    public void enableCode128(boolean value) throws IOException {
        this.enableSymbology(67, 64, value);
    }

    public void enableGS1(boolean value) throws IOException {
        this.enableSymbology(67, 66, value);
    }

    public void enableISBT(boolean value) throws IOException {
        this.enableSymbology(67, 65, value);
    }

    public void enableDataMatrix(boolean value) throws IOException {
        this.enableSymbology(84, 64, value);
    }

    public void enableDutchPost(boolean value) throws IOException {
        this.enableSymbology(54, 64, value);
    }

    public void enableUPCA(boolean value) throws IOException {
        this.enableSymbology(75, 64, value);
    }

    public void enableUPCE(boolean value) throws IOException {
        this.enableSymbology(75, 65, value);
    }

    public void enableEAN13(boolean value) throws IOException {
        this.enableSymbology(75, 67, value);
    }

    public void enableEAN8(boolean value) throws IOException {
        this.enableSymbology(75, 66, value);
    }

    public void enableGS1CompositeAorB(boolean value) throws IOException {
        this.enableSymbology(86, 64, value);
    }

    public void enableGS1CompositeC(boolean value) throws IOException {
        this.enableSymbology(86, 65, value);
    }

    public void enableRSS14(boolean value) throws IOException {
        this.enableSymbology(79, 64, value);
    }

    public void enableGS1DatabarLimited(boolean value) throws IOException {
        this.enableSymbology(79, 65, value);
    }

    public void enableGS1DatabarExpanded(boolean value) throws IOException {
        this.enableSymbology(79, 66, value);
    }

    public void enableInterleaved2of5(boolean value) throws IOException {
        this.enableSymbology(68, 64, value);
    }

    public void enableJapanPost(boolean value) throws IOException {
        this.enableSymbology(56, 64, value);
    }

    public void enableMatrix2of5(boolean value) throws IOException {
        this.enableSymbology(69, 64, value);
    }

    public void enableMaxicode(boolean value) throws IOException {
        this.enableSymbology(82, 64, value);
    }

    public void enableMSICode(boolean value) throws IOException {
        this.enableSymbology(70, 64, value);
    }

    public void enableMulticode(boolean value) throws IOException {
        this.enableSymbology(89, 64, value);
    }

    public void enablePDF417(boolean value) throws IOException {
        this.enableSymbology(76, 64, value);
    }

    public void enableMicroPDF417(boolean value) throws IOException {
        this.enableSymbology(76, 66, value);
    }

    public void enablePlanet(boolean value) throws IOException {
        this.enableSymbology(76, 64, value);
    }

    public void enablePlesseyCode(boolean value) throws IOException {
        this.enableSymbology(71, 64, value);
    }

    public void enablePostnet(boolean value) throws IOException {
        this.enableSymbology(48, 64, value);
    }

    public void enableQRCode(boolean value) throws IOException {
        this.enableSymbology(85, 64, value);
    }

    public void enableStandard2of5(boolean value) throws IOException {
        this.enableSymbology(72, 64, value);
    }

    public void enableTelepen(boolean value) throws IOException {
        this.enableSymbology(73, 64, value);
    }

    public void enableTLC39(boolean value) throws IOException {
        this.enableSymbology(78, 64, value);
    }

    /**
     * Hands the full batch, including its leading 'A', to init and then clears it; if init throws,
     * reset is skipped and the batch is kept for the next attempt.
     */
    public void saveSymbology() throws IOException {
        init(mSettings.toByteArray());
        mSettings.reset();
    }

    /**
     * Receives a settings batch built by the queueing methods above.
     */
    protected abstract void init(byte[] settings) throws IOException;

    protected abstract void write(byte[] data) throws IOException;

    /**
     * Polled repeatedly by the private read; each returned array is appended to mReadBuffer, and
     * an IOException thrown here only means that no data arrived in that round.
     */
    protected abstract byte[] read() throws IOException;

    /**
     * Called with a single 0x01 or 0x00 to enter or leave download mode, and with each framed
     * packet during a firmware update.
     */
    protected abstract void updateMode(byte[] data) throws IOException;

    /**
     * Sends a slice of buffer by copying it into an exact-length array, because the abstract write
     * takes a whole array.
     */
    private void write(byte[] buffer, int pos, int len) throws IOException {
        byte[] temp = new byte[len];
        System.arraycopy(buffer, pos, temp, 0, len);
        write(temp);
    }

    /**
     * Waits up to timeout milliseconds. With size > 0 it returns exactly size bytes once that many
     * are buffered; with size 0 it returns everything buffered as soon as anything arrives.
     * Unconsumed bytes stay for the next call, and a passed deadline throws IOException with the
     * message Timeout.
     */
    private byte[] read(int size, int timeout) throws IOException {
        long t = System.currentTimeMillis() + (long) timeout;

        while (t >= System.currentTimeMillis()) {
            // Example: size 4 with 6 bytes buffered returns the first 4 bytes and leaves 2 at the
            // front of the buffer.
            if ((mReadBufferLen >= size && size > 0) || (mReadBufferLen > 0
                    && size == 0)) {
                int len = mReadBufferLen;
                if (len > size && size > 0) {
                    len = size;
                }

                byte[] data = new byte[len];
                System.arraycopy(mReadBuffer, 0, data, 0, len);
                // Moves the leftover bytes to index 0; for size 0, len equals mReadBufferLen, so
                // nothing moves.
                System.arraycopy(mReadBuffer, size, mReadBuffer, 0,
                        mReadBufferLen - len);
                mReadBufferLen -= len;
                return data;
            } else {
                try {
                    byte[] data = read();
                    System.arraycopy(data, 0, mReadBuffer, mReadBufferLen,
                            data.length);
                    mReadBufferLen += data.length;
                } catch (IOException ex) {
                    ;
                }
            }
        }

        throw new IOException("Timeout");
    }

    /**
     * Sends raw bytes and returns the first bytes that arrive within one second, which may be only
     * part of a longer reply.
     */
    public byte[] query(byte[] data) throws IOException {
        write(data);
        return read(0, 1000);
    }

    /**
     * Response bytes 3 and 4 hold a big-endian text length, and the text starts at byte 5; for
     * example, 0x00 0x0A there means 10 characters and needs at least 15 bytes. The text is
     * decoded with the platform default charset.
     */
    public String getIdent() throws IOException {
        byte[] data = query(new byte[]{0x43, 0x30, (byte) 0xc0});
        if (data.length < 5) {
            throw new IOException("Invalid data received from engine");
        }
        int len = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        if (len > data.length - 5) {
            throw new IOException("Invalid data received from engine");
        }
        return new String(data, 5, len);
    }

    /**
     * Weighted sum used as the checksum throughout: each byte is multiplied by its distance from
     * the end of the range, so bytes 1, 2, 3 give 1*3 + 2*2 + 3*1 = 10. Callers send the result as
     * four big-endian bytes.
     */
    private int calcCRC(byte[] data, int offset, int len) {
        int inx = 0;
        int crc = 0;

        for (inx = 0; inx < len; inx++) {
            crc += (data[inx + offset] & 255) * (len - inx);
        }

        return crc;
    }

    /**
     * Loads a driver in 256-byte blocks that the engine requests by number. The handshake runs as
     * follows: send 0xaa and expect 0x88, then send the block count; for each block, expect 0x80
     * plus a block number, send the block, expect 0x7f and send its checksum; a final 0xbb ends
     * the exchange. Any other reply raises IOException.
     */
    private void downloadDriver(byte[] driver) throws IOException {
        byte[] data;
        write(new byte[]{(byte) 0xaa});
        data = read(1, 1000);
        if ((data[0] & 255) != 0x88) {
            throw new IOException("Invalid data received from engine");
        }

        // Rounds up to whole blocks: 600 bytes give 2 full blocks plus 88 bytes, so 3 blocks.
        int blocks = driver.length / 256;
        if (driver.length % 256 > 0) {
            blocks++;
        }

        // The block count goes out as a single byte.
        write(new byte[]{(byte) blocks});

        int blockNo = 1;
        // The loop ends once the engine has requested, and been sent, the highest-numbered block.
        while (blockNo < blocks) {
            data = read(2, 1000);
            int res = data[0] & 255;
            if (res != 0x80) {
                throw new IOException("Invalid data received from engine");
            }

            // The engine reports the number of the block it expects next
            blockNo = data[1] & 255;
            if (blockNo < 1 || blockNo > blocks) {
                throw new IOException("Invalid data received from engine");
            }

            // A fresh zero-filled array, so a short last block is padded with zeros and its
            // checksum covers the padding.
            byte[] temp = new byte[256];
            int offset = (blockNo - 1) * temp.length;

            int len = driver.length - offset;
            if (len > temp.length) {
                len = temp.length;
            }

            System.arraycopy(driver, offset, temp, 0, len);
            write(temp);

            data = read(1, 1000);
            if ((data[0] & 255) != 0x7f) {
                throw new IOException("Invalid data received from engine");
            }

            // The checksum is taken before the first four bytes of temp are overwritten to carry
            // it.
            int crc = calcCRC(temp, 0, temp.length);

            temp[0] = (byte) (crc >> 24);
            temp[1] = (byte) (crc >> 16);
            temp[2] = (byte) (crc >> 8);
            temp[3] = (byte) (crc >> 0);

            write(temp, 0, 4);
        }

        data = read(1, 1000);
        if ((data[0] & 255) != 0xbb) {
            throw new IOException("Invalid data received from engine");
        }
    }

    /**
     * Frames a numbered command: byte 0 is zero, byte 1 is the command and any data starts at byte
     * 2; the 10-byte header is followed by its four checksum bytes, 14 bytes in all. The method
     * then requires the ACK byte within one second and, if waitDone is set, the DONE byte within
     * 30 seconds.
     */
    private void sendCommand(int cmd, byte[] data, boolean waitDone)
            throws IOException {
        byte[] buffer = new byte[512];
        int pos = 0;
        buffer[pos++] = 0;
        buffer[pos++] = (byte) cmd;
        if (data != null && data.length != 0) {
            System.arraycopy(data, 0, buffer, pos, data.length);
        }

        // The command header always has a fixed length of 10 bytes
        pos = 10;
        // Data past byte 9 is neither checksummed nor sent. Example: command 0x10 with data {1}
        // gives 16*9 + 1*8 = 152, sent as 00 00 00 98.
        int crc = calcCRC(buffer, 0, pos);
        buffer[pos++] = (byte) (crc >> 24);
        buffer[pos++] = (byte) (crc >> 16);
        buffer[pos++] = (byte) (crc >> 8);
        buffer[pos++] = (byte) (crc >> 0);
        write(buffer, 0, pos);

        buffer = read(1, 1000);
        if ((buffer[0] & 255) != 50) {
            throw new IOException("Invalid data received from engine");
        } else if (waitDone) {
            buffer = read(1, 30000);
            if ((buffer[0] & 255) != 49) {
                throw new IOException("Invalid data received from engine");
            }
        }
    }

    /**
     * Download mode is switched through updateMode, not through the regular write path.
     */
    private void setDownloadMode(boolean download) throws IOException {
        if (download) {
            updateMode(new byte[]{0x01});
        } else {
            updateMode(new byte[]{0x00});
        }
    }

    /**
     * Flashes firmware from a file whose first six bytes must match a fixed signature. In that
     * file, bytes 6 and 7 give a big-endian count of version entries, the entries start at byte 8
     * and the payload starts at 16 + 4 * entries. A listener, if given, receives Initializing,
     * then Writing with a percentage, then Complete.
     */
    public void updateFirmware(byte[] firmware, ProgressListener listener)
            throws IOException {

        int len = firmware.length;

        // Verify file
        if ((firmware[0] & 0xff) != 0x33 || (firmware[1] & 0xff) != 0x05
                || (firmware[2] & 0xff) != 0x61
                || (firmware[3] & 0xff) != 0x39
                || (firmware[4] & 0xff) != 0x98
                || (firmware[5] & 0xff) != 0x58) {
            // Thrown before download mode is entered, so nothing is sent to the engine for a
            // rejected file.
            throw new IllegalArgumentException("Firmware file wrong");
        }

        if (listener != null) {
            listener.onProgressUpdate("Initializing", 0);
        }

        setDownloadMode(true);
        try {
            // Order matters: the loader goes first, then command 0x10 (waiting for DONE) and then
            // 0x11, whose four-byte reply is read next.
            downloadDriver(IntermecBF4.LOADER);

            sendCommand(0x10, new byte[]{0x01}, true);
            sendCommand(0x11, null, false);

            // The reply is a big-endian maximum payload size, and zero is rejected as a loader
            // mismatch.
            byte[] result = read(4, 1000);

            int chunkSize = 0;
            int pos = 0;
            chunkSize |= (result[pos++] & 255) << 24;
            chunkSize |= (result[pos++] & 255) << 16;
            chunkSize |= (result[pos++] & 255) << 8;
            chunkSize |= (result[pos++] & 255) << 0;
            if (chunkSize == 0) {
                throw new IOException("Incorrect loader for engine");
            }

            try {
                // Drains any bytes left over after the reply; the timeout this normally raises
                // after 100 ms is ignored.
                read(0, 100);
            } catch (IOException ex) {
                ;
            }

            int entries = (firmware[6] & 255) << 8 | (firmware[7] & 255);
            // Example: 2 entries put the payload at 16 + 8 = 24, so a 10024-byte file has a
            // 10000-byte payload, which must not exceed chunkSize.
            int dataOffset = 16 + (4 * entries);
            if ((len - dataOffset) > chunkSize) {
                throw new IOException("Firmware file wrong");
            }

            sendCommand(0x13, null, false);

            // Bytes 4 to 7 of the reply hold the engine's big-endian version number.
            result = read(8, 1000);
            if (result.length < 8) {
                throw new IOException("Firmware version unable to read");
            }

            int version = (result[4] & 255) << 24;
            version |= (result[5] & 255) << 16;
            version |= (result[6] & 255) << 8;
            version |= (result[7] & 255) << 0;

            try {
                read(0, 100);
            } catch (IOException ex) {
                ;
            }

            boolean found = false;
            // Entry i occupies bytes 8 + 4i to 11 + 4i, and the update goes on only if one entry
            // equals the engine's version.
            for (int i = 0; i < entries; i++) {
                int val = 0;
                int offset = 8 + (i * 4);

                val |= (firmware[offset + 0] & 255) << 24;
                val |= (firmware[offset + 1] & 255) << 16;
                val |= (firmware[offset + 2] & 255) << 8;
                val |= (firmware[offset + 3] & 255) << 0;

                if (version == val) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IOException("Device not found");
            }
            // Command 0x14 (waiting for DONE) and then 0x18 come before the payload; the four-byte
            // reply to 0x18 is read and discarded.
            sendCommand(0x14, null, true);
            sendCommand(0x18, null, false);

            read(4, 1000);
            int current = 0;
            // Streams the payload in chunks of at most 256 bytes, each sent through updateMode as
            // one packet of 19 + mem bytes.
            while (current < (len - dataOffset)) {
                int mem = (len - dataOffset) - current;
                if (mem > 256) {
                    mem = 256;
                }

                pos = 0;
                // 275 is the largest packet: 11 header bytes, 4 header checksum bytes, 256 data
                // bytes and 4 data checksum bytes.
                byte[] data = new byte[275];
                data[pos++] = 2;
                data[pos++] = 0;

                data[pos++] = (byte) 0x16;

                // Length:
                data[pos++] = (byte) ((mem & 0xff00) >> 8);
                data[pos++] = (byte) ((mem & 0x00ff));

                // Address where data loaded:
                data[pos++] = (byte) ((current & 0xff000000) >> 24);
                data[pos++] = (byte) ((current & 0x00ff0000) >> 16);
                data[pos++] = (byte) ((current & 0x0000ff00) >> 8);
                data[pos++] = (byte) ((current & 0x000000ff));

                data[pos++] = 0x00; // PAD
                data[pos++] = 0x00; // PAD

                // Covers bytes 1 to 10, which leaves out the leading 2.
                int crc = calcCRC(data, 1, 10); // CRC of header bytes

                data[pos++] = (byte) (crc >> 24);
                data[pos++] = (byte) (crc >> 16);
                data[pos++] = (byte) (crc >> 8);
                data[pos++] = (byte) (crc >> 0);

                // Data is read from the file at dataOffset + current, while the address field
                // carries only current, so the first packet has address 0.
                System.arraycopy(firmware, dataOffset + current, data, pos,
                        mem);

                crc = calcCRC(data, pos, mem); // CRC of data bytes

                pos += mem;
                data[pos++] = (byte) (crc >> 24);
                data[pos++] = (byte) (crc >> 16);
                data[pos++] = (byte) (crc >> 8);
                data[pos++] = (byte) (crc >> 0);

                byte[] temp = new byte[pos];
                System.arraycopy(data, 0, temp, 0, pos);

                updateMode(temp);

                current += mem;

                if (listener != null) {
                    // Divides by the whole file length, header included, so the value stays below
                    // 100 while writing; in the 10024-byte example the first 256-byte chunk
                    // reports 2.
                    int progress = ((current) * 100) / firmware.length;
                    listener.onProgressUpdate("Writing", progress);
                }
            }

            // Command 0x12, waiting for DONE, ends the write sequence.
            sendCommand(0x12, null, true);
        } catch (IOException e) {
            // The failure is logged and rethrown unchanged to the caller.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Download mode is left on both success and failure; an error here is only logged,
                // so it cannot replace an exception already being thrown.
                setDownloadMode(false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // One-second pause before completion is reported; an interrupt is logged and ends the
            // pause early.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onProgressUpdate("Complete", 100);
        }
    }

    /**
     * Receives a stage label and a percentage from updateFirmware.
     */
    public interface ProgressListener {
        void onProgressUpdate(String message, int progress);
    }
}
