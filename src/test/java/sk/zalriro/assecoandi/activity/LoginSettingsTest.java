/*
 * Robolectric tests cover sign-in with the quick password, sign-out with its locale restore, and a
 * setting changed on the settings screen. Each test starts from the demo install that installApp
 * creates through the startup activity. Results are read from the application's signed user, the
 * default Locale and the intents that were started.
 */
package sk.zalriro.assecoandi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.util.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {

	private AssecoAndiApp app;

	@Before
	public void installApp() {
		Robolectric.buildActivity(StartupActivity.class).setup();
		app = (AssecoAndiApp) RuntimeEnvironment.getApplication();
	}

	private LoginActivity signIn(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextQuickPassword)).setText(password);
		login.findViewById(R.id.buttonSignIn).performClick();
		return login;
	}

	@Test
	public void signInWithQuickPassword() {
		// Both a wrong code and an empty one show the wrong-password message, keep the login
		// screen open and leave no user signed in.
		for (String wrong : new String[] { "9999", "" }) {
			LoginActivity login = signIn(wrong);
			assertEquals(app.getString(R.string.wrong_password),
					((TextView) login.findViewById(R.id.textViewLoginMessage)).getText().toString());
			assertFalse(login.isFinishing());
			assertNull(app.getSignedUser());
		}

		// The demo code "1111" signs in the demo user, starts the main menu and finishes the login
		// screen.
		LoginActivity login = signIn("1111");
		assertEquals(MainMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("demo", app.getSignedUser().getUserName());
	}

	@Test
	public void signOutShowsLoginAndRestoresTheLocale() {
		// The locale is saved before sign-in so that it can be compared after sign-out.
		Locale defaultLocale = Locale.getDefault();
		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		// Setting LANGUAGE to "sk" on every USER row makes the following sign-in switch the
		// default locale to Slovak.
		db.execSQL("update USER set LANGUAGE=?", new Object[] { "sk" });
		db.close();
		signIn("1111");
		assertEquals("sk", Locale.getDefault().getLanguage());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.buttonSignOut).performClick();
		// Sign-out first asks for confirmation. Idling then runs the work posted by the dialog's
		// positive button before the results are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(app.getSignedUser());
		// Sign-out must put back the locale that was in force before sign-in.
		assertEquals(defaultLocale, Locale.getDefault());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(menu.isFinishing());

		// a main menu opened with no user sends to the login screen and leaves no blank menu behind
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void settingsChangeWhatTheAppReads() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("assecoandi.detailtype")).setValue("2");

		EditPreInventoryActivity edit = Robolectric.buildActivity(EditPreInventoryActivity.class).setup().get();
		// Idling lets the list load before row 0 is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) edit.findViewById(R.id.listViewEditPreInvItems);
		list.performItemClick(list.getChildAt(0), 0, 0);

		// In mode "2" the detail opens as a dialog that holds the quantity field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog.findViewById(R.id.editTextPhysicalQuantity));
		assertTrue(dialog.isShowing());
	}
}
