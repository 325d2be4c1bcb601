// Stand-in for Zebra EMDK's com.symbol.emdk.barcode.ScannerConfig (TC2x devices). Not the
// vendor's SDK: only the members this app calls.
package com.symbol.emdk.barcode;

public class ScannerConfig {

	public final DecoderParams decoderParams = new DecoderParams();

	public static class DecoderParams {
		public final Decoder ean8 = new Decoder();
		public final Decoder ean13 = new Decoder();
		public final Decoder code39 = new Decoder();
		public final Decoder code128 = new Decoder();
	}

	/**
	 * One symbology's decoder.
	 */
	public static class Decoder {
		public boolean enabled;
	}
}
