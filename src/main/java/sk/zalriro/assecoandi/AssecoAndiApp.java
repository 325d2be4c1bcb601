/*
 * Holds the signed-in user for the whole process, along with the locale switching tied to that
 * user. signIn hashes the quick password and looks it up in the local USER table. On a match it
 * stores the user and applies the user's language through setLocale. signOut clears the user and
 * hands control to the login screen. onCreate has to run first: it records the start-up locale
 * that setLocale(null) restores, and it puts a crash handler in front of the previous default
 * handler.
 */
package sk.zalriro.assecoandi;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import sk.zalriro.assecoandi.DB.Columns;
import sk.zalriro.assecoandi.DB.Tables;
import sk.zalriro.assecoandi.activity.LoginActivity;
import sk.zalriro.assecoandi.util.DatabaseHelper;
import sk.zalriro.assecoandi.util.StringUtils;
import sk.zalriro.assecoandiinterface.User;

public class AssecoAndiApp extends Application
{

	/**
	 * Null until signIn finds a matching row; set back to null when signIn finds no row and by
	 * either signOut.
	 */
	private User signedUser;

	/**
	 * The default handler that was in place before onCreate replaced it; the custom handler passes
	 * every crash on to it, so the platform's usual crash handling still follows.
	 */
	private Thread.UncaughtExceptionHandler androidDefaultUEH;
	/**
	 * Locale in effect when onCreate ran; setLocale restores it when given null.
	 */
	private Locale defaultLocale;

	/**
	 * Logs the exception and tries to show its message as a toast; the finally block forwards the
	 * exception to the earlier default handler even if showing the toast throws.
	 */
	private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e("HeliosIcko", ex.getMessage(), ex);
			try
			{
				Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}
			finally
			{
				androidDefaultUEH.uncaughtException(thread, ex);
			}
		}
	};

	public User getSignedUser()
	{
		return signedUser;
	}

	/**
	 * Returns true and sets signedUser when a stored row matches, false when none does; the
	 * QUICK_PASSWORD column must therefore hold the lower-case hex MD5 of the UTF-8 password, not
	 * the plain text.
	 */
	public boolean signIn(String quickPassword) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(quickPassword.getBytes("utf-8"));
		// Lower-casing makes the hex text match the stored form exactly, because the SQL equality
		// test is case-sensitive for strings.
		quickPassword = StringUtils.getHexString(md.digest()).toLowerCase();

		DatabaseHelper dbHelper = new DatabaseHelper(getBaseContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try
		{
			// The hash is passed as a bound parameter; if several rows share the hash, only the
			// first one is read.
			String sql = "select * from " + Tables.USER + " where " + Columns.USER.QUICK_PASSWORD + "=?";
			Cursor resultSet = db.rawQuery(sql, new String[]
			{ quickPassword });
			try
			{
				if (resultSet.moveToFirst())
				{
					User user = new User();
					user.setId(resultSet.getLong(resultSet.getColumnIndexOrThrow(Columns.USER.ID)));
					user.setFullName(resultSet.getString(resultSet.getColumnIndexOrThrow(Columns.USER.FULL_NAME)));
					user.setUserName(resultSet.getString(resultSet.getColumnIndexOrThrow(Columns.USER.USER_NAME)));
					user.setEmail(resultSet.getString(resultSet.getColumnIndexOrThrow(Columns.USER.EMAIL)));
					user.setQuickPassword(resultSet.getString(resultSet.getColumnIndexOrThrow(Columns.USER.QUICK_PASSWORD)));
					user.setLanguage(resultSet.getString(resultSet.getColumnIndexOrThrow(Columns.USER.LANGUAGE)));
					signedUser = user;

					// A null or blank language leaves the current locale as it is.
					if (signedUser.getLanguage() != null && signedUser.getLanguage().trim().length() > 0)
						setLocale(signedUser.getLanguage());
					return true;
				}
				else
				{
					signedUser = null;
					return false;
				}
			}
			finally
			{
				// The cursor is closed before the database, and both closes sit in finally blocks,
				// so they run on return and on exceptions alike.
				resultSet.close();
			}
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * Clears the user, restores the start-up locale and opens the login screen; NEW_TASK is
	 * required because the start comes from the application's base context rather than an
	 * activity.
	 */
	public void signOut()
	{
		signedUser = null;
		setLocale(null);
		Intent intent = new Intent(getBaseContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
	}

	/**
	 * Unlike the no-argument form, this one leaves the locale unchanged and starts the caller's
	 * intent as given, so the caller must add any flags the start needs.
	 */
	public void signOut(Intent intent)
	{
		signedUser = null;
		getBaseContext().startActivity(intent);
	}

	/**
	 * Sets the JVM default locale first, then copies it into the resource configuration only when
	 * it differs, so resources are updated only on a real change; null selects the locale saved in
	 * onCreate.
	 */
	public void setLocale(String lang)
	{
		Configuration config = getBaseContext().getResources().getConfiguration();
		if (lang == null)
			Locale.setDefault(defaultLocale);
		else
			Locale.setDefault(new Locale(lang));
		if (!config.locale.equals(Locale.getDefault()))
		{
			config.locale = Locale.getDefault();
			getBaseContext().getResources().updateConfiguration(config, null);
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Captured before any sign-in changes the default, which makes this the locale that
		// setLocale(null) returns to.
		defaultLocale = Locale.getDefault();
		// Setup handler for uncaught exceptions.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default is saved just before this call, so the custom handler always has a
		// handler to forward to.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

}
