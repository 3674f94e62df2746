/*
 * Exposes fixed build metadata for the library as public constants: timestamp, build number, name
 * and version.
 */
package com.mirivo;

public class BuildInfo {
    public static final String BUILD_DATE = "20190408093424";
    public static final Integer BUILD_NUMBER = Integer.valueOf(160);
    public static final String NAME = "lib";
    public static final String VERSION = "4.3.31";

    public BuildInfo() {
    }
}
