package com.fendelin.autoid.sdk.scan.scanparams.codeParams;

/**
 * Setting for GS1 DataBar code type
 */
public class Gs1Databar {
	/**
	 * Decodable code length (minimum)
	 */
	public int minLength;
	/**
	 * Decodable code length (maximum)
	 */
	public int maxLength;
	/**
	 * GS1 DataBar Expanded
	 */
	public boolean gs1DatabarExpanded;
	/**
	 * GS1 DataBar Expanded Stacked
	 */
	public boolean gs1DatabarExpandStacked;
	/**
	 * GS1 DataBar Expanded Stacked: number of rows (minimum)
	 */
	public int gs1DatabarExpandStackedMinNumberOfRows;
	/**
	 * GS1 DataBar Expanded Stacked: number of rows (maximum)
	 */
	public int gs1DatabarExpandStackedMaxNumberOfRows;
	/**
	 * GS1 DataBar Limited
	 */
	public boolean gs1DatabarLimited;
	/**
	 * GS1 DataBar
	 */
	public boolean gs1Databar;
	/**
	 * GS1 DataBar Stacked
	 */
	public boolean gs1DatabarStacked;
	/**
	 *  Number of decoded matches for decoding
	 */
	public int decodeMatchCount;
}
