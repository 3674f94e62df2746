/*
 * Stand-in: the imager engine's loader firmware, which Intermec.updateFirmware downloads to the
 * engine before the firmware records. The real loader is the engine maker's device code and can't
 * be had, so LOADER is a short placeholder array; no engine would run it.
 */
package com.mirivo.barcode;

public class IntermecBF4 {
    public static final byte[] LOADER = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
}
