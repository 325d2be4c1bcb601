/*
 * Wraps a remote scanner service behind one object that apps obtain through createScanManager. A
 * connection object reports state changes to an inner handler, which stores the current service
 * and passes it to three helpers that read, write and validate scanner settings. Each public call
 * first checks that a service is present, then either forwards to a helper or calls the service
 * directly, turning its integer replies into SdkStatus values. Data listeners are wrapped in stub
 * objects kept in a list, and each stub reposts decode results onto the thread that registered it.
 * The public methods and the state handler all lock on the manager instance.
 */
package com.fendelin.autoid.sdk.scan;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.scanparams.CodeType;
import com.fendelin.autoid.sdk.scan.scanparams.DataFormat;
import com.fendelin.autoid.sdk.scan.scanparams.DataOutput;
import com.fendelin.autoid.sdk.scan.scanparams.ScanParams;
import com.fendelin.autoid.sdk.scan.scanparams.UserFeedback;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.CodabarNw7;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Code128;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Code39;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Code93;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.CompositeGs1_128;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Coop2Of5;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Datamatrix;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Gs1Databar;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Industrial2Of5;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Itf;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Pdf417;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.Postal;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.QrCode;
import com.fendelin.autoid.sdk.scan.scanparams.codeParams.UpcEanJan;
import com.fendelin.autoid.sdk.scan.util.IScanManagerConnection;
import com.fendelin.autoid.sdk.scan.util.ScanManagerCheckUtil;
import com.fendelin.autoid.sdk.scan.util.ScanManagerGetUtil;
import com.fendelin.autoid.sdk.scan.util.ScanManagerServiceConnection;
import com.fendelin.autoid.sdk.scan.util.ScanManagerSetUtil;

import java.util.ArrayList;

public class ScanManager {
    private static final String TAG = "ScanManager";
    /**
     * Stubs currently registered with the service, in the order they were added, with at most one
     * per distinct DataListener. The list keeps the exact stub instance so that removeDataListener
     * can hand the service the same object it received in addDataListener.
     */
    private final ArrayList<ScanManagerServiceListenerStub> mServiceListenerArray = new ArrayList<ScanManagerServiceListenerStub>();
    /**
     * Names of the settings rejected by the most recent validating setConfig call. It starts empty
     * and is replaced, not appended to, on each such call.
     */
    private ArrayList<String> mSettingErrorParam = new ArrayList<String>();
    /**
     * Null while no service is connected; isEnabled() tests only this field, so it gates every
     * public call. It is assigned only in the state handler.
     */
    private IScanManagerService mService;
    private IScanManagerConnection mConnect;
    /**
     * The three helpers hold their own copy of the service reference, which notifyStateChanged
     * keeps in step with mService.
     */
    private final ScanManagerGetUtil mGetUtil = new ScanManagerGetUtil();
    private final ScanManagerSetUtil mSetUtil = new ScanManagerSetUtil();
    private final ScanManagerCheckUtil mCheckUtil = new ScanManagerCheckUtil();

    /**
     * Not synchronized, so a call from outside a locked method may see a reference that the state
     * handler is about to replace.
     */
    public boolean isEnabled() {
        return mService != null;
    }

    /**
     * Called only from the state handler while it holds the manager's lock. The same reference,
     * which may be null, goes to all three helpers so none of them keeps a service that has gone
     * away.
     */
    private void notifyStateChanged(IScanManagerService service) {
        mGetUtil.setService(service);
        mSetUtil.setService(service);
        mCheckUtil.setService(service);
    }

    /**
     * Private so that instances come only from createScanManager, which runs initialize before
     * handing one out.
     */
    private ScanManager() {
        // do nothing
    }

    /**
     * Returns null rather than an unusable manager when initialize fails. With the shown
     * initialize, that happens only for a null context.
     */
    public static ScanManager createScanManager(Context context) {
        ScanManager scanManager = new ScanManager();
        SdkStatus status = scanManager.initialize(context);
        if (status != SdkStatus.SUCCESS) {
            return null;
        }
        return scanManager;
    }

