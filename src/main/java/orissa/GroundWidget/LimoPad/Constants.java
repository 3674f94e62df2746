package orissa.GroundWidget.LimoPad;

/**
 * Holds static settings only; the constructor throws so no instance can exist.
 */
public final class Constants {

    private static final int MILLISECONDS_PER_SECOND = 1000;

    // Set the update interval
    private static final int UPDATE_INTERVAL_IN_SECONDS = 30;

    // Update frequency in milliseconds
    public static final long UPDATE_INTERVAL =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;

    // Set the fastest update interval to 30 seconds
    private static final int FASTEST_INTERVAL_IN_SECONDS = 30;

    // A fast frequency ceiling in milliseconds
    public static final long FASTEST_INTERVAL =
            MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

    // Prevents instantiation
    private Constants() {
        throw new AssertionError();
    }

    /**
     * Path of the log file.
     */
    public static final String LOG_FILE = "sdcard/log.txt";
    
    public static final String LOCATION_FILE = "sdcard/location.txt";
}
