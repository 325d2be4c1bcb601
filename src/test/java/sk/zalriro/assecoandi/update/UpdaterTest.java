/*
 * Checks that building an Updater on a database left at version 1 runs the later updates and moves
 * the URL and timeout from MAIN_SETTINGS into the default shared preferences. It also checks which
 * version and port are left when one update throws.
 */
package sk.zalriro.assecoandi.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sk.zalriro.assecoandi.TestSupport.query;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.zalriro.assecoandi.update.updates_seria_0001.Update_0001;
import sk.zalriro.assecoandi.util.DatabaseHelper;

/** An installed database of an older version is brought up to date from its stored version on. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A database left at version 1 with the given connection settings. */
	private DatabaseHelper installVersion1(String url, String timeout) throws Exception {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The Updater starts from the version stored here, so the table is made by hand with MAJOR
		// 1 and MINOR 1 before the first update runs.
		db.execSQL("create table DATA_VERSION (MAJOR integer, MINOR integer)");
		db.execSQL("insert into DATA_VERSION values (1, 1)");
		Update_0001 u = new Update_0001();
		u.setDb(db);
		u.setContext(context);
		u.update();
		// Overwrites the two settings that Update_0001 created with the test's values, bound as
		// parameters.
		db.execSQL("update MAIN_SETTINGS set PARAM_VALUE=? where PARAM_NAME=?", new Object[] { url, "ws_url" });
		db.execSQL("update MAIN_SETTINGS set PARAM_VALUE=? where PARAM_NAME=?", new Object[] { timeout, "ws_conn_timeout" });
		db.close();
		return helper;
	}

	@Test
	public void upgradeRunsTheLaterUpdatesAndMovesTheSettings() throws Exception {
		// Building the Updater runs the updates, so the assertions need no further call.
		Updater updater = new Updater(context, installVersion1("http://server.local:9090/ws/", "5000"));

		assertTrue(updater.isUpdateExecuted());
		assertFalse(updater.isDatabaseWasCreated());
		assertEquals("7", query("select MINOR from DATA_VERSION"));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		assertEquals("server.local", sp.getString("assecoandi.hostname", null));
		assertEquals("9090", sp.getString("assecoandi.port", null));
		// The expected value is 20000, not the 5000 written to MAIN_SETTINGS.
		assertEquals("20000", sp.getString("assecoandi.timeout", null));
		assertEquals("1", sp.getString("assecoandi.detailtype", null));
		assertFalse(sp.contains("assecoandi.encoding"));
	}

	@Test
	public void failingUpdateKeepsTheVersionBeforeIt() throws Exception {
		DatabaseHelper helper = installVersion1("http://server.local:x/ws/", "five seconds");
		try {
			new Updater(context, helper);
			fail();
		} catch (NumberFormatException expected) {
			// Update_0006 cannot read the timeout
		}
		// MINOR 5 means the updates before the failing one stay recorded.
		assertEquals("5", query("select MINOR from DATA_VERSION"));
		// The port "x" is not stored, and the preference reads 80.
		assertEquals("80", PreferenceManager.getDefaultSharedPreferences(context).getString("assecoandi.port", null));
	}
}
