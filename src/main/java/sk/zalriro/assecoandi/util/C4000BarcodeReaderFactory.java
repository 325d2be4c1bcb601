/*
 * Drives the built-in 1D, 2D, software 2D or RFID reader of the C4000 device and reports each read
 * to one listener. The constructor obtains the SDK reader singleton for its type, init opens it on
 * a background task behind a progress dialog, and readCardNumber triggers one read. stop releases
 * every opened reader, after which init must be called again before reading. Hardware calls run
 * only when the device model is exactly "C4000", so on other devices every public entry point
 * except the setters and isC4000Device does nothing. The readingInProgress flag keeps a second
 * read from starting while a reading task is still running.
 */
package sk.zalriro.assecoandi.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.rscja.deviceapi.Barcode1D;
import com.rscja.deviceapi.Barcode2D;
import com.rscja.deviceapi.RFIDWithISO14443A;
import com.rscja.deviceapi.entity.SimpleRFIDEntity;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import sk.zalriro.assecoandi.R;

public class C4000BarcodeReaderFactory
{
  /**
   * Reader types passed to the constructor; they are numbered apart from the BARCODE_DEVICE_*
   * values in Consts (for example D1 is 2 here but 1 there), so callers must map between them.
   */
  public final static int READING_TYPE_RFID = 1;
  public final static int READING_TYPE_BARCODE_D1 = 2;
  public final static int READING_TYPE_BARCODE_D2 = 3;
  public final static int READING_TYPE_BARCODE_D2_SOFT = 4;

  private Activity context;
  private int type;
  private OnCardReadedListener listener;
  private RFIDWithISO14443A rfid;
  private Barcode1D bc1d;
  private Barcode2D bc2d;
  private Barcode2DWithSoft bc2dSoft;

  /**
   * One tone generator per instance produces the beep played after every successful read, at
   * maximum notification volume.
   */
  private ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
  /**
   * Volatile because it is set and cleared on the UI thread and reset by the background init task.
   */
  private volatile boolean readingInProgress = false;
  private AsyncTask taskReading;
  /**
   * When true, the reading dialog is dismissed before the listener runs instead of after the task
   * ends.
   */
  private boolean closeDialogBeforeListener = false;

  public C4000BarcodeReaderFactory(Activity context, int type)
  {
    this.context = context;
    this.type = type;

    // Fails fast: an unknown type or an SDK that cannot supply the reader throws
    // IllegalStateException here, before anything is opened.
    validReaders();
  }

  /**
   * Obtains the SDK singleton for the configured type only if it is not held yet, so it is safe to
   * call again from init after stop has nulled the fields. Every SDK failure is rethrown as
   * IllegalStateException with the original as cause.
   */
  private void validReaders()
  {
    switch (type)
    {
    case READING_TYPE_BARCODE_D2_SOFT:
      try
      {
        if (bc2dSoft == null)
        {
          bc2dSoft = Barcode2DWithSoft.getInstance();
        }

      }
      catch (Exception ex)
      {
        throw new IllegalStateException(ex.getMessage(), ex);
      }
      break;

    case READING_TYPE_BARCODE_D2:
      try
      {
        if (bc2d == null)
        {
          bc2d = Barcode2D.getInstance();
        }

      }
      catch (Exception ex)
      {
        throw new IllegalStateException(ex.getMessage(), ex);
      }
      break;

    case READING_TYPE_BARCODE_D1:
      try
      {
        if (bc1d == null)
        {
          bc1d = Barcode1D.getInstance();
        }
      }
      catch (Exception ex)
      {
        throw new IllegalStateException(ex.getMessage(), ex);
      }
      break;

    case READING_TYPE_RFID:
      // valids are done in asynctask method during initialization
      break;

    default:
      throw new IllegalStateException("Unknown type.");
    }
  }

  private boolean isRightDevice()
  {
    return Build.MODEL.equals("C4000");
  }

