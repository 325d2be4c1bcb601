/*
 * Copies scan configuration objects from the SDK's parameter classes into a remote scan service,
 * one key-value pair at a time. Every public setter uses the same bracket. It asks the service to
 * begin an edit, writes each field under a fixed string key through one of the private setParam
 * overloads, then asks the service to end the edit and maps the outcome to an SdkStatus. The only
 * shared state is the service handle, which setService must supply before any setter runs. Keys
 * are plain strings, so the service must recognise exactly these spellings.
 */
package com.fendelin.autoid.sdk.scan.util;

import android.os.RemoteException;
import android.util.Log;

import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.IScanManagerService;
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

/**
 * Holds no configuration of its own: each call reads the passed object and forwards its values at
 * once, so nothing is cached between calls and a second call overwrites the same keys on the
 * service. Four statuses come back: SUCCESS; NOT_PERMIT when beginEdit refuses; INVALID_PARAM when
 * endEdit refuses or a per-symbology argument is null; and FAIL when beginEdit or endEdit throws
 * RemoteException.
 */
public class ScanManagerSetUtil {
    /**
     * Used only by the begin/end debug lines in setScanParams, setCodeType, setDataFormat,
     * setDataOutput and setUserFeedback; the per-symbology setters log nothing.
     */
    private static final String TAG = "ScanManagerSetUtil";
    /**
     * Every setter dereferences this handle without a null check. Until setService has run, any
     * public setter throws NullPointerException from its beginEdit call, and the RemoteException
     * handlers do not catch that.
     */
    private IScanManagerService mService;

    /**
     * Stores the handle that all later setters use. The class has no other way to obtain one, so
     * this must be called first.
     */
    public void setService(IScanManagerService service) {
        mService = service;
    }

