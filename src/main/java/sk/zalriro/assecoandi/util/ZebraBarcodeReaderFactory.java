/*
 * Connects to a Zebra scanner through the EMDK and passes each decoded barcode string to a
 * registered OnBarcodeReadedListener. The EMDK manager arrives asynchronously in onOpened, which
 * gets the barcode manager, picks the internal scanner and enables it. The activity pause, resume
 * and destroy hooks tear down or rebuild that chain only while a manager is held. Reading is
 * re-armed in onStatus each time the scanner becomes idle, and the flags set elsewhere (soft
 * trigger, decoder change) take effect at that point.
 */
package sk.zalriro.assecoandi.util;

import android.app.Activity;
import android.os.Build;
import android.widget.CompoundButton;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.List;

/**
 * One instance serves as every EMDK listener and as a checkbox listener, so toggling the checkbox
 * schedules a decoder reconfiguration.
 */
public class ZebraBarcodeReaderFactory implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener, BarcodeManager.ScannerConnectionListener, CompoundButton.OnCheckedChangeListener {

	private EMDKManager emdkManager = null;
	private BarcodeManager barcodeManager = null;
	private Scanner scanner = null;
	private OnBarcodeReadedListener listener; 
	ScannerInfo scannerDevice2D = null;
	/**
	 * When true, the next idle state uses a one-shot soft trigger and the flag is cleared again.
	 */
	public boolean bSoftTriggerSelected = false;
	private boolean bDecoderSettingsChanged = false;
	private boolean bExtScannerDisconnected = false;

	public static boolean isTC2PlusDevice() {
		return Build.MODEL.startsWith("TC2");
	}
	