  public void init()
  {
    if (!isRightDevice())
    {
      return;
    }

    // The reader is opened off the UI thread while a non-cancelable dialog blocks the user; the
    // dialog is dismissed in onPostExecute whether opening succeeded or not.
    new AsyncTask()
    {
      private ProgressDialog pd;

      @Override
      protected void onPreExecute()
      {
        this.pd = new ProgressDialog(context);
        this.pd.setTitle(null);
        this.pd.setMessage(context.getText(R.string.initialization));
        this.pd.setCancelable(false);
        this.pd.setIndeterminate(true);
        this.pd.show();
      }

      @Override
      protected Object doInBackground(Object... pms)
      {
        try
        {
          validReaders();

          switch (type)
          {
          case READING_TYPE_BARCODE_D2_SOFT:
            // open needs the activity, and the scan callback is registered only after a successful
            // open, since soft scans report back only through that callback.
            if (bc2dSoft.open(context))
            {
              // decoder parameters
              bc2dSoft.setParameter(324, 1);
              bc2dSoft.setParameter(300, 0);
              bc2dSoft.setParameter(361, 0);
              bc2dSoft.setScanCallback(new Barcode2DWithSoft.ScanCallback()
              {
                public void onScanComplete(int status, int length, byte[] bytes)
                {
                  // Reads with a negative status or no bytes are ignored silently, without a beep
                  // or a warning.
                  if (listener != null && status >= 0 && bytes != null && bytes.length > 0)
                  {
                    tg.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
                    // The bytes are decoded with the platform default charset and trimmed before
                    // being passed on, with no raw payload.
                    String code = new String(bytes);
                    listener.onCardReaded(code.trim(), "BARCODE_D2_SOFT", null);
                  }
                }
              });

            }
            else
            {
              throw new IllegalStateException();
            }
            break;
          case READING_TYPE_BARCODE_D2:
            if (!bc2d.open())
            {
              throw new IllegalStateException();
            }
            break;

          case READING_TYPE_BARCODE_D1:
            if (!bc1d.open())
            {
              throw new IllegalStateException();
            }
            break;

          case READING_TYPE_RFID:
            if (rfid == null)
            {
              rfid = RFIDWithISO14443A.getInstance_2();
            }
            if (!rfid.init())
            {
              throw new IllegalStateException();
            }
            break;
          }

          // Reached only when opening succeeded; any failure above goes to the catch, which logs
          // it and posts the warning dialog to the UI thread.
          readingInProgress = false;
        }
        catch (Exception ex)
        {
          Log.w(C4000BarcodeReaderFactory.class.getSimpleName(), ex.getMessage(), ex);

          context.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              DialogUtils.prepareWarningDialog(context, R.string.could_not_initialize_reader).show();
            }
          });

        }
        return null;
      }

      @Override
      protected void onPostExecute(Object o)
      {
        if (this.pd != null)
        {
          this.pd.dismiss();
        }
      }
    }.execute();
  }

  /**
   * Closes and nulls every reader that is held, whatever the configured type, so a later init must
   * obtain and open them again.
   */
  public void stop()
  {
    if (!isRightDevice())
    {
      return;
    }

    if (rfid != null)
    {
      rfid.free();
      rfid = null;
    }

    if (bc1d != null)
    {
      bc1d.close();
      bc1d = null;
    }

    if (bc2d != null)
    {
      bc2d.close();
      bc2d = null;
    }

    if (bc2dSoft != null)
    {
      bc2dSoft.close();
      bc2dSoft = null;
    }

    readingInProgress = false;
  }

  /**
   * Only the software 2D scanner has a scan that runs on past the call, so for the other types
   * this does nothing.
   */
  public void stopCardReading()
  {
    if (type == READING_TYPE_BARCODE_D2_SOFT)
    {
      bc2dSoft.stopScan();
    }
  }

  /**
   * Does nothing while a reading task is still running. For the software 2D scanner it only starts
   * a scan, whose result arrives through the callback set in init with no dialog and no
   * readingInProgress guard. Every other type runs a blocking read on a background task behind a
   * dialog telling the user what to aim at or attach.
   */
  public void readCardNumber()
  {
    if (!isRightDevice())
    {
      return;
    }

    if (readingInProgress)
    {
      return;
    }

    if (type == READING_TYPE_BARCODE_D2_SOFT)
    {
      bc2dSoft.scan();
      return;
    }

    taskReading = new AsyncTask()
    {
      private ProgressDialog pd;

      @Override
      protected void onPreExecute()
      {
        // Set on the UI thread before the background work starts, so a second tap is rejected at
        // once.
        readingInProgress = true;

        this.pd = new ProgressDialog(context);
        this.pd.setTitle(null);

        switch (type)
        {
        case READING_TYPE_RFID:
          this.pd.setMessage(context.getText(R.string.attach_card_chip));
          break;

        case READING_TYPE_BARCODE_D1:
          this.pd.setMessage(context.getText(R.string.aim_beam_on_barcode));
          break;

        case READING_TYPE_BARCODE_D2:
          this.pd.setMessage(context.getText(R.string.aim_beam_on_qr));
          break;

        }

        this.pd.setCancelable(false);
        this.pd.setIndeterminate(true);
        this.pd.show();
      }

      @Override
      protected Object doInBackground(Object... params)
      {
        try
        {

          switch (type)
          {
          case READING_TYPE_RFID:
            SimpleRFIDEntity sre = null;

            // Polls up to 30 times with a 100 ms pause after each empty result, giving the user
            // roughly three seconds to attach the chip before the warning is shown.
            for (int i = 0; i < 30; i++)
            {
              sre = rfid.request();
              if (sre != null && sre.getId() != null && !sre.getId().isEmpty())
              {
                break;
              }
              Thread.sleep(100);
            }

            if (sre != null && sre.getId() != null && !sre.getId().isEmpty())
            {
              tg.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
              if (listener != null)
              {
                // The dismissal is only posted to the UI thread, so it may still be pending while
                // the listener runs; the listener itself runs on the background thread.
                if (isCloseDialogBeforeListener())
                {
                  closeDialogInUIThread();
                }

                // The listener receives the chip id, the type reported by the SDK and its data as
                // the raw value.
                listener.onCardReaded(sre.getId(), sre.getType(), sre.getData());
              }
            }
            else
            {
              context.runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  DialogUtils.prepareWarningDialog(context, R.string.could_not_read_card_chip).show();
                }
              });
            }
            break;

          case READING_TYPE_BARCODE_D1:
            String result1d = null;

            // Two scan attempts; unlike RFID, an empty result after both is not reported to the
            // user at all.
            for (int i = 0; i < 2; i++)
            {
              result1d = bc1d.scan();
              if (result1d != null && !result1d.trim().isEmpty())
              {
                break;
              }
            }

            if (result1d != null && !result1d.trim().isEmpty())
            {
              tg.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
              if (listener != null)
              {
                if (isCloseDialogBeforeListener())
                {
                  closeDialogInUIThread();
                }

                // The result is tested after trimming but passed on untrimmed.
                listener.onCardReaded(result1d, "BARCODE_D1", null);
              }
            }

            break;

          case READING_TYPE_BARCODE_D2:
            String result2d = null;

            for (int i = 0; i < 2; i++)
            {
              result2d = bc2d.scan();
              if (result2d != null && !result2d.trim().isEmpty())
              {
                break;
              }
            }

            if (result2d != null && !result2d.trim().isEmpty())
            {
              tg.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
              if (listener != null)
              {
                if (isCloseDialogBeforeListener())
                {
                  closeDialogInUIThread();
                }

                listener.onCardReaded(result2d, "BARCODE_D2", null);
              }
            }

            break;
          }

        }
        catch (Exception ex)
        {
          // Exceptions thrown by the listener also end up here and are shown as a card reading
          // failure.
          Log.w(C4000BarcodeReaderFactory.class.getSimpleName(), ex.getMessage(), ex);
          context.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              DialogUtils.prepareWarningDialog(context, R.string.card_reading_failure).show();
            }
          });

        }
        return null;
      }

      private void closeDialogInUIThread()
      {
        context.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            closeDialog();
          }
        });
      }

      // Nulling the dialog makes the second call from onPostExecute a no-op when the dialog was
      // already closed before the listener ran.
      private void closeDialog()
      {
        if (this.pd != null)
        {
          this.pd.dismiss();
          this.pd = null;
        }
      }

      @Override
      protected void onPostExecute(Object o)
      {
        try
        {
          closeDialog();
        }
        finally
        {
          // Done in finally so a failing dismiss cannot leave the factory refusing all further
          // reads.
          readingInProgress = false;
        }
      }
    };

    taskReading.execute();
  }

  public boolean isCloseDialogBeforeListener()
  {
    return closeDialogBeforeListener;
  }

  public void setCloseDialogBeforeListener(boolean closeDialogBeforeListener)
  {
    this.closeDialogBeforeListener = closeDialogBeforeListener;
  }

  public void setOnCardReadedListener(OnCardReadedListener listener)
  {
    this.listener = listener;
  }

  /**
   * Unlike the internal model check, the model name is compared ignoring case.
   */
  public static boolean isC4000Device()
  {
    return Build.MODEL.equalsIgnoreCase("C4000");
  }

  /**
   * Listener for card readed events.
   */
  public interface OnCardReadedListener
  {
    /**
     * raw carries the RFID chip data and is null for every barcode type.
     */
    void onCardReaded(String number, String type, String raw);
  }
}
