package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 *  Setting for UPC,EAN,JAN code type
 */
public class UpcEanJan {
	/**
	 * EAN/JAN-13
	 */
	public boolean eanJan13Support;
	/**
	 * EAN/JAN-8
	 */
	public boolean eanJan8Support;
	/**
	 * UPC-E0
	 */
	public boolean upcE0Support;
	/**
	 * UPC-E1
	 */
	public boolean enableUpcE1;
	/**
	 * Add number system "0" to UPCE
	 */
	public boolean addNumberSystemToUpcE;
	/**
	 * Enable/Disable 2 digits supplemental code
	 */
	public boolean supplemental2;
	/**
	 * Enable/Disable 5 digits supplemental code
	 */
	public boolean supplemental5;
	/**
	 * Ignore UPC codes without supplemental code
	 */
	public boolean ignoreUpcWithoutSupplemental;
	/**
	 * 14 digits output for GTIN-14(EAN/JAN-Short)
	 */
	public boolean gtin14DigitsOutput;
	/**
	 * UPC-A to EAN/JAN-13 conversion
	 */
	public boolean convertUpcAToEan13;
	/**
	 * UPC-E to UPC-A conversion
	 */
	public boolean convertUpcEToUpcA;
	/**
	 * EAN/JAN-8 to EAN/JAN-13 conversion
	 */
	public boolean convertEan8ToEan13;
	/**
	 * Short margin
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
		this.eanJan13Support = true;
		this.eanJan8Support = true;
		this.upcE0Support = true;
		// UPC-E1 is off by default while UPC-E0 is on.
		this.enableUpcE1 = false;
		// Number system "0" is added to UPC-E output by default.
		this.addNumberSystemToUpcE = true;
		// Both supplemental lengths are off by default, so ignoreUpcWithoutSupplemental stays
		// false.
		this.supplemental2 = false;
		this.supplemental5 = false;
		this.ignoreUpcWithoutSupplemental = false;
		this.gtin14DigitsOutput = false;
		// UPC-A is output as EAN/JAN-13 by default; the other conversions are off.
		this.convertUpcAToEan13 = true;
		this.convertUpcEToUpcA = false;
		this.convertEan8ToEan13 = false;
		this.shortMargin = false;
		this.decodeMatchCount = 2;
	}
}
