package com.fendelin.autoid.sdk.scan.util;

import com.fendelin.autoid.sdk.scan.IScanManagerService;

/**
 * Connection to the scan manager service.
 */
public interface IScanManagerConnection {

    /**
     * The listener is called on every connect and release.
     */
    void setListener(OnStateChangeListener listener);

    /**
     * Looks the service up; the listener is told when done.
     */
    void initialize();

    /**
     * @return the connected service, or null while none is connected.
     */
    IScanManagerService getService();

    /**
     * After this, getService() returns null again and the listener hears of the change.
     */
    void releaseService();

    /**
     * Called whenever the service is connected or released.
     */
    interface OnStateChangeListener {
        void onStateChange();
    }
}
