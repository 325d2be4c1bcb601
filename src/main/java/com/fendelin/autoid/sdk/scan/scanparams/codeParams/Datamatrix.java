package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for Datamatrix code type
 */
public class Datamatrix {
	/**
	 * Decodable code length (minimum)
	 */
	public int minLength;
	/**
	 * Decodable code length (maximum)
	 */
	public int maxLength;
	/**
	 * Enable/Disable reading rectangular Datamatrix
	 */
	public boolean rectangular;

	/**
	 * Set the default value
	 */
	public void setDefault() {
		this.minLength = 1;
		// Default maximum of 3116 is kept as the upper bound for this type.
		this.maxLength = 3116;
		// Rectangular Datamatrix is read by default.
		this.rectangular = true;
	}
}
