// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.BarcodeManager (TC2x devices). Not the
// vendor's SDK: only the members this app calls.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers one scanner, the internal one; it is always connected.
 */
public class BarcodeManager {

	public BarcodeManager() {
	}

	public void addConnectionListener(ScannerConnectionListener listener) {
		// The internal scanner's connection never changes, so the listener is never called.
	}

	public List<ScannerInfo> getSupportedDevicesInfo() {
		List<ScannerInfo> devices = new ArrayList<ScannerInfo>();
		devices.add(new ScannerInfo(ScannerInfo.ConnectionType.INTERNAL));
		return devices;
	}

	public Scanner getDevice(ScannerInfo scannerInfo) {
		return new Scanner();
	}

	public interface ScannerConnectionListener {
		void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
	}

	public enum ConnectionState {
		CONNECTED, DISCONNECTED
	}
}
