/*
 * Holds one set of feedback settings for a scan outcome as public, mutable fields with no checks
 * of their own: sound type and tone, vibration, LED colour and LED blink timing. Each default
 * method overwrites every field, so calling one after the other leaves only the second one's
 * values.
 */
package com.fendelin.autoid.sdk.scan.scanparams.userfeedback;

/**
 *  スキャン成功時／エラー発生時のフィードバック（LED・サウンド・振動）設定
 */
public class FeedbackParams {

    /**
     * LEDを示す値
     */
    public enum Led {
        /**
         * 点灯しない（無効）
         */
        DISABLE,
        /**
         * 緑
          */
        GREEN,
        /**
         * 赤
         */
        RED,
        /**
         * 黄
         */
        YELLOW,
        /**
         * 水色
         */
        CYAN,
        /**
         * マゼンタ
         */
        MAGENTA,
        /**
         * 青
         */
        BLUE,
        /**
         * 白
         */
        WHITE
    }

    /**
     * サウンドを示す値
     */
    public enum SoundType {
        /**
         * 鳴らない（無効）
         */
        DISABLE,
        /**
         * ビープ
         */
        BUZZER
    }

    /**
     * サウンドの種別。
     */
    public SoundType sound;
    /**
     * バイブレーターを動作させるか。
     */
    public boolean vibrator;
    /**
     * LEDの色。
     */
    public Led led;
    /**
     * サウンドの音程を示す値。
     */
    public int soundTone;
    /**
     * LEDが点灯する長さ.単位はms。
     */
    public int onPeriod;
    /**
     * LEDが消灯する長さ。単位はms。
     */
    public int offPeriod;
    /**
     * LEDが点灯と消灯のサイクルを繰り返す回数。
     */
    public int repeatCount;

    /**
     * 読み取り成功時の, サウンド・LED・振動の設定のデフォルト値を設定する。
     */
    public void setDefaultSuccessParams() {
        // Success default: buzzer, vibration and a green LED, with one cycle of 100 ms on and 0 ms
        // off, which gives a single 100 ms flash.
        sound = SoundType.BUZZER;
        vibrator = true;
        led = Led.GREEN;
        soundTone = 16;
        onPeriod = 100;
        offPeriod = 0;
        repeatCount = 1;
    }

    /**
     * 読み取り失敗時の, サウンド・LED・振動の設定のデフォルト値を設定する。
     */
    public void setDefaultErrorParams() {
        // The error default turns sound, vibration and the LED off, but still writes the same tone
        // and timing values as the success default.
        sound = SoundType.DISABLE;
        vibrator = false;
        led = Led.DISABLE;
        soundTone = 16;
        onPeriod = 100;
        offPeriod = 0;
        repeatCount = 1;
    }

}
