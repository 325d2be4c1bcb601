/*
 * Validates scan setting objects field by field and reports which settings were rejected. Each
 * public checkX method builds a fresh list and passes every field, with a fixed key string, to one
 * of three private check overloads. The overload is chosen at compile time from the field's
 * declared type. Enum fields are only tested locally for null. int and String fields are sent to
 * the remote IScanManagerService for validation. setService must therefore be called before any
 * method that reaches an int or String check, and all those checks share the one mService
 * reference.
 */
package com.fendelin.autoid.sdk.scan.util;

import android.os.RemoteException;

import com.fendelin.autoid.sdk.scan.IScanManagerService;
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

import java.util.ArrayList;

/**
 * スキャン設定のチェック処理を行うクラス。
 */
public class ScanManagerCheckUtil {

    private static final String TAG = "ScanManagerCheckUtil";
    /**
     * Remote validator used by the int and String overloads. If it is still null when one of them
     * runs, the call throws NullPointerException instead of returning a list.
     */
    private IScanManagerService mService;

    /**
     * {@link IScanManagerService} を設定する。
     * @param service - スキャン属性値の設定のための {@link IScanManagerService}
     */
    public void setService(IScanManagerService service) {
        // Replaces any earlier service, so checks run after this call go to the new one. Enum-only
        // checks never touch it.
        mService = service;
    }

    /**
     * The only rule applied to an enum value is that it is non-null: any constant, e.g.
     * Led.DISABLE, passes, and only null fails.
     */
    public static <E extends java.lang.Enum<E>> boolean isValidEnumMember(E value) {
        return value != null;
    }

