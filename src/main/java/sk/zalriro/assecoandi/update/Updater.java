/*
 * Brings the app's SQLite database up to date by running numbered update classes in order, all
 * from the constructor. It first makes sure the DATA_VERSION table holds exactly one row, creating
 * it with seria 1 and version 0 when it is missing. It then reads the stored seria and version and
 * loads Update classes by name, starting at the next version. Each update gets the database and
 * context and runs in a transaction that also records its number. The database is closed when the
 * constructor ends, even on failure, and two flags report whether the table was created and
 * whether any update ran.
 */
package sk.zalriro.assecoandi.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import sk.zalriro.assecoandi.update.base.DataVersion;
import sk.zalriro.assecoandi.update.base.Update;
import sk.zalriro.assecoandi.util.DatabaseHelper;
import sk.zalriro.assecoandi.util.StringUtils;

public class Updater {
    /**
     * Prefix of each update's simple class name; the padded number after it is the update's
     * version within its seria.
     */
    public static final String UPDATE_CLASS_PREFIX = "Update_";
    
    /**
     * One-row table where the MAJOR column holds the seria and the MINOR column holds the version
     * of the last update applied.
     */
    public static final String DV_TABLE_NAME = "DATA_VERSION";
    public static final String DV_SERIA_COLNAME = "MAJOR";
    public static final String DV_VERSION_COLNAME = "MINOR";
    
    private SQLiteDatabase db;
    
    /**
     * Becomes true once any update commits.
     */
    private boolean updateExecuted = false;
    /**
     * Set only when validateDataVersionTable had to create DATA_VERSION, not when it only reset an
     * empty table.
     */
    private boolean databaseWasCreated = false;
    
    
    public Updater(Context context, DatabaseHelper dbHelper) throws Exception {
        String packagePrefix = this.getClass().getPackage().getName() + ".updates_seria_";  //$NON-NLS-1$
        // Limits the run to one jump to the next seria, so the loop stops if that seria has no
        // Update_0001 either.
        boolean nextSeria = false;
        
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        
        this.db = dbHelper.getWritableDatabase();
        try {
            this.validateDataVersionTable();
            
            DataVersion dv = this.getActualDataVersion();
            
            // A stored version of 0 (a fresh table) starts the search at Update_0001 of seria 1.
            int sniffVersion = dv.getMinor() + 1;
            int sniffSeria = dv.getMajor();
            
            // Update classes are looked up by name; when the current seria has no further update,
            // the first update of the next seria is tried once.
            while (true) {
                Class<?> updateClass;
                
                // Example: seria 1 and version 3 give
                // sk.zalriro.assecoandi.update.updates_seria_0001.Update_0003.
                String updateClassname = packagePrefix + StringUtils.leftPad(Integer.valueOf(sniffSeria).toString(), 4, '0') + '.' + UPDATE_CLASS_PREFIX + StringUtils.leftPad(Integer.valueOf(sniffVersion).toString(), 4, '0');
                try {
                    updateClass = classLoader.loadClass(updateClassname);
                } catch (ClassNotFoundException cnfe) {
                    // Trace for seria 1 ending at Update_0007: version 8 is missing, so seria 2
                    // version 1 is tried, and if that is missing the loop breaks. A miss on
                    // version 1 itself breaks at once.
                    if (!nextSeria && sniffVersion != 1) {
                        nextSeria = true;
                        sniffSeria++;
                        sniffVersion = 1;
                        continue;
                    }
                    break;
                }
                
                // The class needs a public no-argument constructor; a class that is not an Update
                // fails here with ClassCastException.
                Update u = (Update)updateClass.newInstance();
                
                u.setDb(this.db);
                u.setContext(context);
                
                // setActualDataVersion's own transaction nests inside this one, so the update and
                // its version number commit or roll back together. If update() throws, the stored
                // version stays at the last successful update and the exception leaves the
                // constructor.
                this.db.beginTransaction();
                try {
                    u.update();
                    
                    this.setActualDataVersion(sniffSeria, sniffVersion);
    
                    this.db.setTransactionSuccessful();
                    
                    // Reached only after update() and the version write both succeeded.
                    sniffVersion++;
                    
                    if (!updateExecuted) {
                        this.updateExecuted = true;
                    }
                } finally {
                    this.db.endTransaction();
                }
            }
        } finally {
            // Runs on success and on failure, so db is closed whenever the constructor returns or
            // throws.
            this.db.close();
        }    
    }


