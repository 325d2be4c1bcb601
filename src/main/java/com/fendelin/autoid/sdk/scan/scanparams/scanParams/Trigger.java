package com.fendelin.autoid.sdk.scan.scanparams.scanParams;

/**
 * Setting for scan Trigger
 */
public class Trigger {
    /**
     * Type of trigger
     */
    public TriggerMode triggerMode;
    /**
     * Continuous mode settings
     * <br>Use when trigger mode: continuous is used.
     */
    public final ContinuousMode continuousMode = new ContinuousMode();

    /**
     * Scanner timeout
     */
    public int scannerTimeout;

    /**
     * Resets the trigger mode, the nested continuous mode settings and the scanner timeout
     * together.
     */
    public void setDefault(){
        this.triggerMode = TriggerMode.NORMAL;
        this.continuousMode.setDefault();
        // Default scanner timeout of 25.
        this.scannerTimeout = 25;
    }

    /**
     * Type of trigger
     */
    public enum TriggerMode {
        /**
         * continuousMode applies only when triggerMode is CONTINUOUS.
         */
        NORMAL, CONTINUOUS, TRIGGER_AT_RELEASE
    }
}
