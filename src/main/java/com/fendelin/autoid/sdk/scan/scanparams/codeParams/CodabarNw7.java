package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for codebar/NW-7 code type
 */
public class CodabarNw7 {
	/**
	 * Decodable code length (minimum)
	 */
	public int minLength;
	/**
	 * Decodable code length (maximum)
	 */
	public int maxLength;
	/**
	 * CheckDigit type
	 */
	public CheckDigitType checkDigitType;
	/**
	 * Enable/Disable reporting CHECK character for the type having CHECK.
	 */
	public boolean reportCheckDigit;
	/**
	 * Reporting of Start/Stop character: none, as lower case or as upper case
	 */
	public ReportStartStopCode reportStartStopCode;
	/**
	 * CLSI conversion
	 */
	public boolean clsiConversion;
	/**
	 * Short Margin
	 */
	public boolean shortMargin;
	/**
	 *  Number of decoded matches for decoding
	 */
	public int decodeMatchCount;

	/**
	 * CheckDigitType
	 */
	@SuppressWarnings("unused")
	public enum CheckDigitType {
		DISABLE, MODULUS16, MODULUS11, MODULUS11A, MODULUS10_2WEIGHT, MODULUS10_3WEIGHT, SEVEN_CHECK_DR, LUHN
	};

	/**
	 * Reporting of Start/Stop character: none, as lower case or as upper case
	 */
	@SuppressWarnings("unused")
	public enum ReportStartStopCode {
		NONE, LOWER_CASE, UPPER_CASE
	};

	/**
	 * Set the default value
	 */
	public void setDefault() {
		// Codes shorter than minLength or longer than maxLength are not decoded; keep minLength at
		// or below maxLength.
		this.minLength = 4;
		this.maxLength = 50;
		this.checkDigitType = CheckDigitType.DISABLE;
		this.reportCheckDigit = false;
		// Start/Stop characters are reported in lower case by default, not dropped.
		this.reportStartStopCode = ReportStartStopCode.LOWER_CASE;
		this.clsiConversion = false;
		this.shortMargin = false;
		// Default of 2 matching decodes before a result is accepted.
		this.decodeMatchCount = 2;
	}
}
