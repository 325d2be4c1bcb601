package sk.zalriro.assecoandi.update.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One step of the database update; Updater loads the subclasses by name and runs update() inside
 * the transaction that also stores the new data version.
 */
public abstract class Update {
    protected SQLiteDatabase db;
    protected Context context;


    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }


    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * db and context are null until their setters are called, so set both before update().
     */
    public abstract void update() throws Exception;
}
