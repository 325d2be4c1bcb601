/*
 * Copies the rows of MAIN_SETTINGS into the default SharedPreferences under "assecoandi." keys,
 * after clearing every existing preference. ws_url is split into host and port, while the other
 * three known names are copied trimmed. Everything is written by a single commit at the end, and
 * Update_0004 then drops MAIN_SETTINGS.
 */
package sk.zalriro.assecoandi.update.updates_seria_0001;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import sk.zalriro.assecoandi.update.base.Update;
import sk.zalriro.assecoandi.util.StringUtils;

public class Update_0003 extends Update {


    @Override
    public void update() throws Exception {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        // The clear is applied at commit time before the puts made through this editor, so any
        // preference not set below is removed.
        preferencesEditor.clear();

        Cursor cursor = this.db.rawQuery("select * from MAIN_SETTINGS", null);
        try {
            cursor.moveToFirst();
            
            while (!cursor.isAfterLast()) {
                String paramName = cursor.getString(cursor.getColumnIndex("PARAM_NAME"));
                String paramValue = cursor.getString(cursor.getColumnIndex("PARAM_VALUE"));
                
                // Rows with a null name or value are skipped, and unknown names are ignored.
                if (paramName != null && paramValue != null) {
                    if (paramName.equals("ws_url")) {
                        String url = paramValue.trim();
                        
                        int posHostStart = url.indexOf("://");
                        if (posHostStart >= 0) {
                            int posHostEnd = url.indexOf("/", posHostStart + 3);
                            // A URL with no path ends with the host or port.
                            if (posHostEnd < 0) {
                                posHostEnd = url.length();
                            }
                            if (posHostEnd > posHostStart) {
                                // Splits on one or more colons. A port that is not all digits
                                // falls back to "80", and any parts after the second are ignored.
                                String[] hostPort = url.substring(posHostStart + 3, posHostEnd).split("[:]+");
                                if (hostPort.length == 1) {
                                    preferencesEditor.putString("assecoandi.hostname", hostPort[0].trim());
                                    preferencesEditor.putString("assecoandi.port", "80");
                                } else if (hostPort.length >= 2) {
                                    preferencesEditor.putString("assecoandi.hostname", hostPort[0].trim());
                                    if (StringUtils.isNumericOnly(hostPort[1].trim())) {
                                        preferencesEditor.putString("assecoandi.port", hostPort[1].trim());
                                    } else {
                                        preferencesEditor.putString("assecoandi.port", "80");
                                    }
                                }
                            }
                        }
                    } else if (paramName.equals("ws_json_encoding")) {
                        preferencesEditor.putString("assecoandi.encoding", paramValue.trim());
                    } else if (paramName.equals("ws_conn_timeout")) {
                        preferencesEditor.putString("assecoandi.timeout", paramValue.trim());
                    } else if (paramName.equals("detail_type")) {
                        preferencesEditor.putString("assecoandi.detailtype", paramValue.trim());
                    }
                }
                
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        
        // Nothing reaches the preferences until this single commit.
        preferencesEditor.commit();
    }


}
