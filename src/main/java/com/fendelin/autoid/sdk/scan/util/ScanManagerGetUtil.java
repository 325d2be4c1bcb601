package com.fendelin.autoid.sdk.scan.util;

import android.os.RemoteException;
import android.util.Log;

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
import com.fendelin.autoid.sdk.scan.scanparams.dataformat.Trim;
import com.fendelin.autoid.sdk.scan.scanparams.dataoutput.IntentOutput;
import com.fendelin.autoid.sdk.scan.scanparams.dataoutput.KeyStrokeOutput;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Aimer;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Decoder;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Trigger;
import com.fendelin.autoid.sdk.scan.scanparams.userfeedback.FeedbackParams;

/**
 * Reads scanner settings from the remote scan manager service, one key at a time, and copies them
 * into caller-supplied parameter objects. setService must be called with a non-null service before
 * any getter runs, or the first remote call throws NullPointerException.
 */
public class ScanManagerGetUtil {
    private static final String TAG = "ScanManagerGetUtil";
    private IScanManagerService mService;

    public void setService(IScanManagerService service) {
        mService = service;
    }

    /**
     * Maps a stored ordinal back to an enum constant. Any value outside 0..length-1 is logged and
     * falls back to the first constant instead of throwing. For example, 5 for a three-constant
     * enum yields constants[0]. An enum with no constants still throws, because constants[0] does
     * not exist.
     */
    public static <E extends Enum<E>> E intToEnum(Class<E> clazz, int value) {

        E[] constants = clazz.getEnumConstants();
        if (value < 0 || constants.length <= value) {
            Log.d(TAG, "invalid ordinal = " + value + ".");
            return constants[0];
        }
        return constants[value];
    }

