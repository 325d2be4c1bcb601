// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.ScanDataCollection (TC2x devices). Not the
// vendor's SDK: only the members this app calls. Made by Scanner.feed.
package com.symbol.emdk.barcode;

import java.util.List;

public class ScanDataCollection {

	private final ScannerResults result;
	private final List<ScanData> scanData;

	ScanDataCollection(ScannerResults result, List<ScanData> scanData) {
		this.result = result;
		this.scanData = scanData;
	}

	public ScannerResults getResult() {
		return result;
	}

	public List<ScanData> getScanData() {
		return scanData;
	}

	public static class ScanData {

		private final String data;

		ScanData(String data) {
			this.data = data;
		}

		public String getData() {
			return data;
		}
	}
}
