// Stand-in for Zebra EMDK's com.symbol.emdk.EMDKResults (TC2x devices). Not the vendor's SDK:
// only the members this app calls.
package com.symbol.emdk;

public class EMDKResults {

	public STATUS_CODE statusCode;

	EMDKResults(STATUS_CODE statusCode) {
		this.statusCode = statusCode;
	}

	public enum STATUS_CODE {
		SUCCESS
	}
}
