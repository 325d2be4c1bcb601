/*
 * Receives scans from the Datalogic decoder of the DL40 device and forwards each as an ASCII
 * string to one listener, optionally showing it in a toast. init creates the barcode manager,
 * turns off the decoder's own display notification and registers this object as the read listener.
 * release undoes these steps in reverse order, restoring the previous notification setting before
 * the manager is released, and also clears the listener. Calling init again after release starts a
 * fresh manager.
 */
package sk.zalriro.assecoandi.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.decode.configuration.DisplayNotification;

import java.io.UnsupportedEncodingException;

public class DL40BarcodeReaderFactory implements ReadListener
{
  public static final String DL40_DEVICE_MODEL = "dl40";

  private Context context;
  private BarcodeManager barcodeManager;
  private OnBarcodeReadedListener listener;
  /**
   * When true, each decoded barcode is also shown in a long toast.
   */
  private boolean showToastOnRead = false;
  /**
   * Notification setting captured by init and written back by release; it stays null until init
   * has run.
   */
  private Boolean displayNotificationPreviousValue;

  public DL40BarcodeReaderFactory(Context context, boolean showToastOnRead)
  {
    this.context = context;
    this.showToastOnRead = showToastOnRead;
  }

  public void init()
  {
    // Repeated calls while a manager exists do nothing, so the listener is registered only once.
    if (barcodeManager == null)
    {
      barcodeManager = new BarcodeManager();

      //Disable DisplayNotification
      DisplayNotification displayNotification = new DisplayNotification(barcodeManager);

      displayNotificationPreviousValue = displayNotification.enable.get();
      displayNotification.enable.set(false);

      try
      {
        // A failure to store the setting is only logged; reads are still delivered with the system
        // notification left on.
        displayNotification.store(barcodeManager, false);
      }
      catch (Exception ex)
      {
        Log.e(getClass().getSimpleName(), "Could not disable DisplayNotification.", ex);
      }

      barcodeManager.addReadListener(this);
    }
  }

  public void release()
  {
    if (barcodeManager != null)
    {
      // Decoding is stopped and the listener removed first, so no read arrives while the manager
      // is being torn down.
      barcodeManager.stopDecode();
      barcodeManager.removeReadListener(this);

      //Restore DisplayNotification, stored back while the manager is still open
      DisplayNotification displayNotification = new DisplayNotification(barcodeManager);
      displayNotification.enable.set(displayNotificationPreviousValue);
      try
      {
        displayNotification.store(barcodeManager, false);
      }
      catch (Exception ex)
      {
        Log.e(getClass().getSimpleName(), "Could not restore DisplayNotification.", ex);
      }

      barcodeManager.release();

      // The listener is dropped too, so it must be set again after the next init.
      setOnBarcodeReadedListener(null);

      barcodeManager = null;
    }
  }

  public void setOnBarcodeReadedListener(OnBarcodeReadedListener listener)
  {
    this.listener = listener;
  }

  public static boolean isDL40Device()
  {
    return Build.MODEL.equalsIgnoreCase(DL40BarcodeReaderFactory.DL40_DEVICE_MODEL);
  }

  /**
   * @see com.datalogic.decode.ReadListener#onRead(com.datalogic.decode.DecodeResult)
   */
  @Override
  public void onRead(DecodeResult decodeResult)
  {
    try
    {
      // The raw bytes are decoded as ASCII; the checked encoding exception below is only logged
      // and the read is dropped.
      final String barcode = new String(decodeResult.getRawData(), "ASCII");

      if (showToastOnRead)
      {
        Toast.makeText(context, barcode, Toast.LENGTH_LONG).show();
      }

      if (listener != null)
      {
        listener.onBarcodeReaded(barcode);
      }
    }
    catch (UnsupportedEncodingException ex)
    {
      Log.e(getClass().getSimpleName(), ex.getMessage(), ex);
    }
  }

  /**
   * Listener for read barcode events.
   */
  public interface OnBarcodeReadedListener
  {
    void onBarcodeReaded(String barcode);
  }
}
