// Stand-in for Zebra EMDK's com.symbol.emdk.EMDKManager (TC2x devices). Not the vendor's SDK:
// only the members this app calls. Scanned codes are fed through barcode.Scanner.feed(String).
package com.symbol.emdk;

import android.content.Context;

import com.symbol.emdk.barcode.BarcodeManager;

/**
 * Opens at once: getEMDKManager calls the listener's onOpened before it returns.
 */
public class EMDKManager {

	private BarcodeManager barcodeManager;

	private EMDKManager() {
	}

	public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
		// The listener is called before this returns, unlike the EMDK library, which calls
		// onOpened later, once its service is bound.
		listener.onOpened(new EMDKManager());
		return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
	}

	/**
	 * @return the BarcodeManager for BARCODE, the same one until that feature is released.
	 */
	public Object getInstance(FEATURE_TYPE featureType) {
		if (barcodeManager == null) {
			barcodeManager = new BarcodeManager();
		}
		return barcodeManager;
	}

	public void release(FEATURE_TYPE featureType) {
		barcodeManager = null;
	}

	public void release() {
		barcodeManager = null;
	}

	public interface EMDKListener {
		void onOpened(EMDKManager emdkManager);

		void onClosed();
	}

	public enum FEATURE_TYPE {
		BARCODE
	}
}
