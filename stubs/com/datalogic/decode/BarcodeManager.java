// Stand-in for the Datalogic scanner SDK's com.datalogic.decode.BarcodeManager (DL40 devices).
// Not the vendor's SDK: only the members this app calls, plus feed(String) for tests and tries.
package com.datalogic.decode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's scan engine. To scan without the device, call {@code BarcodeManager.feed("code")}:
 * every read listener of every manager not yet released gets onRead with that code, as a press
 * of the trigger would give it.
 */
public class BarcodeManager
{
  private static final List<BarcodeManager> managers = new ArrayList<BarcodeManager>();

  private final List<ReadListener> listeners = new ArrayList<ReadListener>();

  public BarcodeManager()
  {
    managers.add(this);
  }

  public void addReadListener(ReadListener listener)
  {
    listeners.add(listener);
  }

  public void removeReadListener(ReadListener listener)
  {
    listeners.remove(listener);
  }

  public void stopDecode()
  {
  }

  public void release()
  {
    listeners.clear();
    managers.remove(this);
  }

  /**
   * Delivers a scanned code to the read listeners, on the calling thread.
   */
  public static void feed(String code)
  {
    DecodeResult result = new DecodeResult(code.getBytes(StandardCharsets.US_ASCII));
    for (BarcodeManager manager : new ArrayList<BarcodeManager>(managers))
    {
      for (ReadListener listener : new ArrayList<ReadListener>(manager.listeners))
      {
        listener.onRead(result);
      }
    }
  }
}
