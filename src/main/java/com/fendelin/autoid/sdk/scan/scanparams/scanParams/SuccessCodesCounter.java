package com.fendelin.autoid.sdk.scan.scanparams.scanParams;

/**
 * Success codes counter settings for continuous scanning
 */
public class SuccessCodesCounter {

    /**
     * Enable/Disable the success codes counter
     */
    public boolean enable;

    /**
     * Number of times the same barcode has to be read during one cycle
     */
    public int count;

    /**
     * Set the default value
     */
    public void setDefault() {
        // Counter is off by default, so count has no effect until enable is set.
        this.enable = false;
        this.count = 2;
    }
}
