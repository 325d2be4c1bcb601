// Stand-in for the Fendelin scan service of DX-A400 devices: the system service that ScanManager
// looks up in ServiceManager under IScanManagerService's name. A stand-in, not the vendor's
// service: it implements the interface's calls simply and delivers fed codes.
package com.fendelin.autoid.sdk.scan;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Register it as the device does, e.g. in Robolectric
 * {@code ShadowServiceManager.addBinderService(IScanManagerService.class.getName(), IScanManagerService.class, service)}.
 * To scan, call {@code service.feed("code")}: every data listener gets a SUCCESS DecodeResult
 * with that code, as a press of the trigger would give it. (ScanManager posts it on to its
 * listener through a Handler of the thread that added it.)
 * <p>
 * Parameters given with setIntParam/setBooleanParam/setStringParam are kept and returned by the
 * getters; a key never set reads as 0, false or null, except "data_output_keystroke_enabled",
 * which starts true: the device's keystroke output is on until someone turns it off.
 */
public class ScanManagerServiceStandIn extends IScanManagerService.Stub {
    /** Returned for an accepted call; SdkStatus.fromInt(0) is SUCCESS. */
    private static final int OK = 0;

    private final Map<String, Integer> intParams = new HashMap<String, Integer>();
    private final Map<String, Boolean> booleanParams = new HashMap<String, Boolean>();
    private final Map<String, String> stringParams = new HashMap<String, String>();
    private final List<IScanManagerServiceDataListener> dataListeners = new ArrayList<IScanManagerServiceDataListener>();
    private boolean reading;

    public ScanManagerServiceStandIn() {
        booleanParams.put("data_output_keystroke_enabled", true);
    }

    /**
     * Delivers a scanned code to every data listener, on the calling thread.
     */
    public void feed(String code) {
        DecodeResult result = new DecodeResult(DecodeResult.Result.SUCCESS, code);
        for (IScanManagerServiceDataListener listener : new ArrayList<IScanManagerServiceDataListener>(dataListeners)) {
            try {
                listener.onDataReceived(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int addDataListener(IScanManagerServiceDataListener listener) {
        dataListeners.add(listener);
        return OK;
    }

    @Override
    public int removeDataListener(IScanManagerServiceDataListener listener) {
        dataListeners.remove(listener);
        return OK;
    }

    @Override
    public int read() {
        reading = true;
        return OK;
    }

    @Override
    public void cancelRead() {
        reading = false;
    }

    @Override
    public boolean isReading() {
        return reading;
    }

    @Override
    public int lockTrigger() {
        return OK;
    }

    @Override
    public int unlockTrigger() {
        return OK;
    }

    @Override
    public boolean beginEdit() {
        return true;
    }

    @Override
    public boolean endEdit() {
        return true;
    }

    @Override
    public int getIntParam(String key) {
        Integer value = intParams.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public boolean getBooleanParam(String key) {
        Boolean value = booleanParams.get(key);
        return value == null ? false : value;
    }

    @Override
    public String getStringParam(String key) {
        return stringParams.get(key);
    }

    @Override
    public void setIntParam(String key, int value) {
        intParams.put(key, value);
    }

    @Override
    public void setBooleanParam(String key, boolean value) {
        booleanParams.put(key, value);
    }

    @Override
    public void setStringParam(String key, String value) {
        stringParams.put(key, value);
    }

    @Override
    public boolean checkIntParam(String key, int value) {
        return true;
    }

    @Override
    public boolean checkStringParam(String key, String value) {
        return true;
    }
}
