/*
 * Robolectric tests of the startup screen. A first run on an empty database creates the demo data,
 * signs in the demo user and, after a delay, opens the main menu with today's values. A second run
 * creates nothing.
 */
package sk.zalriro.assecoandi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.util.AppUtils;
import sk.zalriro.assecoandi.util.DatabaseHelper;
import sk.zalriro.assecoandi.util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	@Test
	public void freshInstallCreatesDemoDataSignsInAndOpensMainMenu() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AssecoAndiApp app = (AssecoAndiApp) RuntimeEnvironment.getApplication();

		// The db-created toast appears only on a fresh install, as the second test confirms by its
		// absence.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.db_was_created)));
		assertTrue(AppUtils.isDemoMode(app));
		assertEquals("demo", app.getSignedUser().getUserName());
		SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
		// One query reads the data version and the item count together: major 1, minor at least 7,
		// and 11 items.
		try (Cursor c = db.rawQuery("select MAJOR, MINOR, (select count(*) from PREINVENTORY_ITEM) from DATA_VERSION", null)) {
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
			assertTrue(c.getInt(1) >= 7);
			assertEquals(11, c.getInt(2));
		} finally {
			db.close();
		}

		// nothing is started before the splash time is over
		assertNull(shadowOf(startup).getNextStartedActivity());
		// Advancing the looper clock by two seconds runs the delayed start of the main menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(startup.isFinishing());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		// The menu shows pre-inventory 1, the demo department text and today's date in the
		// date-only format.
		assertEquals("1", ((TextView) menu.findViewById(R.id.textPreInventoryId)).getText().toString());
		assertEquals(app.getString(R.string.demotext23), ((TextView) menu.findViewById(R.id.textDepartmentName)).getText().toString());
		assertEquals(DateUtils.FORMATTER_ONLY_DATE.format(new Date()), ((TextView) menu.findViewById(R.id.textAccountingDate)).getText().toString());
		// Upload stays disabled because nothing has been counted yet, while Edit is available.
		assertTrue(menu.findViewById(R.id.buttonEdit).isEnabled());
		assertFalse(menu.findViewById(R.id.buttonUpload).isEnabled());
	}

	@Test
	public void secondStartCreatesNothing() {
		Robolectric.buildActivity(StartupActivity.class).setup();
		// Resetting drops the first run's toast, so the count covers only the second start.
		ShadowToast.reset();
		Robolectric.buildActivity(StartupActivity.class).setup();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
