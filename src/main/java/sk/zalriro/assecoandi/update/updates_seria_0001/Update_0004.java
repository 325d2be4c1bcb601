/*
 * Drops MAIN_SETTINGS, adds a GOODS_TYPE table with an index on its category and a
 * GOODS_TYPE_NUMBER column on GOODS, and fills both for demo data. It also removes the encoding
 * preference that Update_0003 copied.
 */
package sk.zalriro.assecoandi.update.updates_seria_0001;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import sk.zalriro.assecoandi.update.base.Update;
import sk.zalriro.assecoandi.util.AppUtils;

public class Update_0004 extends Update {


    @Override
    public void update() throws Exception {
        // Must run after Update_0003, which reads this table.
        this.db.execSQL("drop table MAIN_SETTINGS");
        
        this.db.execSQL(
                "create table GOODS_TYPE (" +
                "ID integer not null, " +
                "NAME text, " +
                "GOODS_CATEGORY_ID integer, " +
                "NUMBER integer, " +
                "FILTER_SELECTED char(1) default 'T' not null, " +
                "primary key (ID), " +
                "foreign key (GOODS_CATEGORY_ID) references GOODS_CATEGORY (ID)" +
                ")"
        );

        this.db.execSQL("create index IDX_GOTY_GOCAID on GOODS_TYPE (GOODS_CATEGORY_ID)");

        this.db.execSQL("alter table GOODS add column GOODS_TYPE_NUMBER integer null");

        // The demo goods from Update_0002 get one goods type per category, so the filter lists them.
        if (AppUtils.isDemoMode(this.context)) {
            // Example: category 3 becomes type 3 with NUMBER 3, and goods in category 3 get
            // GOODS_TYPE_NUMBER 3.
            this.db.execSQL("insert into GOODS_TYPE (ID, NAME, GOODS_CATEGORY_ID, NUMBER) select ID, NAME, ID, ID from GOODS_CATEGORY");
            this.db.execSQL("update GOODS set GOODS_TYPE_NUMBER = GOODS_CATEGORY_ID");
        }
        
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        preferencesEditor.remove("assecoandi.encoding");
        preferencesEditor.commit();
    }


}
