package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for QR code code type
 */
public class QrCode {
    /**
     * Decodable code length (minimum)
     */
    public int minLength;
    /**
     * Decodable code length (maximum)
     */
    public int maxLength;
    /**
     * Enable/Disable reading Micro QR
     */
    public boolean microQr;

    /**
     * Set the default value
     */
    public void setDefault() {
        this.minLength = 1;
        // Default maximum of 7089 is kept as the upper bound for this type.
        this.maxLength = 7089;
        // Micro QR is read by default.
        this.microQr = true;
    }
}
