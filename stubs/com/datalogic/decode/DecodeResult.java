// Stand-in for the Datalogic scanner SDK's com.datalogic.decode.DecodeResult (DL40 devices).
// Not the vendor's SDK: only the member this app calls. Made by BarcodeManager.feed.
package com.datalogic.decode;

public class DecodeResult
{
  private final byte[] rawData;

  DecodeResult(byte[] rawData)
  {
    this.rawData = rawData;
  }

  public byte[] getRawData()
  {
    return rawData;
  }
}
