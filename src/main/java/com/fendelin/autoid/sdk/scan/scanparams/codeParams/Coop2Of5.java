package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for Coop 2 of 5 code type
 */
public class Coop2Of5 {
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
		this.minLength = 4;
		this.maxLength = 50;
		this.shortMargin = false;
		// Default of 3 matching decodes, one more than Code128, Code39 and Code93.
		this.decodeMatchCount = 3;
	}
}
