package com.fendelin.autoid.sdk.scan;

import com.fendelin.autoid.sdk.scan.DecodeResult;

/**
 * Receives the decodes of the scan service.
 */
interface IScanManagerServiceDataListener {
    void onDataReceived(in DecodeResult result);
}
