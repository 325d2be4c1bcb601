/*
 * Looks up the scan manager service by name in the system service registry and caches its proxy
 * for getService. If the first lookup fails, it retries every 50 ms for up to 20 seconds. Both
 * initialize and releaseService end by notifying the listener, so it must be set first to hear
 * either change.
 */
package com.fendelin.autoid.sdk.scan.util;

import android.os.ServiceManager;
import android.util.Log;

import com.fendelin.autoid.sdk.scan.IScanManagerService;

public class ScanManagerServiceConnection implements IScanManagerConnection {
    private static final String TAG = "ScanManagerServiceConnection";

    private static final String REMOTE_SERVICE_NAME = IScanManagerService.class.getName();

    /**
     * Polling limit in milliseconds; at 50 ms per step this allows up to 400 retries after the
     * first lookup.
     */
    private static final int GETSERVICE_WAIT_MAX = 20 * 1000;
    private static final int GETSERVICE_WAIT_STEP = 50;

    private IScanManagerService mService;
    private OnStateChangeListener mListener;

    @Override
    public void setListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void initialize() {
        if (mService != null) {
            // If the service has already been acquired, the same service is reused.
            return;
        }

        mService = IScanManagerService.Stub.asInterface(ServiceManager.getService(REMOTE_SERVICE_NAME));
        if (mService == null) {
            int wait_ms = 0;
            // wait_ms counts only sleep time, so the real elapsed time can exceed the limit.
            while (mService == null && wait_ms < GETSERVICE_WAIT_MAX) {
                try {
                    Thread.sleep(GETSERVICE_WAIT_STEP);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and is kept for the caller; the connection
                    // proceeds with whatever was found, possibly null.
                    Thread.currentThread().interrupt();
                    break;
                }
                wait_ms += GETSERVICE_WAIT_STEP;
                mService = IScanManagerService.Stub.asInterface(ServiceManager.getService(REMOTE_SERVICE_NAME));
            }
            // Logged whenever the first lookup failed, even if a later retry succeeded.
            Log.w(TAG, "Waiting " + REMOTE_SERVICE_NAME + " launching.." + wait_ms + "ms");
        }
        if (mService == null) {
            Log.e(TAG, "Failed to find service");
        }

        notifyStateChange();
    }

    @Override
    public IScanManagerService getService() {
        return mService;
    }

    @Override
    public void releaseService() {
        // Clearing the cache makes the next initialize do a fresh lookup instead of returning
        // early.
        mService = null;
        notifyStateChange();
    }

    private void notifyStateChange() {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        OnStateChangeListener listener = mListener;
        if (listener == null) {
            return;
        }
        listener.onStateChange();
    }
}