    /**
     * Enum variant: no remote call is made, so the result does not depend on mService and no
     * RemoteException can occur.
     */
    private <E extends java.lang.Enum<E>> void check(String key, E value, ArrayList<String> list) {
        if (!isValidEnumMember(value)) {
            list.add(key);
        }
    }
    /**
     * int variant: the key names the setting on the service side, so a wrong key string validates
     * the value against a different rule or none.
     */
    private void check(String key, int value, ArrayList<String> list) {
        try {
            // The key is appended only when the service answers false. A true answer leaves the
            // list unchanged.
            if (!mService.checkIntParam(key, value)) {
                list.add(key);
            }
        } catch (RemoteException e) {
            // On a failed remote call the trace is printed and the key is not added, so that field
            // is missing from the returned list as if it had passed.
            e.printStackTrace();
        }
    }
    /**
     * String variant: the same pattern as the int variant, but it calls checkStringParam. The
     * value is passed as given, so handling of null or empty strings is decided by the service.
     */
    private void check(String key, String value, ArrayList<String> list) {
        try {
            if (!mService.checkStringParam(key, value)) {
                list.add(key);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * {@link ScanParams} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkScanParams(ScanParams obj) {
        // Each call builds a new list. Keys appear in the order of the check calls below, and an
        // empty result means no check reported a problem. Reading a nested field such as
        // obj.trigger.continuousMode throws NullPointerException if any link in the chain is null,
        // and then no list is returned.
        ArrayList<String> list = new ArrayList<>();

        // The checks are independent: a rejected field does not stop later fields from being
        // checked, so one call can report several keys.
        check("scan_params_trigger_trigger_mode", obj.trigger.triggerMode, list);
        check("scan_params_trigger_continuous_mode_redundancy_timeout", obj.trigger.continuousMode.redundancyTimeout, list);
        check("scan_params_trigger_continuous_mode_success_codes_counter_count", obj.trigger.continuousMode.successCodesCounter.count, list);
        check("scan_params_trigger_scanning_timeout", obj.trigger.scannerTimeout, list);
        check("scan_params_aimer_center_point_reading", obj.aimer.centerPointReading, list);
        check("scan_params_aimer_scanning_format", obj.aimer.scanningFormat, list);
        check("scan_params_aimer_aimer_timeout", obj.aimer.aimerTimeout, list);
        check("scan_params_decoder_color_inversion", obj.decoder.colorInversion, list);
        check("scan_params_decoder_mirror", obj.decoder.mirrorInversion, list);
        check("scan_params_decoder_scanning_level", obj.decoder.scanningLevel, list);
        check("scan_params_decoder_filter_setting", obj.decoder.filterSetting, list);
        check("scan_params_decoder_check_count", obj.decoder.checkCount, list);
        return list;
    }

    /**
     * {@link UpcEanJan} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsUpcEanJan(UpcEanJan obj) {
        ArrayList<String> list = new ArrayList<>();

        // Only the decode match count is validated for this symbology, so a valid result holds
        // either no key or just this one.
        check("code_params_upc_ean_jan_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link Code128} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsCode128(Code128 obj) {
        ArrayList<String> list = new ArrayList<>();

        // Min and max length are checked one at a time, each against its own key. Nothing here
        // compares them, so whether min must not exceed max is left to the service.
        check("code_params_code128_min_length", obj.minLength, list);
        check("code_params_code128_max_length", obj.maxLength, list);
        check("code_params_code128_separator_code", obj.separatorCode, list);
        // Example: if the service rejects only maxLength and type is non-null, the result is
        // ["code_params_code128_max_length"].
        check("code_params_code128_type", obj.type, list);
        check("code_params_code128_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link Code39} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsCode39(Code39 obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_code39_min_length", obj.minLength, list);
        check("code_params_code39_max_length", obj.maxLength, list);
        check("code_params_code39_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link Itf} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsItf(Itf obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_itf_min_length", obj.minLength, list);
        check("code_params_itf_max_length", obj.maxLength, list);
        check("code_params_itf_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link Gs1Databar} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsGs1Databar(Gs1Databar obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_gs1_databar_min_length", obj.minLength, list);
        check("code_params_gs1_databar_max_length", obj.maxLength, list);
        // Minimum and maximum row counts are sent under separate keys, so each is judged on its
        // own value only.
        check("code_params_gs1_databar_gs1_databar_expand_stacked_min_number_of_rows", obj.gs1DatabarExpandStackedMinNumberOfRows, list);
        check("code_params_gs1_databar_gs1_databar_expand_stacked_max_number_of_rows", obj.gs1DatabarExpandStackedMaxNumberOfRows, list);
        check("code_params_gs1_databar_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link Datamatrix} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsDatamatrix(Datamatrix obj) {
        ArrayList<String> list = new ArrayList<>();

        // Only the length bounds are validated here. A Datamatrix object whose lengths pass yields
        // an empty list.
        check("code_params_datamatrix_min_length", obj.minLength, list);
        check("code_params_datamatrix_max_length", obj.maxLength, list);
        return list;
    }

    /**
     * {@link QrCode} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsQrCode(QrCode obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_qrcode_min_length", obj.minLength, list);
        check("code_params_qrcode_max_length", obj.maxLength, list);
        return list;
    }

    /**
     * {@link Pdf417} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsPdf417(Pdf417 obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_pdf417_min_length", obj.minLength, list);
        check("code_params_pdf417_max_length", obj.maxLength, list);
        // Which overload handles type depends on its declared type: an enum goes to the null
        // check, while an int or String is sent to the service.
        check("code_params_pdf417_type", obj.type, list);
        return list;
    }

    /**
     * {@link Industrial2Of5} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsIndustrial2Of5(Industrial2Of5 obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_industrial2of5_min_length", obj.minLength, list);
        check("code_params_industrial2of5_max_length", obj.maxLength, list);
        check("code_params_industrial2of5_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link CodabarNw7} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsCodabarNw7(CodabarNw7 obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_codabar_nw7_min_length", obj.minLength, list);
        check("code_params_codabar_nw7_max_length", obj.maxLength, list);
        // Check digit type and the start/stop reporting flag go through the same overload
        // selection as every other field, by their declared types.
        check("code_params_codabar_nw7_check_digit_type", obj.checkDigitType, list);
        check("code_params_codabar_nw7_report_start_stop_code", obj.reportStartStopCode, list);
        check("code_params_codabar_nw7_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link Coop2Of5} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsCoop2Of5(Coop2Of5 obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_coop2of5_min_length", obj.minLength, list);
        check("code_params_coop2of5_max_length", obj.maxLength, list);
        check("code_params_coop2of5_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link Code93} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsCode93(Code93 obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_code93_min_length", obj.minLength, list);
        check("code_params_code93_max_length", obj.maxLength, list);
        check("code_params_code93_decode_match_count", obj.decodeMatchCount, list);
        return list;
    }

    /**
     * {@link CompositeGs1_128} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsCompositeGs1_128(CompositeGs1_128 obj) {
        ArrayList<String> list = new ArrayList<>();

        // The only key for this symbology does not start with the class name but with
        // "code_params_cc_abc_gs1_128", so callers that match reported keys need this exact
        // spelling.
        check("code_params_cc_abc_gs1_128_comp_type", obj.type, list);
        return list;
    }

    /**
     * {@link Postal} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkCodeParamsPostal(Postal obj) {
        ArrayList<String> list = new ArrayList<>();

        check("code_params_postal_min_length", obj.minLength, list);
        check("code_params_postal_max_length", obj.maxLength, list);
        return list;
    }

    /**
     * {@link DataFormat} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkDataFormat(DataFormat obj) {
        ArrayList<String> list = new ArrayList<>();

        // The trim mode, start position and length are checked separately, so the service judges a
        // start position without knowing the length or mode.
        check("data_format_trim_mode", obj.trim.trimMode, list);
        check("data_format_trim_start_position", obj.trim.startPosition, list);
        check("data_format_trim_length", obj.trim.length, list);
        // If prefix and suffix are Strings, their values are passed to checkStringParam unchanged,
        // and any rule on their content is the service's.
        check("data_format_prefix", obj.prefix, list);
        check("data_format_suffix", obj.suffix, list);
        check("data_format_character_set_encoding", obj.characterSetEncoding, list);
        return list;
    }

    /**
     * {@link DataOutput} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkDataOutput(DataOutput obj) {
        ArrayList<String> list = new ArrayList<>();

        // Key stroke settings are checked first and intent settings after them, so in a mixed
        // result the key stroke keys come first.
        check("data_output_keystroke_terminator", obj.keyStrokeOutput.terminator, list);
        check("data_output_keystroke_key_event_delay", obj.keyStrokeOutput.keyEventDelay, list);
        check("data_output_keystroke_delivery_type", obj.keyStrokeOutput.deliveryType, list);
        // Intent action, category, component and class name are each validated alone. Nothing here
        // checks that they fit together.
        check("data_output_intent_action", obj.intentOutput.action, list);
        check("data_output_intent_category", obj.intentOutput.category, list);
        check("data_output_intent_component", obj.intentOutput.component, list);
        check("data_output_intent_class", obj.intentOutput.className, list);
        check("data_output_intent_delivery_type", obj.intentOutput.deliveryType, list);
        return list;
    }

    /**
     * {@link UserFeedback} のパラメータの値をチェックし、問題があった場合は項目のキー名を返す。
     * @param obj -この値をチェックする。
     * @return 不正な値があった場合はキーのリスト。
     */
    public ArrayList<String> checkUserFeedback(UserFeedback obj) {
        ArrayList<String> list = new ArrayList<>();

        // The success and error settings are checked with parallel keys, success first. For
        // example, a null error LED adds "user_feedback_error_led" even when the matching success
        // field passes.
        check("user_feedback_success_sound", obj.success.sound, list);
        check("user_feedback_success_sound_tone", obj.success.soundTone, list);
        check("user_feedback_success_led", obj.success.led, list);
        check("user_feedback_success_on_period", obj.success.onPeriod, list);
        check("user_feedback_success_off_period", obj.success.offPeriod, list);
        check("user_feedback_success_repeat_count", obj.success.repeatCount, list);
        // Reading obj.error throws NullPointerException here if it is null, after all six success
        // checks have already been made.
        check("user_feedback_error_sound", obj.error.sound, list);
        check("user_feedback_error_sound_tone", obj.error.soundTone, list);
        check("user_feedback_error_led", obj.error.led, list);
        check("user_feedback_error_on_period", obj.error.onPeriod, list);
        check("user_feedback_error_off_period", obj.error.offPeriod, list);
        check("user_feedback_error_repeat_count", obj.error.repeatCount, list);
        return list;
    }
}
