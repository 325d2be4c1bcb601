// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.ScannerException (TC2x devices). Not the
// vendor's SDK.
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {
	private static final long serialVersionUID = 1L;
}
