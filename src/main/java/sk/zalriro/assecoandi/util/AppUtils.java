/*
 * Stores and reads one demo-mode flag in private shared preferences, under the same file name and
 * key, with false as the default until it is set.
 */
package sk.zalriro.assecoandi.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppUtils
{
  public static boolean isDemoMode(Context ctx)
  {
    SharedPreferences sp = ctx.getSharedPreferences("demoMode", Context.MODE_PRIVATE);
    return sp.getBoolean("demoMode", false);
  }

  public static void setDemoMode(Context ctx, boolean demoMode)
  {
    SharedPreferences.Editor editor = ctx.getSharedPreferences("demoMode", Context.MODE_PRIVATE).edit();
    editor.putBoolean("demoMode", demoMode);
    // commit() writes synchronously, so a following isDemoMode call already sees the new value.
    editor.commit();
  }
}
