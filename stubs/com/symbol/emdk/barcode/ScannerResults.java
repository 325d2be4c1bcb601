// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.ScannerResults (TC2x devices). Not the
// vendor's SDK: only the member this app uses.
package com.symbol.emdk.barcode;

public enum ScannerResults {
	SUCCESS
}