    /**
     * The context is only checked for null here; the connection is built without it. SUCCESS means
     * only that the connection object was set up. mService stays null until the handler stores a
     * service, so calls before that return NOT_PERMIT or false.
     */
    private SdkStatus initialize(Context context) {
        if (context == null) {
            return SdkStatus.FAIL;
        }

        mConnect = new ScanManagerServiceConnection();
        // The handler is attached before initialize() so that any state change the connection
        // reports from that point on reaches it.
        mConnect.setListener(new ServiceConnectionHandler());
        mConnect.initialize();
        return SdkStatus.SUCCESS;
    }

    public interface DataListener {
        void onDataReceived(DecodeResult result);
    }

    /**
     * Does nothing if no service is connected. Otherwise the trigger is unlocked while the service
     * can still be reached, and then the connection is released.
     */
    public synchronized void releaseScanManager() {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return;
        }
        unlockScanner();
        mConnect.releaseService();
        // Detaching the handler means later state changes from this connection no longer update
        // mService or the helpers.
        mConnect.setListener(null);
    }

    /**
     * The helper fills the caller's params object in place. Its boolean result is mapped so that
     * false becomes INVALID_PARAM.
     */
    public synchronized SdkStatus getConfig(ScanParams params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }
        return mGetUtil.getScanParams(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    /**
     * Returns the field itself, so the caller sees the list from the latest validating setConfig
     * call. Calls that return NOT_PERMIT, and setConfig(CodeType), leave the previous list in
     * place.
     */
    protected synchronized ArrayList<String> getLastSetParamFailedList() {
        return mSettingErrorParam;
    }

    /**
     * Validation runs before anything is written. If any name comes back, nothing is sent and
     * INVALID_PARAM is returned. Otherwise the set helper's own status is returned unchanged.
     */
    public synchronized SdkStatus setConfig(ScanParams params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        // Stored before the size test so that getLastSetParamFailedList can report which fields
        // failed. For example, two bad fields give a two-entry list and INVALID_PARAM.
        mSettingErrorParam = mCheckUtil.checkScanParams(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setScanParams(params);
    }

    public synchronized SdkStatus getConfig(CodeType type) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeType(type) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    /**
     * Unlike the other setters, this one has no validation step, so mSettingErrorParam is not
     * updated here.
     */
    public synchronized SdkStatus setConfig(CodeType type) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mSetUtil.setCodeType(type);
    }

    /**
     * Each symbology getter follows the same pattern: a NOT_PERMIT guard, then the matching get
     * helper filling params, with true mapped to SUCCESS and false to INVALID_PARAM.
     */
    public synchronized SdkStatus getConfig(UpcEanJan params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsUpcEanJan(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Code128 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsCode128(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Code39 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsCode39(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Itf params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsItf(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Gs1Databar params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsGs1Databar(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Datamatrix params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsDatamatrix(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(QrCode params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsQrCode(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Pdf417 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsPdf417(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Industrial2Of5 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsIndustrial2Of5(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(CodabarNw7 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsCodabarNw7(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Coop2Of5 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsCoop2Of5(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Code93 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsCode93(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(CompositeGs1_128 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsCompositeGs1_128(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus getConfig(Postal params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getCodeParamsPostal(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    /**
     * Each symbology setter repeats the check-then-set pattern of setConfig(ScanParams), using the
     * check and set helpers for its own code type.
     */
    public synchronized SdkStatus setConfig(UpcEanJan params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsUpcEanJan(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsUpcEanJan(params);
    }

    public synchronized SdkStatus setConfig(Code128 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsCode128(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsCode128(params);
    }

    public synchronized SdkStatus setConfig(Code39 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsCode39(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsCode39(params);
    }

    public synchronized SdkStatus setConfig(Itf params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsItf(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsItf(params);
    }

    public synchronized SdkStatus setConfig(Gs1Databar params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsGs1Databar(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsGs1Databar(params);
    }

    public synchronized SdkStatus setConfig(Datamatrix params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsDatamatrix(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsDatamatrix(params);
    }

    public synchronized SdkStatus setConfig(QrCode params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsQrCode(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsQrCode(params);
    }

    public synchronized SdkStatus setConfig(Pdf417 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsPdf417(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsPdf417(params);
    }

    public synchronized SdkStatus setConfig(Industrial2Of5 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsIndustrial2Of5(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsIndustrial2Of5(params);
    }

    public synchronized SdkStatus setConfig(CodabarNw7 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsCodabarNw7(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsCodabarNw7(params);
    }

    public synchronized SdkStatus setConfig(Coop2Of5 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsCoop2Of5(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsCoop2Of5(params);
    }

    public synchronized SdkStatus setConfig(Code93 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsCode93(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsCode93(params);
    }

    public synchronized SdkStatus setConfig(CompositeGs1_128 params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsCompositeGs1_128(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsCompositeGs1_128(params);
    }

    public synchronized SdkStatus setConfig(Postal params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkCodeParamsPostal(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setCodeParamsPostal(params);
    }

    /**
     * The data format and data output getters and setters use the same get, check and set pattern
     * as the symbology methods.
     */
    public synchronized SdkStatus getConfig(DataFormat params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getDataFormat(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus setConfig(DataFormat params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkDataFormat(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setDataFormat(params);
    }

    public synchronized SdkStatus getConfig(DataOutput params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getDataOutput(params) ? SdkStatus.SUCCESS : SdkStatus.INVALID_PARAM;
    }

    public synchronized SdkStatus setConfig(DataOutput params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkDataOutput(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setDataOutput(params);
    }

    /**
     * Unlike the other getters, a false result from the helper is returned as NOT_PERMIT here, the
     * same status a missing service produces.
     */
    public synchronized SdkStatus getConfig(UserFeedback params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        return mGetUtil.getUserFeedback(params) ? SdkStatus.SUCCESS : SdkStatus.NOT_PERMIT;
    }

    public synchronized SdkStatus setConfig(UserFeedback params) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        mSettingErrorParam = mCheckUtil.checkUserFeedback(params);
        if (mSettingErrorParam.size() > 0) {
            return SdkStatus.INVALID_PARAM;
        }

        return mSetUtil.setUserFeedback(params);
    }

    /**
     * Linear search that matches by reference through isContain, so two distinct but equal
     * listener objects count as different. Returns -1 when there is no match, including on an
     * empty list.
     */
    private int getListenerIndex(DataListener listener) {
        int index = -1;
        for (int i = 0; i < mServiceListenerArray.size(); i++) {
            if (mServiceListenerArray.get(i).isContain(listener)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Registering the same listener twice returns ALREADY_EXIST without contacting the service. A
     * null listener can be registered once; its stub then ignores incoming data.
     */
    public synchronized SdkStatus addDataListener(final DataListener listener) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        int index = getListenerIndex(listener);
        if (index >= 0) {
            return SdkStatus.ALREADY_EXIST;
        }

        // The stub creates its Handler on this thread, so results for this listener are delivered
        // on the thread that calls addDataListener.
        ScanManagerServiceListenerStub serviceListener = new ScanManagerServiceListenerStub(listener);

        try {
            // The service's integer reply becomes the returned status. The stub is recorded
            // whatever that status is; only a RemoteException keeps it out of the list and leads
            // to FAIL.
            SdkStatus ret = SdkStatus.fromInt(mService.addDataListener(serviceListener));
            mServiceListenerArray.add(serviceListener);
            Log.d(TAG, "addDataListener listener num = " + String.valueOf(mServiceListenerArray.size()));
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * An unknown listener gives INVALID_PARAM without a remote call. Otherwise the stored stub,
     * the same instance given to the service in addDataListener, is passed back so the service can
     * match it.
     */
    public synchronized SdkStatus removeDataListener(final DataListener listener) {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        int index = getListenerIndex(listener);
        if (index < 0) {
            Log.d(TAG, "Invalid param in removeDataListener.");
            return SdkStatus.INVALID_PARAM;
        }

        ScanManagerServiceListenerStub serviceListener = mServiceListenerArray.get(index);

        try {
            SdkStatus ret = SdkStatus.fromInt(mService.removeDataListener(serviceListener));
            // Removal by index happens only after the remote call returns, whatever status it
            // gives. A RemoteException leaves the stub listed and returns FAIL.
            mServiceListenerArray.remove(index);
            Log.d(TAG, "removeDataListener listener num = " + String.valueOf(mServiceListenerArray.size()));
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Asks the service to start a read; its integer reply is converted by SdkStatus.fromInt.
     * Decoded data arrives later through the registered listeners, not through this return value.
     */
    public synchronized SdkStatus startRead() {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return SdkStatus.NOT_PERMIT;
        }

        try {
            return SdkStatus.fromInt(mService.read());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Gives no result. A missing service or a RemoteException is only logged.
     */
    public synchronized void stopRead() {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return;
        }

        try {
            mService.cancelRead();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * False covers three cases: no service, a RemoteException, and a service that is not reading.
     * The caller cannot tell these apart.
     */
    public synchronized boolean isReading() {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return false;
        }

        try {
            return mService.isReading();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any non-negative reply from the service counts as success. For example, 0 gives true and -1
     * gives false. A RemoteException also gives false.
     */
    public synchronized boolean lockScanner() {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return false;
        }

        try {
            return mService.lockTrigger() >= 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same rule as lockScanner for the reply. releaseScanManager calls this before the service is
     * released.
     */
    public synchronized boolean unlockScanner() {
        if (!isEnabled()) {
            Log.d(TAG, "ScanManager is not available.");
            return false;
        }

        try {
            return mService.unlockTrigger() >= 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Attached to the connection in initialize and detached in releaseScanManager. It is the only
     * code that assigns mService.
     */
    private class ServiceConnectionHandler implements IScanManagerConnection.OnStateChangeListener {

        @Override
        public void onStateChange() {
            // Runs whenever the connection reports a change. The service reference is re-read and
            // may come back null, which disables every public call through isEnabled(). The same
            // reference is then pushed to the three helpers so they never use a stale service.
            // The manager's lock keeps it from changing during a synchronized call.
            synchronized (ScanManager.this) {
                mService = mConnect.getService();
                notifyStateChanged(mService);
            }
        }
    }

    /**
     * Callback object handed to the service, one per registered DataListener. It stays referenced
     * in mServiceListenerArray until that listener is removed.
     */
    private class ScanManagerServiceListenerStub extends IScanManagerServiceDataListener.Stub {
        private final ScanManager.DataListener mClientListener;
        private final Handler mHandler;

        ScanManagerServiceListenerStub(final ScanManager.DataListener listener) {
            mClientListener = listener;
            // The no-argument Handler binds to the Looper of the constructing thread, which is the
            // caller of addDataListener. Android throws if that thread has no Looper.
            mHandler = new Handler();
        }

        /**
         * Reference equality, matching how getListenerIndex treats duplicates.
         */
        boolean isContain(DataListener listener) {
            return (mClientListener == listener);
        }

        /**
         * Called by the service side, normally on a thread other than the one that registered.
         * Posting moves the client's callback onto the handler's thread. A null client listener
         * drops the result.
         */
        @Override
        public void onDataReceived(final DecodeResult scanResult) {
            if (mClientListener == null) {
                return;
            }
            // The result object is captured as is and delivered later. The client runs after this
            // method has returned to the service.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mClientListener.onDataReceived(scanResult);
                }
            });
        }
    }
}
