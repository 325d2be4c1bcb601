/*
 * Creates the first schema. It adds a MAIN_SETTINGS name-value table seeded with four settings,
 * plus tables for departments, users, goods categories, goods, preinventories, their items and the
 * items' EAN codes. Later updates of this seria fill these tables with demo rows, move the
 * settings into preferences and drop MAIN_SETTINGS.
 */
package sk.zalriro.assecoandi.update.updates_seria_0001;

import android.content.ContentValues;

import sk.zalriro.assecoandi.update.base.Update;

public class Update_0001 extends Update {


    /**
     * Runs inside Updater's transaction, so a failing statement undoes every table created here
     * and leaves the stored version unchanged.
     */
    @Override
    public void update() throws Exception {
        // PARAM_NAME is the primary key, so each setting name appears once. The rows inserted
        // below use 'S' or 'N' in PARAM_TYPE and space ORDER_NUM in steps of 100.
        this.db.execSQL(
                "create table MAIN_SETTINGS (" +
                "PARAM_NAME text not null, " +
                "PARAM_VALUE text, " +
                "PARAM_TYPE char(1), " +
                "ORDER_NUM integer, " +
                "constraint PKEY_MAIN_SETTINGS " +
                "primary key (PARAM_NAME)" +
                ")"
        );

        // One ContentValues is reused; each block puts the same four keys again, so every insert
        // carries a complete row rather than leftovers from the previous one.
        ContentValues cv = new ContentValues();
        
        cv.put("PARAM_NAME", "ws_url");
        // Only a scheme with no host. Update_0003 turns this value into an empty hostname and port
        // "80".
        cv.put("PARAM_VALUE", "http://");
        cv.put("PARAM_TYPE", "S");
        cv.put("ORDER_NUM", 100);
        this.db.insert("MAIN_SETTINGS", null, cv);
        
        cv.put("PARAM_NAME", "ws_json_encoding");
        cv.put("PARAM_VALUE", "UTF-8");
        cv.put("PARAM_TYPE", "S");
        cv.put("ORDER_NUM", 200);
        this.db.insert("MAIN_SETTINGS", null, cv);
        
        cv.put("PARAM_NAME", "ws_conn_timeout");
        // Stored as text. Update_0003 copies it to preferences and Update_0006 raises it to 20000.
        cv.put("PARAM_VALUE", "5000");
        cv.put("PARAM_TYPE", "N");
        cv.put("ORDER_NUM", 300);
        this.db.insert("MAIN_SETTINGS", null, cv);
        
        cv.put("PARAM_NAME", "detail_type");
        cv.put("PARAM_VALUE", "1");
        cv.put("PARAM_TYPE", "N");
        cv.put("ORDER_NUM", 400);
        this.db.insert("MAIN_SETTINGS", null, cv);
        
        
        // DEPARTMENT and USER ids are referenced by PREINVENTORY's DEPARTMENT_ID and USER_ID.
        this.db.execSQL(
                "create table DEPARTMENT (" +
                "ID bigint not null, " +
                "NAME text, " +
                "TYPE_NAME text, " + 
                "constraint PKEY_DEPARTMENT " +
                "primary key (ID)" +
                ")"
        );

        this.db.execSQL(
                "create table USER (" +
                "ID bigint not null, " +
                "FULL_NAME text, " +
                "USER_NAME text, " +
                "QUICK_PASSWORD text, " +
                "LANGUAGE text, " + 
                "constraint PKEY_USER " +
                "primary key (ID)" +
                ")"
        );

        // FILTER_SELECTED defaults to 'T'; flag columns in this schema use 'T' and 'F'.
        this.db.execSQL(
                "create table GOODS_CATEGORY (" +
                "ID integer not null, " +
                "NAME text, " +
                "FILTER_SELECTED char(1) default 'T' not null, " +
                "constraint PKEY_GOODS_CATEGORY " +
                "primary key (ID)" +
                ")"
        );

        // Every goods row needs a category id. Update_0004 later adds GOODS_TYPE_NUMBER to this
        // table.
        this.db.execSQL(
                "create table GOODS (" +
                "ID bigint not null, " +
                "GOODS_CATEGORY_ID integer not null, " +
                "NAME text, " +
                "TYPE text, " + 
                "NUMBER text, " +
                "DELETED char(1) default 'F' not null, " +
                "constraint PKEY_GOODS " +
                "primary key (ID), " +
                "constraint FKEY_GOODS_GOODSCATEGORY " +
                "foreign key (GOODS_CATEGORY_ID) references GOODS_CATEGORY (ID)" +
                ")"
        );
        
        // Dates are text columns, which Update_0002 fills with DateUtils.toString output.
        // CHANGES_EXISTS defaults to 'F'.
        this.db.execSQL(
                "create table PREINVENTORY (" +
                "ID bigint not null, " +
                "INITIAL_DATE text, " +
                "LAST_CHANGE_DATE text, " +
                "ACCOUNTING_DATE text, " +
                "DEPARTMENT_ID bigint, " +
                "DEPARTMENT_NAME text, " +
                "USER_ID bigint, " +
                "STATE text, " +
                "PRICE_TYPE_USED text, " +
                "CHANGES_EXISTS char(1) default 'F' not null, " +
                "constraint PKEY_PREINVENTORY " +
                "primary key (ID), " +
                "constraint FKEY_PREINV_DEPARTMENT " +
                "foreign key (DEPARTMENT_ID) references DEPARTMENT (ID), " +
                "constraint FKEY_PREINV_USER " +
                "foreign key (USER_ID) references USER (ID)" +
                ")"
        );

        // GOODS_ID is nullable and has no foreign key, unlike PREINVENTORY_ID. Update_0007 later
        // adds MEASURE_UNIT.
        this.db.execSQL(
                "create table PREINVENTORY_ITEM (" +
                "ID bigint not null, " +
                "PREINVENTORY_ID bigint not null, " +
                "GOODS_ID bigint, " +
                "ESTIMATED_QUANTITY real, " +
                "PHYSICAL_QUANTITY real, " +
                "PRICE real, " +
                "constraint PKEY_PREINVENTORY_ITEM " +
                "primary key (ID), " +
                "constraint FKEY_PREINV_ITEM_PARENT " +
                "foreign key (PREINVENTORY_ID) references PREINVENTORY (ID)" +
                ")"
        );

        // There is no primary key, so one item can have several EAN rows and repeated pairs are
        // not rejected.
        this.db.execSQL(
                "create table PREINVENTORY_ITEM_EAN (" +
                "PREINVENTORY_ITEM_ID bigint not null, " +
                "EAN text not null," +
                "constraint FKEY_PREINV_ITEM_EAN " +
                "foreign key (PREINVENTORY_ITEM_ID) references PREINVENTORY_ITEM (ID)" +
                ")"
        );

    }


}
