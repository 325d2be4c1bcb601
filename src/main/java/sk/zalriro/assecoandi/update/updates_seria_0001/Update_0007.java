/*
 * Adds a nullable MEASURE_UNIT text column to PREINVENTORY_ITEM, so existing items get null.
 */
package sk.zalriro.assecoandi.update.updates_seria_0001;

import sk.zalriro.assecoandi.update.base.Update;

public class Update_0007 extends Update {


    @Override
    public void update() throws Exception {
        this.db.execSQL("alter table PREINVENTORY_ITEM add column MEASURE_UNIT text null");
    }


}
