/*
 * Groups the trigger, aimer and decoder settings of one scan configuration; each is created with
 * the object, and the final references are never replaced.
 */
package com.fendelin.autoid.sdk.scan.scanparams;

import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Aimer;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Decoder;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Trigger;

/**
 * Setting for scanning: trigger, aimer and decoder
 */
public class ScanParams {

    public final Trigger trigger = new Trigger();
    public final Aimer aimer = new Aimer();
    public final Decoder decoder = new Decoder();
}
