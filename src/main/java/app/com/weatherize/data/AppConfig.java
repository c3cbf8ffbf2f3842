package app.com.weatherize.data;

/**
 * This class contain various configuration for app
 **/
public class AppConfig {

    /**
     * All ad switches are false. They are compile-time constants, so changing one needs a rebuild.
     */
    public static final boolean ADS_ENABLE_ALL = false;

    /*
     ***************** ADS CONFIG ********************
     */
    public static final boolean ADS_BANNER = false;
    public static final boolean ADS_INTERSTITIAL = false;
    public static final long INTERSTITIAL_INTERVAL = 120000; // 120000 = 2 minute

}