    /**
     * A RemoteException is printed and swallowed here, so the calling setter keeps writing its
     * remaining keys and still reaches endEdit; the lost value does not change the status the
     * setter returns.
     */
    private void setParam(String key, int val) {
        try {
            mService.setIntParam(key, val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Enum values are sent to the service as their ordinal
    private<E extends Enum<E>> void setParam(String key, E val) {
        // Only the position is sent, so reordering or inserting constants in any enum passed here
        // changes the integer the service receives; the third declared constant always goes out as
        // 2. A null enum field throws NullPointerException from ordinal(), which this catch does
        // not handle.
        try {
            mService.setIntParam(key, val.ordinal());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Booleans go through setBooleanParam rather than being encoded as an int, so the service must
     * hold each of these keys as a boolean. Failures are swallowed as in the int overload.
     */
    private void setParam(String key, boolean val) {
        try {
            mService.setBooleanParam(key, val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The overload is chosen at compile time from each field's declared type. Changing a field's
     * type in a parameter class therefore switches which service method receives its key, with no
     * change needed in this file.
     */
    private void setParam(String key, String val) {
        try {
            mService.setStringParam(key, val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the trigger, aimer and decoder groups of ScanParams, fourteen keys in all. params and
     * its nested trigger, continuousMode, successCodesCounter, aimer and decoder objects must be
     * non-null; nothing checks them, and they are first read after beginEdit has succeeded.
     */
    public SdkStatus setScanParams(ScanParams params) {
        try {
            // A refusal returns before any key is written and without calling endEdit, so the
            // service receives no part of this batch.
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            Log.d(TAG,"begin setConfig");

            // Each key mirrors its field's object path:
            // params.trigger.continuousMode.redundancyTimeout goes out as
            // scan_params_trigger_continuous_mode_redundancy_timeout. The service matches the
            // string, not the Java field name.
            setParam("scan_params_trigger_trigger_mode", params.trigger.triggerMode);
            setParam("scan_params_trigger_continuous_mode_redundancy_timeout", params.trigger.continuousMode.redundancyTimeout);
            // The counter's enable flag and its count are separate keys and both are always sent,
            // so a disabled counter still overwrites the stored count.
            setParam("scan_params_trigger_continuous_mode_success_codes_counter_enable", params.trigger.continuousMode.successCodesCounter.enable);
            setParam("scan_params_trigger_continuous_mode_success_codes_counter_count", params.trigger.continuousMode.successCodesCounter.count);
            setParam("scan_params_trigger_scanning_timeout", params.trigger.scannerTimeout);

            setParam("scan_params_aimer_center_point_reading", params.aimer.centerPointReading);
            setParam("scan_params_aimer_scanning_format", params.aimer.scanningFormat);
            setParam("scan_params_aimer_aimer_timeout", params.aimer.aimerTimeout);

            setParam("scan_params_decoder_color_inversion", params.decoder.colorInversion);
            setParam("scan_params_decoder_mirror", params.decoder.mirrorInversion);
            setParam("scan_params_decoder_illumination_led", params.decoder.illuminationLed);
            setParam("scan_params_decoder_scanning_level", params.decoder.scanningLevel);
            setParam("scan_params_decoder_filter_setting", params.decoder.filterSetting);
            setParam("scan_params_decoder_check_count", params.decoder.checkCount);

            Log.d(TAG,"end setConfig");

            // The service's verdict on the whole batch arrives only here. A false result is
            // reported as INVALID_PARAM even though every individual write has already been sent.
            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }


    /**
     * Sends the sixteen symbology switches in CodeType, one code_type_ key each. type must be
     * non-null; it is first read after beginEdit has succeeded.
     */
    public SdkStatus setCodeType(CodeType type) {
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            Log.d(TAG,"begin setConfig");

            setParam("code_type_upc_ean_jan", type.upcEanJan);
            setParam("code_type_code128", type.code128);
            setParam("code_type_code39", type.code39);
            setParam("code_type_itf", type.itf);
            setParam("code_type_gs1_databar", type.gs1DataBar);
            setParam("code_type_datamatrix", type.datamatrix);
            setParam("code_type_qrcode", type.qrCode);
            setParam("code_type_pdf417", type.pdf417);
            setParam("code_type_industrial_2of5", type.industrial2Of5);
            setParam("code_type_codabar_nw7", type.codabarNw7);
            setParam("code_type_coop2of5", type.coop2Of5);
            setParam("code_type_code93", type.code93);
            // The composite entries have keys of their own, apart from their base symbologies; for
            // example, code_type_composite_gs1_128 is written separately from code_type_code128,
            // and this method does not link the two values.
            setParam("code_type_composite_ab_gs1_databar", type.compositeAb_Gs1Databar);
            setParam("code_type_composite_ab_ean_upc", type.compositeAb_EanUpc);
            setParam("code_type_composite_gs1_128", type.composite_Gs1_128);
            setParam("code_type_postal", type.postal);

            Log.d(TAG,"end setConfig");

            // On refusal INVALID_PARAM is returned; this side makes no attempt to restore the
            // sixteen values it has just written.
            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }


    /**
     * The per-symbology setters check their argument before touching the service, so a null
     * returns INVALID_PARAM without opening an edit. This one sends fourteen UPC/EAN/JAN options.
     */
    public SdkStatus setCodeParamsUpcEanJan(UpcEanJan upcEanJan) {
        if (upcEanJan == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_upc_ean_jan_ean_jan_13_support", upcEanJan.eanJan13Support);
            setParam("code_params_upc_ean_jan_ean_jan_8_support", upcEanJan.eanJan8Support);
            setParam("code_params_upc_ean_jan_upc_e0_support", upcEanJan.upcE0Support);
            // The field enableUpcE1 feeds the upc_e1_support key. Only the key string has to match
            // the service.
            setParam("code_params_upc_ean_jan_upc_e1_support", upcEanJan.enableUpcE1);
            setParam("code_params_upc_ean_jan_add_number_system_to_upc_e", upcEanJan.addNumberSystemToUpcE);
            setParam("code_params_upc_ean_jan_two_digit_supplemental", upcEanJan.supplemental2);
            setParam("code_params_upc_ean_jan_five_digit_supplemental", upcEanJan.supplemental5);
            setParam("code_params_upc_ean_jan_ignore_upc_without_supplemental", upcEanJan.ignoreUpcWithoutSupplemental);
            setParam("code_params_upc_ean_jan_gtin_14_digits_output", upcEanJan.gtin14DigitsOutput);
            setParam("code_params_upc_ean_jan_convert_upc_a_to_ean13", upcEanJan.convertUpcAToEan13);
            setParam("code_params_upc_ean_jan_convert_upc_e_to_upc_a", upcEanJan.convertUpcEToUpcA);
            setParam("code_params_upc_ean_jan_convert_ean8_to_ean13", upcEanJan.convertEan8ToEan13);
            setParam("code_params_upc_ean_jan_short_margin", upcEanJan.shortMargin);
            setParam("code_params_upc_ean_jan_decode_match_count", upcEanJan.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends six Code 128 options, with the same null check and edit bracket as the other
     * per-symbology setters.
     */
    public SdkStatus setCodeParamsCode128(Code128 code128) {
        if (code128 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            // Worked trace: if the min_length write throws RemoteException, the stack trace is
            // printed, the other five keys are still sent, and an accepting endEdit makes this
            // method return SUCCESS.
            setParam("code_params_code128_min_length", code128.minLength);
            setParam("code_params_code128_max_length", code128.maxLength);
            setParam("code_params_code128_separator_code", code128.separatorCode);
            setParam("code_params_code128_type", code128.type);
            setParam("code_params_code128_short_margin", code128.shortMargin);
            setParam("code_params_code128_decode_match_count", code128.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends eight Code 39 options. Verifying and reporting the check digit are two separate keys,
     * so each can be set without the other.
     */
    public SdkStatus setCodeParamsCode39(Code39 code39) {
        if (code39 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_code39_min_length", code39.minLength);
            setParam("code_params_code39_max_length", code39.maxLength);
            setParam("code_params_code39_verify_check_digit", code39.verifyCheckDigit);
            setParam("code_params_code39_report_check_digit", code39.reportCheckDigit);
            setParam("code_params_code39_report_start_stop_code", code39.reportStartStopCode);
            setParam("code_params_code39_full_ascii_conversion", code39.fullAsciiConversion);
            setParam("code_params_code39_short_margin", code39.shortMargin);
            setParam("code_params_code39_decode_match_count", code39.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends six ITF options, the same set of keys as Industrial 2 of 5 under an itf prefix.
     */
    public SdkStatus setCodeParamsItf(Itf itf) {
        if (itf == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_itf_min_length", itf.minLength);
            setParam("code_params_itf_max_length", itf.maxLength);
            setParam("code_params_itf_verify_check_digit", itf.verifyCheckDigit);
            setParam("code_params_itf_report_check_digit", itf.reportCheckDigit);
            setParam("code_params_itf_short_margin", itf.shortMargin);
            setParam("code_params_itf_decode_match_count", itf.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends ten GS1 DataBar options, including a switch for each DataBar variant and a row range
     * for the expanded stacked form.
     */
    public SdkStatus setCodeParamsGs1Databar(Gs1Databar gs1Databar) {
        if (gs1Databar == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_gs1_databar_min_length", gs1Databar.minLength);
            setParam("code_params_gs1_databar_max_length", gs1Databar.maxLength);
            setParam("code_params_gs1_databar_gs1_databar_expanded", gs1Databar.gs1DatabarExpanded);
            setParam("code_params_gs1_databar_gs1_databar_expand_stacked", gs1Databar.gs1DatabarExpandStacked);
            // The minimum and maximum row counts are not compared here; with a minimum of 4 and a
            // maximum of 2, both are still sent and the result rests on endEdit.
            setParam("code_params_gs1_databar_gs1_databar_expand_stacked_min_number_of_rows", gs1Databar.gs1DatabarExpandStackedMinNumberOfRows);
            setParam("code_params_gs1_databar_gs1_databar_expand_stacked_max_number_of_rows", gs1Databar.gs1DatabarExpandStackedMaxNumberOfRows);
            setParam("code_params_gs1_databar_gs1_databar_limited", gs1Databar.gs1DatabarLimited);
            setParam("code_params_gs1_databar_gs1_databar", gs1Databar.gs1Databar);
            setParam("code_params_gs1_databar_gs1_databar_stacked", gs1Databar.gs1DatabarStacked);
            setParam("code_params_gs1_databar_decode_match_count", gs1Databar.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends three Data Matrix keys: the length range and the rectangular setting.
     */
    public SdkStatus setCodeParamsDatamatrix(Datamatrix datamatrix) {
        if (datamatrix == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            // minLength and maxLength are passed through unchanged, here and in the other
            // per-symbology setters, with no ordering or range check on this side.
            setParam("code_params_datamatrix_min_length", datamatrix.minLength);
            setParam("code_params_datamatrix_max_length", datamatrix.maxLength);
            setParam("code_params_datamatrix_rectangular", datamatrix.rectangular);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }


    /**
     * Sends three QR Code keys: the length range and the micro QR setting.
     */
    public SdkStatus setCodeParamsQrCode(QrCode qrCode) {
        if (qrCode == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_qrcode_min_length", qrCode.minLength);
            setParam("code_params_qrcode_max_length", qrCode.maxLength);
            setParam("code_params_qrcode_micro_qr", qrCode.microQr);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }


    /**
     * Sends three PDF417 keys: the length range and a type value, which goes through whichever
     * setParam overload matches its declared type.
     */
    public SdkStatus setCodeParamsPdf417(Pdf417 pdf417) {
        if (pdf417 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_pdf417_min_length", pdf417.minLength);
            setParam("code_params_pdf417_max_length", pdf417.maxLength);
            setParam("code_params_pdf417_type", pdf417.type);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends six Industrial 2 of 5 options in the same order as the ITF setter.
     */
    public SdkStatus setCodeParamsIndustrial2Of5(Industrial2Of5 industrial2Of5) {
        if (industrial2Of5 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_industrial2of5_min_length", industrial2Of5.minLength);
            setParam("code_params_industrial2of5_max_length", industrial2Of5.maxLength);
            setParam("code_params_industrial2of5_verify_check_digit", industrial2Of5.verifyCheckDigit);
            setParam("code_params_industrial2of5_report_check_digit", industrial2Of5.reportCheckDigit);
            setParam("code_params_industrial2of5_short_margin", industrial2Of5.shortMargin);
            setParam("code_params_industrial2of5_decode_match_count", industrial2Of5.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends eight Codabar (NW-7) options. The check digit type and the flag that reports the check
     * digit are written as separate keys.
     */
    public SdkStatus setCodeParamsCodabarNw7(CodabarNw7 codabarNw7) {
        if (codabarNw7 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_codabar_nw7_min_length", codabarNw7.minLength);
            setParam("code_params_codabar_nw7_max_length", codabarNw7.maxLength);
            setParam("code_params_codabar_nw7_check_digit_type", codabarNw7.checkDigitType);
            setParam("code_params_codabar_nw7_report_check_digit", codabarNw7.reportCheckDigit);
            setParam("code_params_codabar_nw7_report_start_stop_code", codabarNw7.reportStartStopCode);
            setParam("code_params_codabar_nw7_clsi_conversion", codabarNw7.clsiConversion);
            setParam("code_params_codabar_nw7_short_margin", codabarNw7.shortMargin);
            setParam("code_params_codabar_nw7_decode_match_count", codabarNw7.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }


    /**
     * Sends four Coop 2 of 5 options: the length range, short margin and decode match count.
     */
    public SdkStatus setCodeParamsCoop2Of5(Coop2Of5 coop2Of5) {
        if (coop2Of5 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_coop2of5_min_length", coop2Of5.minLength);
            setParam("code_params_coop2of5_max_length", coop2Of5.maxLength);
            setParam("code_params_coop2of5_short_margin", coop2Of5.shortMargin);
            setParam("code_params_coop2of5_decode_match_count", coop2Of5.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends four Code 93 options, the same set of keys as the Coop 2 of 5 setter.
     */
    public SdkStatus setCodeParamsCode93(Code93 code93) {
        if (code93 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_code93_min_length", code93.minLength);
            setParam("code_params_code93_max_length", code93.maxLength);
            setParam("code_params_code93_short_margin", code93.shortMargin);
            setParam("code_params_code93_decode_match_count", code93.decodeMatchCount);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }


    /**
     * Writes a single key. The key uses the code_params_cc_abc_ prefix rather than one formed from
     * the class name, and it must keep exactly this spelling for the service to match it.
     */
    public SdkStatus setCodeParamsCompositeGs1_128(CompositeGs1_128 compositeGs1_128) {
        if (compositeGs1_128 == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_cc_abc_gs1_128_comp_type", compositeGs1_128.type);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends four postal options: the length range and the Intelligent Mail and Japan Post
     * switches.
     */
    public SdkStatus setCodeParamsPostal(Postal postal) {
        if (postal == null) {
            return SdkStatus.INVALID_PARAM;
        }
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            setParam("code_params_postal_min_length", postal.minLength);
            setParam("code_params_postal_max_length", postal.maxLength);
            setParam("code_params_postal_intelligent_mail_barcodes", postal.intelligentMailBarcodes);
            setParam("code_params_postal_japan_post_codes", postal.japanPostCodes);

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends eight data format keys: three trim settings, then hex conversion, the AIM ID prefix,
     * prefix, suffix and character set encoding. dataFormat and its trim object must be non-null,
     * since both are first read after beginEdit has succeeded.
     */
    public SdkStatus setDataFormat(DataFormat dataFormat) {
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            Log.d(TAG,"begin setConfig");

            setParam("data_format_trim_mode", dataFormat.trim.trimMode);
            // The start position and length are forwarded as given, with no bounds check here
            // against each other or against any data length.
            setParam("data_format_trim_start_position", dataFormat.trim.startPosition);
            setParam("data_format_trim_length", dataFormat.trim.length);
            setParam("data_format_hex_conversion", dataFormat.hexConversion);
            setParam("data_format_prefix_aim_id", dataFormat.prefixAimId);
            setParam("data_format_prefix", dataFormat.prefix);
            setParam("data_format_suffix", dataFormat.suffix);
            setParam("data_format_character_set_encoding", dataFormat.characterSetEncoding);

            Log.d(TAG,"end setConfig");

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }


    /**
     * Sends ten data output keys: four for keystroke output, then six for intent output.
     * dataOutput and both nested objects must be non-null.
     */
    public SdkStatus setDataOutput(DataOutput dataOutput) {
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            Log.d(TAG,"begin setConfig");

            // The keystroke and intent enabled flags are written independently, so this method
            // lets both be on or both be off at once.
            setParam("data_output_keystroke_enabled", dataOutput.keyStrokeOutput.enabled);
            setParam("data_output_keystroke_terminator", dataOutput.keyStrokeOutput.terminator);
            setParam("data_output_keystroke_key_event_delay", dataOutput.keyStrokeOutput.keyEventDelay);
            setParam("data_output_keystroke_delivery_type", dataOutput.keyStrokeOutput.deliveryType);

            setParam("data_output_intent_enabled", dataOutput.intentOutput.enabled);
            // The intent action, category, component and class values are forwarded as they stand;
            // this method does not check or combine them.
            setParam("data_output_intent_action", dataOutput.intentOutput.action);
            setParam("data_output_intent_category", dataOutput.intentOutput.category);
            setParam("data_output_intent_component", dataOutput.intentOutput.component);
            setParam("data_output_intent_class", dataOutput.intentOutput.className);
            setParam("data_output_intent_delivery_type", dataOutput.intentOutput.deliveryType);

            Log.d(TAG,"end setConfig");

            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }

    /**
     * Sends fourteen feedback keys, seven for a successful read and seven for an error, with
     * identical suffixes under the user_feedback_success_ and user_feedback_error_ prefixes.
     * userFeedback and both nested objects must be non-null.
     */
    public SdkStatus setUserFeedback(UserFeedback userFeedback) {
        try {
            if (!mService.beginEdit()) {
                return SdkStatus.NOT_PERMIT;
            }

            Log.d(TAG,"begin setConfig");


            setParam("user_feedback_success_sound", userFeedback.success.sound);
            setParam("user_feedback_success_sound_tone", userFeedback.success.soundTone);
            setParam("user_feedback_success_vibrator", userFeedback.success.vibrator);
            setParam("user_feedback_success_led", userFeedback.success.led);
            // On period, off period and repeat count are sent unchanged, with no range check on
            // this side; the service's acceptance shows only in the endEdit result.
            setParam("user_feedback_success_on_period", userFeedback.success.onPeriod);
            setParam("user_feedback_success_off_period", userFeedback.success.offPeriod);
            setParam("user_feedback_success_repeat_count", userFeedback.success.repeatCount);

            setParam("user_feedback_error_sound", userFeedback.error.sound);
            setParam("user_feedback_error_sound_tone", userFeedback.error.soundTone);
            setParam("user_feedback_error_vibrator", userFeedback.error.vibrator);
            setParam("user_feedback_error_led", userFeedback.error.led);
            setParam("user_feedback_error_on_period", userFeedback.error.onPeriod);
            setParam("user_feedback_error_off_period", userFeedback.error.offPeriod);
            setParam("user_feedback_error_repeat_count", userFeedback.error.repeatCount);

            Log.d(TAG,"end setConfig");

            // As in every setter, a false from endEdit becomes INVALID_PARAM, while a
            // RemoteException from endEdit ends in FAIL below.
            if (!mService.endEdit()) {
                return SdkStatus.INVALID_PARAM;
            }
            return SdkStatus.SUCCESS;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return SdkStatus.FAIL;
    }
}
