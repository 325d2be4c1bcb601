// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.StatusData (TC2x devices). Not the vendor's
// SDK: only the members this app calls.
package com.symbol.emdk.barcode;

public class StatusData {

	private final ScannerStates state;

	StatusData(ScannerStates state) {
		this.state = state;
	}

	public ScannerStates getState() {
		return state;
	}

	public enum ScannerStates {
		IDLE, WAITING, DISABLED, ERROR, SCANNING
	}
}
