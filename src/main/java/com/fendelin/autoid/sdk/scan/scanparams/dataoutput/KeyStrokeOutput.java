package com.fendelin.autoid.sdk.scan.scanparams.dataoutput;

/**
 * Data output setting: Show decoded data
 */
public class KeyStrokeOutput {
	/**
	 * Enable/Disable data output
	 */
	public boolean enabled;
	/**
	 * Through InputConnection/sending 'Key Event'
	 */
	public DeliveryType deliveryType;
	/**
	 * Key char(Terminator) after output
	 */
	public Terminator terminator;

	/**
	 * Delay between sent key events
	 * Valid only when using KeyEvent
	 */
	public int keyEventDelay;

	/**
	 * Set the default value
	 */
	public void setDefault() {
		this.enabled = true;
		// Data is delivered through InputConnection by default, so keyEventDelay has no effect
		// until deliveryType is KEY_EVENT.
		this.deliveryType = DeliveryType.INPUT_CONNECTION;
		// No terminator key is sent after the data by default.
		this.terminator = Terminator.NONE;
		this.keyEventDelay = 0;
	}

	/**
	 * Through InputConnection/sending 'Key Event'
	 */
	@SuppressWarnings("unused")
	public enum DeliveryType {
		INPUT_CONNECTION, KEY_EVENT
	};

	/**
	 * Key char (Terminator) after output
	 */
	@SuppressWarnings("unused")
	public enum Terminator {
		NONE, TAB_KEY, ENTER_KEY, CTRL_ENTER_KEY
	};
}