	public ZebraBarcodeReaderFactory(Activity activity) {
		EMDKResults results = null;
		try {
			// The manager is delivered later through onOpened; a failure status or exception
			// leaves emdkManager null, which turns every lifecycle hook into a no-op.
			results = EMDKManager.getEMDKManager(activity, this);
			if(results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// EMDKListener
	@Override
	public void onOpened(EMDKManager emdkManager) {
		this.emdkManager = emdkManager;
		initBarcodeManager();
		enumerateScannerDevices();
		initScanner();
	}

	// EMDKListener
	@Override
	public void onClosed() {
		// The manager is released and nulled so later pause, resume and destroy calls skip their
		// work.
		if (this.emdkManager != null) {
			this.emdkManager.release();
			this.emdkManager = null;
		}
	}

	public void onMainActivityResumed() {
		if (this.emdkManager != null) {
			// initScanner does nothing if a scanner is still held, so resuming twice does not
			// enable it twice.
			initBarcodeManager();
			enumerateScannerDevices();
			initScanner();
		}
	}

	public void onMainActivityPaused() {
		if (this.emdkManager != null) {
			// The scanner is disabled and released before the barcode feature itself is released.
			deInitScanner();
			deInitBarcodeManager();
		}
	}

	public void onMainActivityDestroyed() {
		if (this.emdkManager != null) {

			this.emdkManager.release();
			this.emdkManager = null;
		}
	}

	//DataListener
	@Override
	public void onData(ScanDataCollection scanDataCollection) {

		String dataStr = "";

		// Each ScanData entry is forwarded in order; collections with a non-success result are
		// dropped silently.
		if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {
			List<ScanDataCollection.ScanData> scanData = scanDataCollection.getScanData();
			for(ScanDataCollection.ScanData data : scanData) {
				dataStr = data.getData();
				updateData(dataStr);
			}
		}
	}

	//StatusListener
	@Override
	public void onStatus(StatusData statusData) {

		StatusData.ScannerStates state = statusData.getState();

		switch(state) {
		case IDLE:
			// Example: with bSoftTriggerSelected true this read uses SOFT_ONCE and the flag
			// clears, so the following idle falls back to HARD.
			if (bSoftTriggerSelected) {
				scanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
				bSoftTriggerSelected = false;
			} else {
				scanner.triggerType = Scanner.TriggerType.HARD;
			}
			if (bDecoderSettingsChanged) {
				setDecoders();
				bDecoderSettingsChanged = false;
			}
			// Starting a new read only when none is pending keeps scanning continuous after each
			// decode.
			if( !scanner.isReadPending() && !bExtScannerDisconnected){
				try {
					scanner.read();
				} catch (ScannerException e) {
					e.printStackTrace();
				}
			}
			break;
		case WAITING: 
			break; 
		case DISABLED:
			break;
		case ERROR:
			break; 
		case SCANNING:
			break; 
		}

	}

	//ScannerConnectionListener
	@Override
	public void onConnectionChange(ScannerInfo info, BarcodeManager.ConnectionState state) {

	}

	// inicializacia interneho skenera
	private void initScanner() {

		if(this.scanner == null) {
			// Both initBarcodeManager and enumerateScannerDevices must have found something before
			// a scanner can be obtained.
			if(scannerDevice2D != null && barcodeManager != null){

				if (barcodeManager != null)
					scanner = barcodeManager.getDevice(scannerDevice2D);
				if(scanner != null) {

					scanner.addDataListener(this);
					scanner.addStatusListener(this);

					try {

						scanner.enable();

					} catch (ScannerException e) {

						// Rolling back leaves scanner null, so the next resume or onOpened tries
						// again.
						deInitScanner();
						e.printStackTrace();

					}
				}
			}
		}
	}

	private void deInitScanner() {

		if (scanner != null) {

			// Each teardown step has its own try, so a failing disable does not skip listener
			// removal or release.
			try {

				scanner.disable();

			} catch (Exception e) {

				e.printStackTrace();
			}

			try {

				scanner.removeDataListener(this);
				scanner.removeStatusListener(this);

			} catch (Exception e) {

				e.printStackTrace();
			}

			try {

				scanner.release();

			} catch (Exception e) {

				e.printStackTrace();
			}
			scanner = null;
		}

	}
	
	private void initBarcodeManager(){
		
		// Requires a non-null emdkManager; onOpened and onMainActivityResumed both guarantee it
		// before calling.
		barcodeManager = (BarcodeManager)this.emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
		// Add connection listener
		if (barcodeManager != null) {
			barcodeManager.addConnectionListener(this);
		}
		
	}
	
	private void deInitBarcodeManager(){
		
		if (emdkManager != null) {

			emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
		}
		
	}
	
	private void enumerateScannerDevices() {

		if (barcodeManager != null) {

			// Every device is checked, so when several are internal the last one wins; finding
			// none keeps the previous choice.
			List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();
			//internal scanner
			for(ScannerInfo scnInfo: deviceList){
				if(scnInfo.getConnectionType().equals(ScannerInfo.ConnectionType.INTERNAL)){
					scannerDevice2D = scnInfo;
				}
			}
		}
	}

	private void setDecoders() {

		if (scanner != null) {

			try {

				// EAN-8, EAN-13, Code 39 and Code 128 are switched on within the current config,
				// leaving other decoders as they were.
				ScannerConfig config = scanner.getConfig();

				// Set EAN8
				config.decoderParams.ean8.enabled = true;

				// Set EAN13
				config.decoderParams.ean13.enabled = true;

				config.decoderParams.code39.enabled = true;
				
				config.decoderParams.code128.enabled = true;

				scanner.setConfig(config);

			} catch (ScannerException e) {

				e.printStackTrace();

			}

		}

	}
	
	public void cancelRead(){
	
	  // Only a pending read is cancelled; the idle state that follows lets onStatus apply pending
	  // settings and start reading again.
	  if(scanner != null){
		 	if(scanner.isReadPending()){
		 		try {
		 			scanner.cancelRead();
		 		} catch (ScannerException e) {
		 			e.printStackTrace();
		 		}
	 		}
		}
	}
	
	private void updateData(final String result) {
		// A listener must be registered before the first scan arrives.
		listener.onBarcodeReaded(result);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isChecked is ignored; any toggle just marks decoders for reapplying at the next idle
		// state.
		bDecoderSettingsChanged = true;
		cancelRead();
	}
	
	public void setOnBarcodeReadedListener(OnBarcodeReadedListener listener) {
		this.listener = listener;
	}
	
	public static interface OnBarcodeReadedListener {
		public void onBarcodeReaded(String barcode);
	}
	
}
