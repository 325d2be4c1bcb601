package com.fendelin.autoid.sdk.scan.scanparams.dataformat;

/**
 * Data format setting: Trim the decoded data
 */
public class Trim {
    /**
     * Trim mode
     */
    public TrimMode trimMode;
    /**
     * Start position
     */
    public int startPosition;
    /**
     * Length
     */
    public int length;

    /**
     * Trim mode
     */
    public enum TrimMode {
        /**
         * trimMode is null until set, and startPosition and length start at 0.
         */
        DISABLE, ENABLE
    }
}