    /**
     * On RemoteException the stack trace is printed and 0 is returned, so a failed read cannot be
     * told apart from a stored 0.
     */
    private int getInt(String key) {
        int intValue = 0;
        try {
            intValue = mService.getIntParam(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return intValue;
    }

    /**
     * A failed remote read leaves the ordinal at 0, so the caller gets the enum's first constant.
     * That is the same result as a genuine 0 or an out-of-range value.
     */
    private <E extends Enum<E>> E getEnum(Class<E> enumClass, String key) {
        int intValue = 0;
        try {
            intValue = mService.getIntParam(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return intToEnum(enumClass, intValue);
    }

    /**
     * On RemoteException this returns false, indistinguishable from a stored false.
     */
    private boolean getBoolean(String key) {
        boolean boolValue = false;
        try {
            boolValue = mService.getBooleanParam(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return boolValue;
    }

    /**
     * On RemoteException this returns the empty string. Whatever the service itself returns,
     * including null, is passed through unchanged.
     */
    private String getString(String key) {
        String strValue = "";
        try {
            strValue = mService.getStringParam(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return strValue;
    }

    /**
     * {@link ScanParams}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getScanParams(ScanParams params) {
        // Returns false only for a null argument. Remote failures do not change the result: each
        // field silently receives its fallback value and the method still returns true. Nested
        // objects such as trigger, continuousMode, aimer and decoder must already exist, or this
        // throws NullPointerException.
        if (params == null) {
            return false;
        }
        // Each field is read with its own remote call, so the fields are not a consistent snapshot
        // if the service changes settings mid-read.
        params.trigger.triggerMode = getEnum(Trigger.TriggerMode.class, "scan_params_trigger_trigger_mode");
        params.trigger.continuousMode.redundancyTimeout = getInt("scan_params_trigger_continuous_mode_redundancy_timeout");
        params.trigger.continuousMode.successCodesCounter.enable = getBoolean("scan_params_trigger_continuous_mode_success_codes_counter_enable");
        params.trigger.continuousMode.successCodesCounter.count = getInt("scan_params_trigger_continuous_mode_success_codes_counter_count");
        params.trigger.scannerTimeout = getInt("scan_params_trigger_scanning_timeout");
        // Enum fields depend on the service storing ordinals that match this enum's declaration
        // order. Reordering the constants changes which setting each stored number maps to.
        params.aimer.centerPointReading = getEnum(
                Aimer.CenterPointReading.class, "scan_params_aimer_center_point_reading");
        params.aimer.scanningFormat = getString("scan_params_aimer_scanning_format");
        params.aimer.aimerTimeout = getInt("scan_params_aimer_aimer_timeout");
        params.decoder.colorInversion = getEnum(Decoder.ColorInversion.class, "scan_params_decoder_color_inversion");
        params.decoder.mirrorInversion = getEnum(Decoder.MirrorInversion.class, "scan_params_decoder_mirror");
        params.decoder.illuminationLed = getBoolean("scan_params_decoder_illumination_led");
        params.decoder.scanningLevel = getEnum(Decoder.ScanningLevel.class, "scan_params_decoder_scanning_level");
        params.decoder.filterSetting = getEnum(
                Decoder.FilterSetting.class, "scan_params_decoder_filter_setting");
        params.decoder.checkCount = getInt("scan_params_decoder_check_count");
        return true;
    }

    /**
     * {@link CodeType}
     * @param codeType The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeType(CodeType codeType) {
        // Each flag enables one symbology. A flag whose remote read fails ends up false, so that
        // code type is reported as disabled.
        if (codeType == null) {
            return false;
        }

        codeType.upcEanJan = getBoolean("code_type_upc_ean_jan");
        codeType.code128 = getBoolean("code_type_code128");
        codeType.code39 = getBoolean("code_type_code39");
        codeType.itf = getBoolean("code_type_itf");
        codeType.gs1DataBar = getBoolean("code_type_gs1_databar");
        codeType.datamatrix = getBoolean("code_type_datamatrix");
        codeType.qrCode = getBoolean("code_type_qrcode");
        codeType.pdf417 = getBoolean("code_type_pdf417");
        codeType.industrial2Of5 = getBoolean("code_type_industrial_2of5");
        codeType.codabarNw7 = getBoolean("code_type_codabar_nw7");
        codeType.coop2Of5 = getBoolean("code_type_coop2of5");
        codeType.code93 = getBoolean("code_type_code93");
        codeType.compositeAb_Gs1Databar = getBoolean("code_type_composite_ab_gs1_databar");
        codeType.compositeAb_EanUpc = getBoolean("code_type_composite_ab_ean_upc");
        codeType.composite_Gs1_128 = getBoolean("code_type_composite_gs1_128");
        codeType.postal = getBoolean("code_type_postal");
        return true;
    }

    /**
     * {@link UpcEanJan}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsUpcEanJan(UpcEanJan params) {
        // The key names must match the service's keys exactly. A typo does not fail here; it just
        // reads whatever the service returns for an unknown key.
        if (params == null) {
            return false;
        }
        params.eanJan13Support = getBoolean("code_params_upc_ean_jan_ean_jan_13_support");
        params.eanJan8Support = getBoolean("code_params_upc_ean_jan_ean_jan_8_support");
        params.upcE0Support = getBoolean("code_params_upc_ean_jan_upc_e0_support");
        params.enableUpcE1 = getBoolean("code_params_upc_ean_jan_upc_e1_support");
        params.addNumberSystemToUpcE = getBoolean("code_params_upc_ean_jan_add_number_system_to_upc_e");
        params.supplemental2 = getBoolean("code_params_upc_ean_jan_two_digit_supplemental");
        params.supplemental5 = getBoolean("code_params_upc_ean_jan_five_digit_supplemental");
        params.ignoreUpcWithoutSupplemental = getBoolean("code_params_upc_ean_jan_ignore_upc_without_supplemental");
        params.gtin14DigitsOutput = getBoolean("code_params_upc_ean_jan_gtin_14_digits_output");
        params.convertUpcAToEan13 = getBoolean("code_params_upc_ean_jan_convert_upc_a_to_ean13");
        params.convertUpcEToUpcA = getBoolean("code_params_upc_ean_jan_convert_upc_e_to_upc_a");
        params.convertEan8ToEan13 = getBoolean("code_params_upc_ean_jan_convert_ean8_to_ean13");
        params.shortMargin = getBoolean("code_params_upc_ean_jan_short_margin");
        params.decodeMatchCount = getInt("code_params_upc_ean_jan_decode_match_count");
        return true;
    }

    /**
     * {@link Code128}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsCode128(Code128 params) {
        if (params == null) {
            return false;
        }
        // Min and max length are read independently. Nothing here checks that min is not greater
        // than max.
        params.minLength = getInt("code_params_code128_min_length");
        params.maxLength = getInt("code_params_code128_max_length");
        params.separatorCode = getInt("code_params_code128_separator_code");
        // A failed or out-of-range read of the type falls back to the first DecodeType constant.
        params.type = getEnum(Code128.DecodeType.class, "code_params_code128_type");
        params.shortMargin = getBoolean("code_params_code128_short_margin");
        params.decodeMatchCount = getInt("code_params_code128_decode_match_count");
        return true;
    }

    /**
     * {@link Code39}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsCode39(Code39 params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_code39_min_length");
        params.maxLength = getInt("code_params_code39_max_length");
        params.verifyCheckDigit = getBoolean("code_params_code39_verify_check_digit");
        params.reportCheckDigit = getBoolean("code_params_code39_report_check_digit");
        params.reportStartStopCode = getBoolean("code_params_code39_report_start_stop_code");
        params.fullAsciiConversion = getBoolean("code_params_code39_full_ascii_conversion");
        params.shortMargin = getBoolean("code_params_code39_short_margin");
        params.decodeMatchCount = getInt("code_params_code39_decode_match_count");
        return true;
    }

    /**
     * {@link Itf}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsItf(Itf params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_itf_min_length");
        params.maxLength = getInt("code_params_itf_max_length");
        params.verifyCheckDigit = getBoolean("code_params_itf_verify_check_digit");
        params.reportCheckDigit = getBoolean("code_params_itf_report_check_digit");
        params.shortMargin = getBoolean("code_params_itf_short_margin");
        params.decodeMatchCount = getInt("code_params_itf_decode_match_count");
        return true;
    }

    /**
     * {@link Gs1Databar}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsGs1Databar(Gs1Databar params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_gs1_databar_min_length");
        params.maxLength = getInt("code_params_gs1_databar_max_length");
        params.gs1DatabarExpanded = getBoolean("code_params_gs1_databar_gs1_databar_expanded");
        params.gs1DatabarExpandStacked = getBoolean("code_params_gs1_databar_gs1_databar_expand_stacked");
        // The row limits are copied as stored. No ordering between the min and max values is
        // enforced here.
        params.gs1DatabarExpandStackedMinNumberOfRows = getInt("code_params_gs1_databar_gs1_databar_expand_stacked_min_number_of_rows");
        params.gs1DatabarExpandStackedMaxNumberOfRows = getInt("code_params_gs1_databar_gs1_databar_expand_stacked_max_number_of_rows");
        params.gs1DatabarLimited = getBoolean("code_params_gs1_databar_gs1_databar_limited");
        params.gs1Databar = getBoolean("code_params_gs1_databar_gs1_databar");
        params.gs1DatabarStacked = getBoolean("code_params_gs1_databar_gs1_databar_stacked");
        params.decodeMatchCount = getInt("code_params_gs1_databar_decode_match_count");
        return true;
    }

    /**
     * {@link Datamatrix}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsDatamatrix(Datamatrix params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_datamatrix_min_length");
        params.maxLength = getInt("code_params_datamatrix_max_length");
        params.rectangular = getBoolean("code_params_datamatrix_rectangular");
        return true;
    }

    /**
     * {@link QrCode}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsQrCode(QrCode params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_qrcode_min_length");
        params.maxLength = getInt("code_params_qrcode_max_length");
        params.microQr = getBoolean("code_params_qrcode_micro_qr");
        return true;
    }

    /**
     * {@link Pdf417}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsPdf417(Pdf417 params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_pdf417_min_length");
        params.maxLength = getInt("code_params_pdf417_max_length");
        params.type = getEnum(Pdf417.DecodeType.class, "code_params_pdf417_type");
        return true;
    }

    /**
     * {@link Industrial2Of5}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsIndustrial2Of5(Industrial2Of5 params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_industrial2of5_min_length");
        params.maxLength = getInt("code_params_industrial2of5_max_length");
        params.verifyCheckDigit = getBoolean("code_params_industrial2of5_verify_check_digit");
        params.reportCheckDigit = getBoolean("code_params_industrial2of5_report_check_digit");
        params.shortMargin = getBoolean("code_params_industrial2of5_short_margin");
        params.decodeMatchCount = getInt("code_params_industrial2of5_decode_match_count");
        return true;
    }

    /**
     * {@link CodabarNw7}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsCodabarNw7(CodabarNw7 params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_codabar_nw7_min_length");
        params.maxLength = getInt("code_params_codabar_nw7_max_length");
        // Both enum fields here fall back to their first constant on a failed or out-of-range
        // read.
        params.checkDigitType = getEnum(
                CodabarNw7.CheckDigitType.class, "code_params_codabar_nw7_check_digit_type");
        params.reportCheckDigit = getBoolean("code_params_codabar_nw7_report_check_digit");
        params.reportStartStopCode = getEnum(
                CodabarNw7.ReportStartStopCode.class, "code_params_codabar_nw7_report_start_stop_code");
        params.clsiConversion = getBoolean("code_params_codabar_nw7_clsi_conversion");
        params.shortMargin = getBoolean("code_params_codabar_nw7_short_margin");
        params.decodeMatchCount = getInt("code_params_codabar_nw7_decode_match_count");
        return true;
    }

    /**
     * {@link Coop2Of5}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsCoop2Of5(Coop2Of5 params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_coop2of5_min_length");
        params.maxLength = getInt("code_params_coop2of5_max_length");
        params.shortMargin = getBoolean("code_params_coop2of5_short_margin");
        params.decodeMatchCount = getInt("code_params_coop2of5_decode_match_count");
        return true;
    }

    /**
     * {@link Code93}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsCode93(Code93 params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_code93_min_length");
        params.maxLength = getInt("code_params_code93_max_length");
        params.shortMargin = getBoolean("code_params_code93_short_margin");
        params.decodeMatchCount = getInt("code_params_code93_decode_match_count");
        return true;
    }

    /**
     * {@link CompositeGs1_128}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsCompositeGs1_128(CompositeGs1_128 params) {
        if (params == null) {
            return false;
        }
        // This key name does not follow the "code_params_<type>_" pattern used elsewhere. It must
        // stay as the service defines it.
        params.type = getEnum(
                CompositeGs1_128.DecodeType.class, "code_params_cc_abc_gs1_128_comp_type");
        return true;
    }

    /**
     * {@link Postal}
     * @param params The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getCodeParamsPostal(Postal params) {
        if (params == null) {
            return false;
        }
        params.minLength = getInt("code_params_postal_min_length");
        params.maxLength = getInt("code_params_postal_max_length");
        params.intelligentMailBarcodes = getBoolean("code_params_postal_intelligent_mail_barcodes");
        params.japanPostCodes = getBoolean("code_params_postal_japan_post_codes");
        return true;
    }

    /**
     * {@link DataFormat}
     * @param dataFormat The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getDataFormat(DataFormat dataFormat) {
        // The nested trim object must be non-null before this is called.
        if (dataFormat == null) {
            return false;
        }
        dataFormat.trim.trimMode = getEnum(Trim.TrimMode.class, "data_format_trim_mode");
        dataFormat.trim.startPosition = getInt("data_format_trim_start_position");
        dataFormat.trim.length = getInt("data_format_trim_length");
        dataFormat.hexConversion = getBoolean("data_format_hex_conversion");
        dataFormat.prefixAimId = getBoolean("data_format_prefix_aim_id");
        // A failed read of the prefix or suffix yields "" rather than keeping the caller's
        // previous value.
        dataFormat.prefix = getString("data_format_prefix");
        dataFormat.suffix = getString("data_format_suffix");
        dataFormat.characterSetEncoding = getEnum(
                DataFormat.Encoding.class, "data_format_character_set_encoding");
        return true;
    }

    /**
     * {@link DataOutput}
     * @param dataOutput The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getDataOutput(DataOutput dataOutput) {
        // keyStrokeOutput and intentOutput must already be allocated, or the first assignment
        // throws NullPointerException.
        if (dataOutput == null) {
            return false;
        }
        dataOutput.keyStrokeOutput.enabled = getBoolean("data_output_keystroke_enabled");
        dataOutput.keyStrokeOutput.terminator = getEnum(
                KeyStrokeOutput.Terminator.class, "data_output_keystroke_terminator");
        dataOutput.keyStrokeOutput.keyEventDelay = getInt("data_output_keystroke_key_event_delay");
        dataOutput.keyStrokeOutput.deliveryType = getEnum(
                KeyStrokeOutput.DeliveryType.class, "data_output_keystroke_delivery_type");
        dataOutput.intentOutput.enabled = getBoolean("data_output_intent_enabled");
        dataOutput.intentOutput.action = getString("data_output_intent_action");
        dataOutput.intentOutput.category = getString("data_output_intent_category");
        dataOutput.intentOutput.component = getString("data_output_intent_component");
        dataOutput.intentOutput.className = getString("data_output_intent_class");
        dataOutput.intentOutput.deliveryType = getEnum(
                IntentOutput.DeliveryType.class, "data_output_intent_delivery_type");
        return true;
    }

    /**
     * {@link UserFeedback}
     * @param userFeedback The value retrieved from the service side is set to this argument.
     * @return Retrieval of values is successful or not.
     */
    public boolean getUserFeedback(UserFeedback userFeedback) {
        // The success and error blocks are read with parallel keys. Both nested objects must be
        // non-null.
        if (userFeedback == null) {
            return false;
        }
        userFeedback.success.sound = getEnum(
                FeedbackParams.SoundType.class, "user_feedback_success_sound");
        userFeedback.success.soundTone = getInt("user_feedback_success_sound_tone");
        userFeedback.success.vibrator = getBoolean("user_feedback_success_vibrator");
        userFeedback.success.led = getEnum(
                FeedbackParams.Led.class, "user_feedback_success_led");
        userFeedback.success.onPeriod = getInt("user_feedback_success_on_period");
        userFeedback.success.offPeriod = getInt("user_feedback_success_off_period");
        userFeedback.success.repeatCount = getInt("user_feedback_success_repeat_count");
        userFeedback.error.sound = getEnum(
                FeedbackParams.SoundType.class, "user_feedback_error_sound");
        userFeedback.error.soundTone = getInt("user_feedback_error_sound_tone");
        userFeedback.error.vibrator = getBoolean("user_feedback_error_vibrator");
        userFeedback.error.led = getEnum(
                FeedbackParams.Led.class, "user_feedback_error_led");
        userFeedback.error.onPeriod = getInt("user_feedback_error_on_period");
        userFeedback.error.offPeriod = getInt("user_feedback_error_off_period");
        userFeedback.error.repeatCount = getInt("user_feedback_error_repeat_count");
        return true;
    }
}
