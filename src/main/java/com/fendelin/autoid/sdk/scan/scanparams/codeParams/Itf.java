package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for ITF code type
 */
public class Itf {
    /**
     * Decodable code length (minimum)
     */
    public int minLength;
    /**
     * Decodable code length (maximum)
     */
    public int maxLength;
    /**
     * Enable/Disable verifying CHECK character for the type having CHECK
     */
    public boolean verifyCheckDigit;
    /**
     * Enable/Disable reporting CHECK character for the type having CHECK
     */
    public boolean reportCheckDigit;
    /**
     * Short Margin
     */
	public boolean shortMargin;
    /**
     *  Number of decoded matches for decoding
     */
    public int decodeMatchCount;

    /**
     * Set the default value
     */
    public void setDefault() {
        // ITF defaults to a minimum length of 6, higher than the other 1D types here.
        this.minLength = 6;
        this.maxLength = 50;
        // Check character is neither verified nor reported by default.
        this.verifyCheckDigit = false;
        this.reportCheckDigit = false;
        this.shortMargin = false;
        // Default of 3 matching decodes before a result is accepted.
        this.decodeMatchCount = 3;
    }
}
