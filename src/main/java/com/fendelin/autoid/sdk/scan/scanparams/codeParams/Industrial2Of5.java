package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for industrial 2 of 5 code type
 */
public class Industrial2Of5 {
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
        // Default range is 4 to 50 characters.
        this.minLength = 4;
        this.maxLength = 50;
        // Check character handling is off by default; reportCheckDigit applies only to types
        // having a check character.
        this.verifyCheckDigit = false;
        this.reportCheckDigit = false;
        this.shortMargin = false;
        // Default of 3 matching decodes before a result is accepted.
        this.decodeMatchCount = 3;
    }
}
