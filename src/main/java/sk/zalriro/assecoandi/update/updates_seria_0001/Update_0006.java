/*
 * Raises the stored connection timeout preference to at least 20000: "5000" becomes "20000" and
 * "30000" stays. A missing key reads as 5000, and a non-numeric value makes Integer.valueOf throw,
 * which stops the update run.
 */
package sk.zalriro.assecoandi.update.updates_seria_0001;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import sk.zalriro.assecoandi.update.base.Update;

public class Update_0006 extends Update {


    @Override
    public void update() throws Exception {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        int timeout = Integer.valueOf(sharedPrefs.getString("assecoandi.timeout", "5000"));
        
        if (timeout < 20000) timeout = 20000;
        
        SharedPreferences.Editor preferencesEditor = sharedPrefs.edit();
        preferencesEditor.putString("assecoandi.timeout", String.valueOf(timeout));
        preferencesEditor.commit();
    }


}
