package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for Code93 code type
 */
public class Code93 {
    /**
     * Decodable code length (minimum)
     */
    public int minLength;
    /**
     * Decodable code length (maximum)
     */
    public int maxLength;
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
        // Default accepts 1 to 50 characters with 2 matching decodes.
        this.minLength = 1;
        this.maxLength = 50;
		this.shortMargin = false;
        this.decodeMatchCount = 2;
    }
}
