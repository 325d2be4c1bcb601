package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for Code39 code type
 */
public class Code39 {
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
     * Enable/Disable reporting Start/Stop character
     */
    public boolean reportStartStopCode;
    /**
     * Full ASCII conversion
     */
    public boolean fullAsciiConversion;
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
        // Default decodable length range is 3 to 50 characters.
        this.minLength = 3;
        this.maxLength = 50;
        // The check character is neither verified nor reported by default, so reportCheckDigit
        // only matters once verification is enabled.
        this.verifyCheckDigit = false;
        this.reportCheckDigit = false;
        // Start/Stop characters are left out of the output by default.
        this.reportStartStopCode = false;
        this.fullAsciiConversion = false;
		this.shortMargin = false;
        this.decodeMatchCount = 2;
    }
}
