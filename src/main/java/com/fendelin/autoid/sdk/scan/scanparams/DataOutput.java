package com.fendelin.autoid.sdk.scan.scanparams;

import com.fendelin.autoid.sdk.scan.scanparams.dataoutput.IntentOutput;
import com.fendelin.autoid.sdk.scan.scanparams.dataoutput.KeyStrokeOutput;

/**
 * Setting for the output of decoded data: as keystrokes and as an intent
 */
public class DataOutput {

    public final KeyStrokeOutput keyStrokeOutput;
    public final IntentOutput intentOutput;

    /**
     * Both outputs are created here and the fields are final, so neither is ever null. Configure
     * them in place.
     */
    public DataOutput() {
        this.keyStrokeOutput = new KeyStrokeOutput();
        this.intentOutput = new IntentOutput();
    }
}
