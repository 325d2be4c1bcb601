package com.fendelin.autoid.sdk.scan.scanparams;

/**
 * Setting for enabling the reading of the code type
 */
public class CodeType {
	/**
	 * UPC,EAN,JAN
	 */
	public boolean upcEanJan;
	/**
	 * CODE128
	 */
	public boolean code128;
	/**
	 * CODE39
	 */
	public boolean code39;
	/**
	 * ITF
	 */
	public boolean itf;
	/**
	 * GS1 Data Bar
	 */
	public boolean gs1DataBar;
	/**
	 * Datamatrix
	 */
	public boolean datamatrix;
	/**
	 * QR code
	 */
	public boolean qrCode;
	/**
	 * PDF417
	 */
	public boolean pdf417;
	/**
	 * industrial 2 of 5
	 */
	public boolean industrial2Of5;
	/**
	 * codabar/NW-7
	 */
	public boolean codabarNw7;
	/**
	 * Coop 2 of 5
	 */
	public boolean coop2Of5;
	/**
	 * code93
	 */
	public boolean code93;
	/**
	 * Composite code type. CC-A/B(GS1 DataBar)
	 */
	public boolean compositeAb_Gs1Databar;
	/**
	 * Composite code type. CC-A/B(EAN/UPC)
	 */
	public boolean compositeAb_EanUpc;
	/**
	 * Composite code type. CC-C(GS1-128)
	 */
	public boolean composite_Gs1_128;
	/**
	 * Postal codes
	 */
	public boolean postal;

	/**
	 * Set the default value
	 */
	public void setDefault() {
		// Only the code types set true here are enabled by default; industrial 2 of 5, Coop 2 of
		// 5, code93, the three composite types and postal stay off until set.
		this.upcEanJan = true;
		this.code128 = true;
		this.code39 = true;
		this.itf = true;
		this.gs1DataBar = true;
		this.datamatrix = true;
		this.qrCode = true;
		this.pdf417 = true;
		this.industrial2Of5 = false;
		this.codabarNw7 = true;
		this.coop2Of5 = false;
		this.code93 = false;
		this.compositeAb_Gs1Databar = false;
		this.compositeAb_EanUpc = false;
		this.composite_Gs1_128 = false;
		this.postal = false;
	}

	/**
	 * All code types are enabled
	 */
	public void setAllEnable(){
		// Same as setting every flag below to true, including the composite and postal types that
		// setDefault leaves off.
		setAll(true);
	}

	/**
	 * All code types are disabled
	 */
	public void setAllDisable(){
		setAll(false);
	}

	/**
	 * Shared by setAllEnable and setAllDisable; a new code type field must be added here as well
	 * or those two methods will leave it unchanged.
	 */
	private void setAll(boolean selector){
		this.upcEanJan = selector;
		this.code128 = selector;
		this.code39 = selector;
		this.itf = selector;
		this.gs1DataBar = selector;
		this.datamatrix = selector;
		this.qrCode = selector;
		this.pdf417 = selector;
		this.industrial2Of5 = selector;
		this.codabarNw7 = selector;
		this.coop2Of5 = selector;
		this.code93 = selector;
		this.compositeAb_Gs1Databar = selector;
		this.compositeAb_EanUpc = selector;
		this.composite_Gs1_128 = selector;
		this.postal = selector;
	}
}
