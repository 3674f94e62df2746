/*
 * The Engine subclass stands in for the transport: init calls are recorded in inits, updateMode
 * calls in modes, writes are dropped, and each read takes the next queued reply. Each test drives
 * one public operation of the driver: saving queued symbology settings, the illumination limit,
 * reading the ident, and refusing bad firmware.
 */
package com.mirivo.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The imager engine driver, over a transport that records what it is sent and replies from a queue. */
public class IntermecTest {

    static class Engine extends Intermec {
        final List<byte[]> inits = new ArrayList<>();
        final List<byte[]> modes = new ArrayList<>();
        /**
         * Replies are handed out in the order they were added, one per read.
         */
        final ArrayDeque<byte[]> replies = new ArrayDeque<>();

        @Override
        protected void init(byte[] settings) {
            inits.add(settings);
        }

        @Override
        protected void write(byte[] data) {
        }

        @Override
        protected byte[] read() throws IOException {
            // An empty queue throws IOException, so a test that forgets to queue a reply fails
            // loudly instead of receiving null.
            if (replies.isEmpty()) throw new IOException("nothing to read");
            return replies.poll();
        }

        @Override
        protected void updateMode(byte[] data) {
            modes.add(data);
        }
    }

    @Test
    public void settingsAreQueuedUntilSavedWithOnePrefix() throws Exception {
        Engine engine = new Engine();
        engine.enableQRCode(true);
        engine.enableGlareDetection(true);
        // Enabling a setting sends nothing; settings wait in the queue until saveSymbology is
        // called.
        assertTrue(engine.inits.isEmpty());

        engine.saveSymbology();
        // Both queued settings go out in a single init array, with the 'A' prefix appearing only
        // once, at the front.
        assertArrayEquals(new byte[]{'A', 85, 64, 1, '{', 'X', 0}, engine.inits.get(0));

        engine.enableCode39(false);
        engine.saveSymbology();
        // The second save sends only the setting queued after the first save, so saving empties
        // the queue.
        assertArrayEquals(new byte[]{'A', 66, 64, 0}, engine.inits.get(1));
    }

    @Test
    public void illuminationAboveSixtyIsRefused() throws Exception {
        Engine engine = new Engine();
        try {
            engine.setIlluminationLevel(61);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Exactly 60 is accepted, so the limit is inclusive.
        engine.setIlluminationLevel(60);
        engine.saveSymbology();
        assertArrayEquals(new byte[]{'A', '{', 'F', 60}, engine.inits.get(0));
    }

    @Test
    public void identIsReadFromTheLengthPrefixedReply() throws Exception {
        Engine engine = new Engine();
        // The byte at index 4 gives the length: 4 selects "BF4!", and the trailing byte is
        // ignored.
        engine.replies.add(new byte[]{0, 0, 0, 0, 4, 'B', 'F', '4', '!', 9});
        assertEquals("BF4!", engine.getIdent());

        // A length of 9 with only one byte following is rejected with the message checked below.
        engine.replies.add(new byte[]{0, 0, 0, 0, 9, 'B'});
        try {
            engine.getIdent();
            fail();
        } catch (IOException expected) {
            assertEquals("Invalid data received from engine", expected.getMessage());
        }
    }

    @Test
    public void firmwareWithAWrongSignatureIsRefusedBeforeDownloadMode() throws Exception {
        Engine engine = new Engine();
        try {
            engine.updateFirmware(new byte[]{0x33, 0x05, 0x61, 0x39, (byte) 0x98, 0x57}, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // No updateMode call was recorded, so the signature check happens before the engine is
        // switched to download mode.
        assertTrue(engine.modes.isEmpty());
    }
}
