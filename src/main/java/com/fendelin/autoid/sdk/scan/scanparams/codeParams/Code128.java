package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for Code128 code type
 */
public class Code128 {
	/**
	 * Decodable code length (minimum)
	 */
	public int minLength;
	/**
	 * Decodable code length (maximum)
	 */
	public int maxLength;
	/**
	 * Separator code used when FNC2 is included in data
	 */
	public int separatorCode;
	/**
	 * Code128 and/or GS1-128
	 */
	public DecodeType type;
	/**
	 * Short Margin
	 */
	public boolean shortMargin;
	/**
	 *  Number of decoded matches for decoding
	 */
	public int decodeMatchCount;

	/**
	 * Code128 and/or GS1-128
	 */
	public enum DecodeType {
		PLAIN_CODE128, GS1_128, BOTH
	};

	/**
	 * Set the default value
	 */
	public void setDefault() {
		this.minLength = 1;
		this.maxLength = 100;
		// Separator code defaults to 32, the ASCII code for a space.
		this.separatorCode = 32;
		// BOTH accepts plain Code128 and GS1-128 by default.
		this.type = DecodeType.BOTH;
		this.shortMargin = false;
		this.decodeMatchCount = 2;
	}
}
