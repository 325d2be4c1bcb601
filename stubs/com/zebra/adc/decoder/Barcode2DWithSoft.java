// Stand-in for com.zebra.adc.decoder.Barcode2DWithSoft, the software-decoded 2D barcode reader
// of C4000 devices. Not the vendor's SDK: only the members this app calls, plus feed(String).
package com.zebra.adc.decoder;

import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The 2D barcode reader. To scan without the device, call {@code Barcode2DWithSoft.feed("code")}
 * and then pull the trigger (the app's scan key): the next scan() hands the fed code to the scan
 * callback as onScanComplete(0, length, bytes). scan() reports nothing when nothing was fed.
 */
public class Barcode2DWithSoft
{
  private static final ConcurrentLinkedQueue<String> fed = new ConcurrentLinkedQueue<String>();
  private static Barcode2DWithSoft instance;

  private ScanCallback scanCallback;

  private Barcode2DWithSoft()
  {
  }

  public static synchronized Barcode2DWithSoft getInstance()
  {
    if (instance == null)
    {
      instance = new Barcode2DWithSoft();
    }
    return instance;
  }

  public boolean open(Context context)
  {
    return true;
  }

  public void close()
  {
  }

  public void setParameter(int parameter, int value)
  {
  }

  public void setScanCallback(ScanCallback scanCallback)
  {
    this.scanCallback = scanCallback;
  }

  /**
   * Delivers the next fed code to the scan callback, on the calling thread.
   */
  public void scan()
  {
    String code = fed.poll();
    if (code != null && scanCallback != null)
    {
      byte[] bytes = code.getBytes();
      scanCallback.onScanComplete(0, bytes.length, bytes);
    }
  }

  public void stopScan()
  {
  }

  /**
   * Queues a code for the next scan().
   */
  public static void feed(String code)
  {
    fed.add(code);
  }

  /**
   * Receives the result of scan(): a status (0 or more when decoded), the data length and the data.
   */
  public interface ScanCallback
  {
    void onScanComplete(int status, int length, byte[] data);
  }
}
