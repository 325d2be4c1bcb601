/*
 * Formats dates to text and parses them back with one fixed day.month.year
 * hour:minute:second.millisecond pattern, passing null through unchanged.
 */
package sk.zalriro.assecoandi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class for date handling.
 */
public final class DateUtils
{
  public static final SimpleDateFormat FORMATTER_FULL_DATETIME = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");

  /**
   * Same day.month.year order, without the time part.
   */
  public static final SimpleDateFormat FORMATTER_ONLY_DATE = new SimpleDateFormat("dd.MM.yyyy");

  public static final String toString(Date d)
  {
    return d != null ? FORMATTER_FULL_DATETIME.format(d) : null;
  }

  public static final Date toDate(String d)
  {
    try
    {
      return d != null ? FORMATTER_FULL_DATETIME.parse(d) : null;
    }
    catch (ParseException ex)
    {
      // Text that does not match the full pattern is turned into an unchecked
      // IllegalStateException with the parse error as cause.
      throw new IllegalStateException(ex.getMessage(), ex);
    }
  }

}
