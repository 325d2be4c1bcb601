package com.fendelin.autoid.sdk.scan.scanparams.scanParams;

/**
 * Setting for the aimer
 */
public class Aimer {
    /**
     * Center point reading
     */
    public CenterPointReading centerPointReading;
    /**
     * Scanning format
     */
    public String scanningFormat;
    /**
     * Aimer timeout
     */
    public int aimerTimeout;

    /**
     * Center point reading
     */
    public enum CenterPointReading {
        /**
         * centerPointReading and scanningFormat stay null, and aimerTimeout stays 0, until they
         * are set.
         */
        DISABLE, ENABLE
    }
}
