package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for Composite code type CC-A/B/C (GS1-128)
 */
public class CompositeGs1_128 {
	/**
	 * CC-A/B and/or CC-C
	 */
	public DecodeType type;

	/**
	 * CC-A/B and/or CC-C
	 */
	public enum DecodeType {
		/**
		 * BOTH covers CC-A/B and CC-C. type stays null until set.
		 */
		CC_AB, CC_C, BOTH
	};
}
