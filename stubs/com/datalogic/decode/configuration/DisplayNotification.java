// Stand-in for the Datalogic scanner SDK's com.datalogic.decode.configuration.DisplayNotification
// (DL40 devices). Not the vendor's SDK: only the members this app calls.
package com.datalogic.decode.configuration;

import com.datalogic.decode.BarcodeManager;

/**
 * The device's display notification setting. A new object reads the stored value; store() writes
 * the object's value back.
 */
public class DisplayNotification
{
  private static Boolean storedEnable = Boolean.TRUE;

  public final Setting enable = new Setting();

  public DisplayNotification(BarcodeManager manager)
  {
    enable.set(storedEnable);
  }

  public void store(BarcodeManager manager, boolean save)
  {
    storedEnable = enable.get();
  }

  /**
   * One value of the setting.
   */
  public static class Setting
  {
    private Boolean value;

    public Boolean get()
    {
      return value;
    }

    public void set(Boolean value)
    {
      this.value = value;
    }
  }
}
