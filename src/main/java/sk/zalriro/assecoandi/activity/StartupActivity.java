package sk.zalriro.assecoandi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.update.Updater;
import sk.zalriro.assecoandi.util.AppUtils;
import sk.zalriro.assecoandi.util.Consts;
import sk.zalriro.assecoandi.util.DatabaseHelper;
import sk.zalriro.assecoandi.util.DialogUtils;

/**
 * Startup activity runs in some period of time, checks and creates database and
 * redirect to the main menu screen.
 */
public class StartupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_startup);

		// set initial content
		TextView textViewVersionInfo = (TextView) findViewById(R.id.textViewVersionInfo);
		String packageName = getPackageName();
		try {
			PackageManager pm = getPackageManager();
			textViewVersionInfo.setText(getString(R.string.version, pm.getPackageInfo(packageName, 0).versionName));
		} catch (PackageManager.NameNotFoundException nnf) {
			Log.w(packageName, nnf.getMessage(), nnf);
			// and hide label
			textViewVersionInfo.setText("");
			textViewVersionInfo.setVisibility(View.GONE);
		}

		// Below API level 15 the warning must be acknowledged before startup continues; the app is
		// not blocked from running.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			AlertDialog dialog = DialogUtils.prepareWarningDialog(StartupActivity.this,
					R.string.unsupported_system_version, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							initComponents();
						}
					});
			dialog.show();
		} else {
			initComponents();
		}
	}

	/**
	 * initializes components (initializes database and redirects to login
	 * screen).
	 */
	private void initComponents() {
		try {
			// initialize database and updater
			DatabaseHelper mDbHelper = new DatabaseHelper(this);
			// Building the Updater is where the database is checked, created or upgraded. Its two
			// flags below are read only to show toasts, so a fresh install that needs no upgrade
			// shows only the creation toast.
			Updater updater = new Updater(this, mDbHelper);

			// if we have created new tables, show confirmation about
			// database creation
			if (updater.isDatabaseWasCreated()) {
				// if we have created new tables, show
				// confirmation about
				// database creation
				Toast.makeText(getBaseContext(), R.string.db_was_created, Toast.LENGTH_LONG).show();
			}
			// if we have upgraded database, show
			// confirmation about
			// database upgrade
			if (updater.isUpdateExecuted()) {
				// if we have updated database, show
				// confirmation about
				// database upgrade
				Toast.makeText(getBaseContext(), R.string.db_was_updated, Toast.LENGTH_LONG).show();
			}

			// Demo mode - automatically signs user in
			if (AppUtils.isDemoMode(this)) {
				((AssecoAndiApp) getApplicationContext()).signIn(Consts.DEMO_MODE_PASSWORD);
			}
			// shows splash screen to the user for couple of seconds
			Handler hndl = new Handler();
			// The 2000 ms delay keeps the splash screen visible. The signed-user check runs when
			// the delay ends, not now.
			hndl.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (((AssecoAndiApp) getApplicationContext()).getSignedUser() != null) {
						startActivity(new Intent(StartupActivity.this, MainMenuActivity.class));
					} else {
						startActivity(new Intent(StartupActivity.this, LoginActivity.class));
					}
					StartupActivity.this.finish();
				}
			}, 2000);
		} catch (Throwable ex) {
            Log.e(StartupActivity.class.getSimpleName(), ex.getMessage(), ex);
			// show error alert dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.error);
			builder.setMessage(ex.getMessage());
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The process is killed before finish and dismiss take effect, so a database
					// error at startup always ends the app instead of leaving it half-initialized.
					android.os.Process.killProcess(android.os.Process.myPid());
					StartupActivity.this.finish();
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
}
