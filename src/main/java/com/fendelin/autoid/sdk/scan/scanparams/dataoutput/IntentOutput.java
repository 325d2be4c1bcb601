package com.fendelin.autoid.sdk.scan.scanparams.dataoutput;

/**
 * Data output setting: Send decoded data in an intent
 */
public class IntentOutput {
	/**
	 * Enable/Disable data output
	 */
	public boolean enabled;
	/**
	 * Intent action
	 */
	public String action;
	/**
	 * Intent category
	 */
	public String category;
	/**
	 * Intent component
	 */
	public String component;
	/**
	 * Intent class name
	 */
	public String className;
	/**
	 * How the intent is delivered
	 */
	public DeliveryType deliveryType;

	/**
	 * How the intent is delivered
	 */
	public enum DeliveryType {
		/**
		 * enabled starts false, so there is no intent output until it is set. deliveryType is null
		 * until chosen.
		 */
		BROADCAST, START_ACTIVITY
	};
}
