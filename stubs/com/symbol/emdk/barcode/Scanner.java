// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.Scanner (TC2x devices). Not the vendor's
// SDK: only the members this app calls, plus feed(String) for tests and tries.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanner from BarcodeManager.getDevice. enable() reports IDLE to the status listeners, read()
 * arms it. To scan without the device, call {@code Scanner.feed("code")}: every armed scanner
 * gives its data listeners a SUCCESS ScanDataCollection with that code, as the trigger would, and
 * then reports IDLE again. A scanner that is not armed ignores the code.
 */
public class Scanner {

	private static final List<Scanner> scanners = new ArrayList<Scanner>();

	public TriggerType triggerType = TriggerType.HARD;

	private final List<DataListener> dataListeners = new ArrayList<DataListener>();
	private final List<StatusListener> statusListeners = new ArrayList<StatusListener>();
	private ScannerConfig config = new ScannerConfig();
	private boolean enabled = false;
	private boolean readPending = false;

	Scanner() {
		scanners.add(this);
	}

	public void addDataListener(DataListener listener) {
		dataListeners.add(listener);
	}

	public void addStatusListener(StatusListener listener) {
		statusListeners.add(listener);
	}

	public void removeDataListener(DataListener listener) {
		dataListeners.remove(listener);
	}

	public void removeStatusListener(StatusListener listener) {
		statusListeners.remove(listener);
	}

	public void enable() throws ScannerException {
		enabled = true;
		notifyStatus(StatusData.ScannerStates.IDLE);
	}

	public void disable() {
		enabled = false;
		readPending = false;
	}

	public void release() {
		scanners.remove(this);
	}

	public void read() throws ScannerException {
		readPending = true;
	}

	public void cancelRead() throws ScannerException {
		readPending = false;
		notifyStatus(StatusData.ScannerStates.IDLE);
	}

	public boolean isReadPending() {
		return readPending;
	}

	public ScannerConfig getConfig() throws ScannerException {
		return config;
	}

	public void setConfig(ScannerConfig config) throws ScannerException {
		this.config = config;
	}

	/**
	 * Delivers a scanned code to the armed scanners, on the calling thread.
	 */
	public static void feed(String code) {
		for (Scanner scanner : new ArrayList<Scanner>(scanners)) {
			if (scanner.enabled && scanner.readPending) {
				scanner.readPending = false;
				List<ScanDataCollection.ScanData> scanData = new ArrayList<ScanDataCollection.ScanData>();
				scanData.add(new ScanDataCollection.ScanData(code));
				ScanDataCollection collection = new ScanDataCollection(ScannerResults.SUCCESS, scanData);
				for (DataListener listener : new ArrayList<DataListener>(scanner.dataListeners)) {
					listener.onData(collection);
				}
				scanner.notifyStatus(StatusData.ScannerStates.IDLE);
			}
		}
	}

	private void notifyStatus(StatusData.ScannerStates state) {
		StatusData statusData = new StatusData(state);
		for (StatusListener listener : new ArrayList<StatusListener>(statusListeners)) {
			listener.onStatus(statusData);
		}
	}

	public interface DataListener {
		void onData(ScanDataCollection scanDataCollection);
	}

	public interface StatusListener {
		void onStatus(StatusData statusData);
	}

	public enum TriggerType {
		SOFT_ONCE, HARD
	}
}
