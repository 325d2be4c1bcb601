package sk.zalriro.assecoandi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

import sk.zalriro.assecoandi.util.DatabaseHelper;

public final class TestSupport {

	/** Runs the main looper until the supplier gives neither null nor false (10 s at most); the app's AsyncTasks work on other threads. */
	public static <T> T await(Supplier<T> s) {
		long end = System.currentTimeMillis() + 10000;
		for (T v; ; ) {
			// Idling first lets callbacks posted by finished background tasks run before each
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			// A Boolean false counts as not done, so yes/no conditions are awaited the same way as
			// nullable values.
			if ((v = s.get()) != null && !Boolean.FALSE.equals(v)) return v;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The first column of the query's first row, or null. */
	public static String query(String sql) {
		// A new helper per call, closed afterwards, so each query sees what the app has committed
		// so far.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The cursor is closed before the database, since resources close before finally runs.
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}
}
