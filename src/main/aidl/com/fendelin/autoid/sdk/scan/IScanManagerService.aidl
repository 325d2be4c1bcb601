package com.fendelin.autoid.sdk.scan;

import com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener;

/**
 * The scan service, registered under this interface's name. Int results map to SdkStatus;
 * 0 or more means accepted.
 */
interface IScanManagerService {
    int addDataListener(IScanManagerServiceDataListener listener);
    int removeDataListener(IScanManagerServiceDataListener listener);

    int read();
    void cancelRead();
    boolean isReading();
    int lockTrigger();
    int unlockTrigger();

    boolean beginEdit();
    boolean endEdit();
    int getIntParam(String key);
    boolean getBooleanParam(String key);
    String getStringParam(String key);
    void setIntParam(String key, int value);
    void setBooleanParam(String key, boolean value);
    void setStringParam(String key, String value);
    boolean checkIntParam(String key, int value);
    boolean checkStringParam(String key, String value);
}
