/*
 * Shared constants: preference keys for the server connection, barcode reader choice and form
 * behaviour, the "T"/"F" encoding of boolean flags as strings and characters, the demo mode
 * password, and identifiers for the supported barcode devices.
 */
package sk.zalriro.assecoandi.util;

public final class Consts
{
  public static final String PREF_HOSTNAME = "assecoandi.hostname";
  public static final String PREF_PORT = "assecoandi.port";
  public static final String PREF_TIMEOUT = "assecoandi.timeout";
  public static final String PREF_BARCODE_READER = "assecoandi.barcodeReaderType";
  public static final String PREF_AUTO_ADD_QUANTITY = "assecoandi.autoAddQuantity";
  public static final String PREF_DETAIL_TYPE = "assecoandi.detailtype";

  /**
   * Booleans are encoded as single letters, in both String and Character form for the two ways
   * they are compared.
   */
  public static final String _sTRUE = "T";
  public static final String _sFALSE = "F";
  public static final Character _TRUE = 'T';
  public static final Character _FALSE = 'F';

  public static final String DEMO_MODE_PASSWORD = "1111";

  /**
   * Values of the PREF_BARCODE_READER choice; NONE (-1) selects no hardware reader.
   */
  public final static int BARCODE_DEVICE_NONE = -1;
  public final static int BARCODE_DEVICE_C4000_D1 = 1;
  public final static int BARCODE_DEVICE_C4000_D2 = 2;
  public final static int BARCODE_DEVICE_C4000_D2_SOFT = 3;
  public final static int BARCODE_DEVICE_DL40 = 4;
  public final static int BARCODE_DEVICE_ZEBRA = 5;
  public final static int BARCODE_DEVICE_FENDELIN = 6;
}
