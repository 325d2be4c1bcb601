// Stand-in for the Chainway (rscja) device API's com.rscja.deviceapi.Barcode2D, the 2D barcode
// reader of C4000 devices. Not the vendor's SDK: only the members this app calls, plus feed(String).
package com.rscja.deviceapi;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The 2D barcode reader. To scan without the device, call {@code Barcode2D.feed("code")} and
 * then pull the trigger (the app's scan key): the next scan() returns the fed code. scan()
 * returns null when nothing was fed.
 */
public class Barcode2D
{
  private static final ConcurrentLinkedQueue<String> fed = new ConcurrentLinkedQueue<String>();
  private static Barcode2D instance;

  private Barcode2D()
  {
  }

  public static synchronized Barcode2D getInstance()
  {
    if (instance == null)
    {
      instance = new Barcode2D();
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
