// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.ScannerInfo (TC2x devices). Not the vendor's
// SDK: only the members this app calls.
package com.symbol.emdk.barcode;

public class ScannerInfo {

	private final ConnectionType connectionType;

	ScannerInfo(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public enum ConnectionType {
		INTERNAL
	}
}
