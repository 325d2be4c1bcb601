/*
 * Inserts a sample data set whose names come from string resources: three departments, one user,
 * four goods categories, eleven goods and one preinventory dated now. It also adds eleven
 * preinventory items, one per goods, each with one EAN code. It then turns on demo mode, which
 * Update_0004 checks.
 */
package sk.zalriro.assecoandi.update.updates_seria_0001;

import java.util.Date;

import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.update.base.Update;
import sk.zalriro.assecoandi.util.AppUtils;
import sk.zalriro.assecoandi.util.DateUtils;

/**
 * Runs right after Update_0001 in the same Updater pass when the database starts empty, since it
 * needs all of its tables.
 */
public class Update_0002 extends Update {

    @Override
    public void update() throws Exception {
        // Department ids 1 to 3; the preinventory below refers to department 1.
        this.db.execSQL("insert into DEPARTMENT (ID, NAME, TYPE_NAME) values (1, '" + this.context.getString(R.string.demotext4) + "', '" + this.context.getString(R.string.demotext1) +"')");
        this.db.execSQL("insert into DEPARTMENT (ID, NAME, TYPE_NAME) values (2, '" + this.context.getString(R.string.demotext5) + "', '" + this.context.getString(R.string.demotext2) +"')");
        this.db.execSQL("insert into DEPARTMENT (ID, NAME, TYPE_NAME) values (3, '" + this.context.getString(R.string.demotext6) + "', '" + this.context.getString(R.string.demotext3) +"')");
        
        // User id 1 with user name 'demo' and LANGUAGE left null; the preinventory below refers to
        // USER_ID 1. The QUICK_PASSWORD text is stored exactly as written.
        this.db.execSQL("insert into USER (ID, FULL_NAME, USER_NAME, QUICK_PASSWORD) values (1, '" + this.context.getString(R.string.demotext7) +"', 'demo', 'b59c67bf196a4758191e42f76670ceba')");
        
        // Category ids 1 to 4. Category 4 gets no goods, and in demo mode Update_0004 makes one
        // goods type per category.
        this.db.execSQL("insert into GOODS_CATEGORY (ID, NAME) values (1, '" + this.context.getString(R.string.demotext8) +"')");
        this.db.execSQL("insert into GOODS_CATEGORY (ID, NAME) values (2, '" + this.context.getString(R.string.demotext9) +"')");
        this.db.execSQL("insert into GOODS_CATEGORY (ID, NAME) values (3, '" + this.context.getString(R.string.demotext10) +"')");
        this.db.execSQL("insert into GOODS_CATEGORY (ID, NAME) values (4, '" + this.context.getString(R.string.demotext11) +"')");
        
        // NUMBER is a text column, so SQLite's text affinity stores these unquoted numerals as
        // text. Goods 1 to 5 belong to category 1.
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (1, 1, '" + this.context.getString(R.string.demotext12) + "', 'T', 200645)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (2, 1, '" + this.context.getString(R.string.demotext13) + "', 'T', 200677)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (3, 1, '" + this.context.getString(R.string.demotext14) + "', 'T', 200334)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (4, 1, '" + this.context.getString(R.string.demotext15) + "', 'T', 200567)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (5, 1, '" + this.context.getString(R.string.demotext16) + "', 'T', 200867)");

        // Goods 6 is the only goods in category 2.
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (6, 2, '" + this.context.getString(R.string.demotext17) + "', 'T', 560573)");

        // Goods 7 to 11 belong to category 3.
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (7, 3, '" + this.context.getString(R.string.demotext18) + "', 'T', 300764)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (8, 3, '" + this.context.getString(R.string.demotext19) + "', 'T', 300847)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (9, 3, '" + this.context.getString(R.string.demotext20) + "', 'T', 300664)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (10, 3, '" + this.context.getString(R.string.demotext21) + "', 'T', 300568)");
        this.db.execSQL("insert into GOODS (ID, GOODS_CATEGORY_ID, NAME, TYPE, NUMBER) values (11, 3, '" + this.context.getString(R.string.demotext22) + "', 'T', 300113)");

        // Quoted once, so all three preinventory dates receive the same timestamp text.
        String nowString = "'" + DateUtils.toString(new Date()) + "'";
        
        // Preinventory 1 belongs to department 1 and user 1, with STATE 'RO' and PRICE_TYPE_USED
        // 'NONE'. DEPARTMENT_NAME gets its own resource text, and CHANGES_EXISTS takes its default
        // of 'F'.
        this.db.execSQL("insert into PREINVENTORY (ID, INITIAL_DATE, LAST_CHANGE_DATE, ACCOUNTING_DATE, DEPARTMENT_ID, DEPARTMENT_NAME, USER_ID, STATE, PRICE_TYPE_USED) values (1, " + nowString + ", " + nowString + ", " + nowString + ", 1, '" + this.context.getString(R.string.demotext23) +"', 1, 'RO', 'NONE')");

        // Item n refers to goods n for n from 1 to 11, with an estimated quantity, a price and a
        // null physical quantity. For example, item 1 has 10 pieces of goods 1 at 6.38.
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (1, 1, 1, 10, null, 6.38)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (2, 1, 2, 35, null, 1.25)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (3, 1, 3, 22, null, 3.29)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (4, 1, 4, 50, null, 0.75)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (5, 1, 5, 21, null, 2.68)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (6, 1, 6, 40, null, 1.50)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (7, 1, 7, 23, null, 2.15)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (8, 1, 8, 15, null, 1.23)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (9, 1, 9, 11, null, 0.93)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (10, 1, 10, 20, null, 1.45)");
        this.db.execSQL("insert into PREINVENTORY_ITEM (ID, PREINVENTORY_ID, GOODS_ID, ESTIMATED_QUANTITY, PHYSICAL_QUANTITY, PRICE) values (11, 1, 11, 33, null, 1.12)");

        // One EAN per item, matched by item ids 1 to 11 and stored as text.
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (1, '4607044500006')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (2, '8586000981287')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (3, '8586003161778')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (4, '8594404000329')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (5, '8586003160436')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (6, '5449000131843')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (7, '8595003405447')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (8, '8586000054462')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (9, '8585002502711')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (10, '4002442807335')");
        this.db.execSQL("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (11, '8593837245499')");

        // Called last, so it runs only after every insert above has succeeded. Update_0004 reads
        // this flag through AppUtils.isDemoMode.
        AppUtils.setDemoMode(this.context, true);
    }


}