    /**
     * A null from getActualDataVersion means the query failed, for example because the table is
     * missing, so the table is created. A DataVersion with both fields null means the table exists
     * but has no row, so it is reset. An existing row is left unchanged.
     */
    public void validateDataVersionTable() {
        DataVersion dv = this.getActualDataVersion();
        
        if (dv != null) {
            if (dv.getMajor() == null && dv.getMinor() == null) {
                this.db.beginTransaction();
                try {
                    // Deleting before inserting leaves exactly one row, which the unconditional
                    // UPDATE in setActualDataVersion relies on.
                    this.db.execSQL("DELETE FROM " + DV_TABLE_NAME); //$NON-NLS-1$
                    this.db.execSQL("INSERT INTO " + DV_TABLE_NAME + " (" + DV_SERIA_COLNAME + ", " + DV_VERSION_COLNAME + ") VALUES (1, 0)");
                    
                    this.db.setTransactionSuccessful();
                } finally {
                    this.db.endTransaction();
                }
            }
        } else {
            this.db.beginTransaction();
            
            try {
                this.db.execSQL("CREATE TABLE " + DV_TABLE_NAME + " (" +
                        "   " + DV_SERIA_COLNAME + " integer DEFAULT 0 NOT NULL, " +
                        "   " + DV_VERSION_COLNAME + " integer DEFAULT 0 NOT NULL" +
                        ")"); //$NON-NLS-1$
                
                ContentValues cv = new ContentValues();
                
                cv.put(DV_SERIA_COLNAME, 1);
                cv.put(DV_VERSION_COLNAME, 0);
                
                this.db.insert(DV_TABLE_NAME, null, cv);
                
                this.db.setTransactionSuccessful();
                
                this.databaseWasCreated = true;
            } finally {
                this.db.endTransaction();
            }
        }        
    }

    
    /**
     * Negative arguments are stored as 0. The UPDATE has no WHERE clause, so it rewrites every row
     * of the table.
     */
    public void setActualDataVersion(int seria, int version) {
        this.db.beginTransaction();
        
        if (seria < 0) seria = 0;
        
        try {
            if (version < 0) {
                version = 0;
            }
            
            this.db.execSQL("UPDATE " + DV_TABLE_NAME + " SET " + DV_SERIA_COLNAME + "=" + seria + ", " + DV_VERSION_COLNAME + "=" + version);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
    
    
    /**
     * Returns null if the query throws SQLException. With no rows it returns a DataVersion whose
     * fields are both null. Otherwise it returns the first row with the seria raised to at least
     * 1, so a stored (0, 5) reads as (1, 5).
     */
    public DataVersion getActualDataVersion() {
        Cursor dataVersionCursor = null;
        
        Integer seria = null;
        Integer version = null;

        try {
            dataVersionCursor = this.db.rawQuery("SELECT " + DV_SERIA_COLNAME + ", " + DV_VERSION_COLNAME + " FROM " + DV_TABLE_NAME, null);
            dataVersionCursor.moveToFirst();
            
            if (!dataVersionCursor.isAfterLast()) {
                seria = dataVersionCursor.getInt(0);
                if (seria.intValue() <= 0) {
                    seria = 1;
                }
                
                version = dataVersionCursor.getInt(1);
            }
        } catch (SQLException sqle) {
            return null;
        } finally {
            if (dataVersionCursor != null) {
                dataVersionCursor.close();
            }
        }
        
        return new DataVersion(seria, version);
    }


    public boolean isDatabaseWasCreated() {
        return databaseWasCreated;
    }


    public boolean isUpdateExecuted() {
        return updateExecuted;
    }
    
}
