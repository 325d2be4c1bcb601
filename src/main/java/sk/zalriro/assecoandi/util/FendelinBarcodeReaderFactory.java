/*
 * Switches the Fendelin scanner's output from simulated keystrokes to a data listener, so
 * successful decodes reach the owning activity as strings. init captures the scanner's current
 * code-type and output settings and disables keystroke output; release writes the captured
 * settings back and unregisters; destroy frees the scan manager. init must run before release,
 * because before that the captured settings are still fresh objects and keystroke output is
 * assumed enabled.
 */
package sk.zalriro.assecoandi.util;

import android.app.Activity;
import android.os.Build;

import com.fendelin.autoid.sdk.scan.DecodeResult;
import com.fendelin.autoid.sdk.scan.ScanManager;
import com.fendelin.autoid.sdk.scan.scanparams.CodeType;
import com.fendelin.autoid.sdk.scan.scanparams.DataOutput;

import sk.zalriro.assecoandi.activity.EditPreInventoryActivity;

/**
 * Switches the Fendelin scanner from keystroke output to a data listener and restores the previous
 * output on release.
 */
public class FendelinBarcodeReaderFactory implements ScanManager.DataListener
{

  private OnBarcodeReadedListener listener;
  private ScanManager scanManager;
  private final CodeType defaultCodeType = new CodeType();
  private final DataOutput dataOutput = new DataOutput();
  /**
   * Keystroke output flag read in configScanner and restored by release; it defaults to true until
   * init has run.
   */
  private boolean defaultKeyStrokeEnabled = true;

  public FendelinBarcodeReaderFactory(Activity activity)
  {
    this.scanManager = ScanManager.createScanManager(activity);
    // The activity must be an EditPreInventoryActivity, which receives the barcodes; any other
    // activity makes this cast throw ClassCastException.
    this.listener = (EditPreInventoryActivity) activity;
  }

  public void init()
  {
    this.scanManager.unlockScanner();
    configScanner();

    // Register a listener
    this.scanManager.addDataListener(this);
  }

  public void release()
  {
    scanManager.unlockScanner();
    // Both saved configurations are written back before the listener is removed, while the scanner
    // is unlocked.
    scanManager.setConfig(defaultCodeType);
    dataOutput.keyStrokeOutput.enabled = defaultKeyStrokeEnabled;
    this.scanManager.setConfig(dataOutput);
    scanManager.removeDataListener(this);
  }

  /**
   * Frees the scan manager itself; release should be called first so the keystroke output setting
   * is restored.
   */
  public void destroy()
  {
    scanManager.releaseScanManager();
  }

  @Override
  public void onDataReceived(DecodeResult decodeResult)
  {
    // Only successful decodes are forwarded; every other result is dropped without notice.
    if (decodeResult.getResult().equals(DecodeResult.Result.SUCCESS))
    {
      final String barcode = decodeResult.getData();
      this.listener.onBarcodeReaded(barcode);
    }
  }

  private void configScanner()
  {
    // Remember the current configuration
    scanManager.getConfig(this.defaultCodeType);
    // getConfig fills the passed objects with the current settings, which release later writes
    // back.
    scanManager.getConfig(this.dataOutput);

    defaultKeyStrokeEnabled = dataOutput.keyStrokeOutput.enabled;

    dataOutput.keyStrokeOutput.enabled = false;
    scanManager.setConfig(dataOutput);
  }

  public static boolean isFendelinDevice()
  {
    // Matches the device model name, ignoring case.
    return Build.MODEL.equalsIgnoreCase("DX-A400");
  }

  /**
   * Listener for read barcode events.
   */
  public interface OnBarcodeReadedListener
  {
    void onBarcodeReaded(String barcode);
  }

}
