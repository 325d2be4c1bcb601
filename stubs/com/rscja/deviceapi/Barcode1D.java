// Stand-in for the Chainway (rscja) device API's com.rscja.deviceapi.Barcode1D, the 1D barcode
// reader of C4000 devices. Not the vendor's SDK: only the members this app calls, plus feed(String).
package com.rscja.deviceapi;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The 1D barcode reader. To scan without the device, call {@code Barcode1D.feed("code")} and
 * then pull the trigger (the app's scan key): the next scan() returns the fed code. scan()
 * returns null when nothing was fed.
 */
public class Barcode1D
{
  private static final ConcurrentLinkedQueue<String> fed = new ConcurrentLinkedQueue<String>();
  private static Barcode1D instance;

  private Barcode1D()
  {
  }

  public static synchronized Barcode1D getInstance()
  {
    if (instance == null)
    {
      instance = new Barcode1D();
    }
    return instance;
  }

  public boolean open()
  {
    return true;
  }

  public void close()
  {
  }

  public String scan()
  {
    return fed.poll();
  }

  /**
   * Queues a code for the next scan().
   */
  public static void feed(String code)
  {
    fed.add(code);
  }
}
