// Stand-in for the Chainway (rscja) device API's com.rscja.deviceapi.RFIDWithISO14443A, the
// ISO 14443A card reader of C4000 devices. Not the vendor's SDK: only the members this app calls,
// plus feed(...).
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.SimpleRFIDEntity;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The card reader. To read a card without the device, call
 * {@code RFIDWithISO14443A.feed(id, type, data)} and then start reading: the next request()
 * returns that card. request() returns null when nothing was fed.
 */
public class RFIDWithISO14443A
{
  private static final ConcurrentLinkedQueue<SimpleRFIDEntity> fed = new ConcurrentLinkedQueue<SimpleRFIDEntity>();
  private static RFIDWithISO14443A instance;

  private RFIDWithISO14443A()
  {
  }

  public static synchronized RFIDWithISO14443A getInstance_2()
  {
    if (instance == null)
    {
      instance = new RFIDWithISO14443A();
    }
    return instance;
  }

  public boolean init()
  {
    return true;
  }

  public void free()
  {
  }

  public SimpleRFIDEntity request()
  {
    return fed.poll();
  }

  /**
   * Queues a card for the next request().
   */
  public static void feed(String id, String type, String data)
  {
    fed.add(new SimpleRFIDEntity(id, type, data));
  }
}
