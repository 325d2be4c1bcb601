// Stand-in for the Datalogic scanner SDK's com.datalogic.decode.ReadListener (DL40 devices).
// Not the vendor's SDK: only the member this app calls.
package com.datalogic.decode;

public interface ReadListener
{
  void onRead(DecodeResult decodeResult);
}
