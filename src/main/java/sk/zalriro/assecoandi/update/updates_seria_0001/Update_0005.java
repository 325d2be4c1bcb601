/*
 * Adds a nullable EMAIL text column to USER, so existing users get null.
 */
package sk.zalriro.assecoandi.update.updates_seria_0001;

import sk.zalriro.assecoandi.update.base.Update;

public class Update_0005 extends Update {


    @Override
    public void update() throws Exception {
        this.db.execSQL("alter table USER add column EMAIL text null");
    }


}
