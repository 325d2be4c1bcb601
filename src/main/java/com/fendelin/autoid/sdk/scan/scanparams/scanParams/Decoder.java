package com.fendelin.autoid.sdk.scan.scanparams.scanParams;

/**
 * Setting for decoding
 */
public class Decoder {
	/**
	 * black and white bar inversion, auto discrimination
	 */
	public ColorInversion colorInversion;
	/**
	 * Normal/reversal reading
	 */
	public MirrorInversion mirrorInversion;
	/**
	 * Illumination LED setting
	 */
	public boolean illuminationLed;
	/**
	 * Scanning level (reading speed)
	 */
	public ScanningLevel scanningLevel;
	/**
	 * Image filter setting
	 */
	public FilterSetting filterSetting;
	/**
	 * Reading continuity count of code data. If this value is set to 2, the same data will be read from continuous 2 frames.
	 */
	public int checkCount;

	/**
	 * black and white bar inversion, auto discrimination
	 */
	@SuppressWarnings("unused")
	public enum ColorInversion {
		BLACK_ON_WHITE, WHITE_ON_BLACK, AUTO
	}

	/**
	 * Normal/reversal reading
	 */
	public enum MirrorInversion {
		DISABLE, INVERSION, rsv
	}

	/**
	 * Scanning level (reading speed)
	 */
	@SuppressWarnings("unused")
	public enum ScanningLevel {
		NORMAL, HARD
	}

	/**
	 * Image filter setting
	 */
	public enum FilterSetting {
		DISABLE, EXPAND_BLACK_WEAK, SHRINK_BLACK_WEAK, NOISE_REDUCE_WEAK, EXPAND_BLACK_STRONG, SHRINK_BLACK_STRONG, NOISE_REDUCE_STRONG
	}

	/**
	 * Set the default value
	 */
	public void setDefault() {
		// Black bars on white are expected by default; AUTO also accepts inverted codes.
		this.colorInversion = ColorInversion.BLACK_ON_WHITE;
		this.mirrorInversion = MirrorInversion.DISABLE;
		this.illuminationLed = true;
		this.scanningLevel = ScanningLevel.NORMAL;
		this.filterSetting = FilterSetting.DISABLE;
		// A checkCount of 1 accepts data read from a single frame; 2 needs the same data in 2
		// continuous frames.
		this.checkCount = 1;
	}
}
