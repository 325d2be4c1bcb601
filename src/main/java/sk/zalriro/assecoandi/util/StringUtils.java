/*
 * Static string helpers: a digit check, diacritic removal, fixed-width left padding, string
 * resource lookup by name, reading a stream into a string and hex encoding of bytes.
 */
package sk.zalriro.assecoandi.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;

public final class StringUtils {
	
	private static final String HEXES = "0123456789ABCDEF"; 
	/**
	 * Returns true if the given sequence contains only characters between 0 and 9.
	 * @param chs
	 * @return
	 */
	public static final boolean isNumericOnly(CharSequence chs) 
	{
		// An empty sequence returns true, and only the ASCII characters 0 to 9 pass.
		for (int i = 0; i < chs.length(); i++) 
		{
			char ch = chs.charAt(i);
			if(ch < '0' || ch > '9') 
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Replaces all diacritical characters from given string.
	 * @param str
	 * @return
	 */
	public static final String removeDiacriticalMarks(String str) {
		// NFD splits a letter such as é into e plus a combining accent, and the regex removes the
		// accent, leaving "e".
		return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
	
	/**
	 * The result always has exactly newSize characters. For example, ("42", 5, '0') gives "00042",
	 * and ("123456", 4, '0') keeps the rightmost characters and gives "3456".
	 */
	public static final String leftPad(String src, int newSize, Character padCharacter) 
	{
		if(src.length() < newSize) 
		{
			StringBuilder sb = new StringBuilder(src);
			for(int i = 0; i < (newSize - src.length()); i++) {
				sb.insert(0, padCharacter);
			}
			return sb.toString();
		}
		else if(src.length() > newSize) 
		{
			return src.substring(src.length()-newSize);
		}
		else {
			return src;
		}
	}
	
	public static final String getStringResourceByName(Context context, String aString) {
		  String packageName = context.getPackageName();
		  // For an unknown name getIdentifier returns 0, and getString then throws
		  // Resources.NotFoundException.
		  return context.getString(context.getResources().getIdentifier(aString, "string", packageName));
	}
	
	/**
	 * Reads in 1 KiB chunks until read returns -1 and does not close the stream. A null stream
	 * gives null, and a null charset decodes with the platform default.
	 */
	public static final String stringFromInputStream(InputStream is, String charset) throws IOException {
		if(is == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int readBytes = 0;
		while((readBytes = is.read(buffer, 0, buffer.length)) > 0) {
			baos.write(buffer, 0, readBytes);
		}
		baos.flush();
		return charset!=null?baos.toString(charset):baos.toString();
	}

	/**
	 * Returns a hexadecimal string from an array of bytes.
	 * @param raw
	 * @return
	 */
	public static String getHexString(byte[] raw) {
	    // Each byte becomes two uppercase hex digits, high nibble first; masking handles negative
	    // bytes, so byte -91 (0xA5) gives "A5".
	    if (raw == null) {
	      return null;
	    }
	    StringBuilder hex = new StringBuilder(2 * raw.length);
	    for (int i = 0; i < raw.length; i++) {
	      hex.append(HEXES.charAt((raw[i] & 0xF0) >> 4)).append(HEXES.charAt((raw[i] & 0x0F)));
	    }
	    return hex.toString();
	  }
}
