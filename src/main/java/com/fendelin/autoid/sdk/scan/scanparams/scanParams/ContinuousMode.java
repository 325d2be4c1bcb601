package com.fendelin.autoid.sdk.scan.scanparams.scanParams;

/**
 * Continuous scanning settings
 */
public class ContinuousMode {

    public final SuccessCodesCounter successCodesCounter = new SuccessCodesCounter();

    /**
     * Redundancy timeout: the same barcode is output only once within this period
     */
    public int redundancyTimeout;

    /**
     * Set the default value
     */
    public void setDefault() {
        // Nested settings are reset with the rest, since the counter field is final and cannot be
        // replaced.
        this.successCodesCounter.setDefault();
        // Default redundancy timeout of 2000.
        this.redundancyTimeout = 2000;
    }
}
