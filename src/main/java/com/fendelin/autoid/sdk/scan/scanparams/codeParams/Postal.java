package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for Postal code types
 */
public class Postal {
	/**
	 * Decodable code length (minimum)
	 */
	public int minLength;
	/**
	 * Decodable code length (maximum)
	 */
	public int maxLength;
	/**
	 * Intelligent Mail Barcodes
	 */
	public boolean intelligentMailBarcodes;
	/**
	 * Japan Post codes
	 */
	public boolean japanPostCodes;
}
