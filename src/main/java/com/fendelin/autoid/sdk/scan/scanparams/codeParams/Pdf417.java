package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for PDF417 code type
 */
public class Pdf417 {
	/**
	 * Decodable code length (minimum)
	 */
	public int minLength;
	/**
	 * Decodable code length (maximum)
	 */
	public int maxLength;
	/**
	 * PDF417 and/or MicroPDF417
	 */
	public DecodeType type;

	/**
	 * PDF417 and/or MicroPDF417
	 */
	public enum DecodeType {
		/**
		 * BOTH covers plain PDF417 and MicroPDF417. type stays null until it is set.
		 */
		PLAIN_PDF417, MICRO_PDF417, BOTH
	};
}
