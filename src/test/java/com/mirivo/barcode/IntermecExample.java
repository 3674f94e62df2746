package com.mirivo.barcode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import standin.ImagerEngine;

/**
 * The library's example: a caller hands Intermec the transport of its engine by subclassing it (here
 * over the stand-in engine of stubs/device), then queues symbology settings and saves them, reads the
 * engine's ident and updates its firmware from a file (stubs/data/engine-firmware.bin), printing the
 * progress. Not part of the test run. Run with: mvn -q test -Dtest=IntermecExample
 */
public class IntermecExample {

    /** The caller's driver: each transport call goes to the engine. */
    static class EngineIntermec extends Intermec {
        final ImagerEngine engine;

        EngineIntermec(ImagerEngine engine) {
            this.engine = engine;
        }

        @Override
        protected void init(byte[] settings) {
            engine.init(settings);
        }

        @Override
        protected void write(byte[] data) {
            engine.write(data);
        }

        @Override
        protected byte[] read() throws IOException {
            return engine.read();
        }

        @Override
        protected void updateMode(byte[] data) {
            engine.updateMode(data);
        }
    }

    @Test
    public void run() throws Exception {
        ImagerEngine engine = new ImagerEngine("Stand-in imager engine", 0x00020001, 4096);
        Intermec intermec = new EngineIntermec(engine);

        intermec.enableQRCode(true);
        intermec.enableCode128(true);
        intermec.enableCode39(false);
        // 40 is within the limit of 60 that setIlluminationLevel accepts.
        intermec.setIlluminationLevel(40);
        // The settings above are only queued; saveSymbology sends them to the engine in one init
        // call.
        intermec.saveSymbology();
        System.out.println("Saved settings (symbology/parameter=value): " + engine.settings);

        System.out.println("Ident: " + intermec.getIdent());

        // The data directory comes from the standin.data system property; without it the path
        // cannot be built.
        byte[] firmware = Files.readAllBytes(Paths.get(System.getProperty("standin.data"), "engine-firmware.bin"));
        // Progress arrives as a message and a percentage.
        intermec.updateFirmware(firmware, (message, progress) -> System.out.println("Firmware: " + message + " " + progress + "%"));
        System.out.println("The engine keeps " + engine.abFirmware.length + " bytes of firmware");
    }
}
