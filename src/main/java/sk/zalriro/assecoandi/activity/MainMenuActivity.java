package sk.zalriro.assecoandi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.util.DatabaseHelper;
import sk.zalriro.assecoandi.util.DateUtils;
import sk.zalriro.assecoandi.util.DialogUtils;
import sk.zalriro.assecoandi.util.SynchronizeUtils;

/**
 * Main menu activity.
 */
public class MainMenuActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check if is signed, otherwise redirect to the sign in screen
		if (((AssecoAndiApp) getApplicationContext()).getSignedUser() == null) {
			// Without a signed user the layout is never set and this activity is finished; the login
			// screen opens a new main menu after signing in.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_main_menu);
			initComponents();
		}
	}

	/**
	 * Enables the edit option if a pre-inventory exists and enables the upload
	 * option only if the pre-inventory has changes.
	 */
	private void reenableMainOptions() {

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		// Getting the database in read only mode
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select " + "ID" + ", "
					+ "CHANGES_EXISTS" + " from "
					+ "PREINVENTORY";

			// Reading the pre-inventory table from the database
			cursor = db.rawQuery(sql, null);
			// If we have data in the cursor (meaning we have the pre-inventory)
			// editing is enabled; upload is enabled only when changes exist
			boolean preInventoryExists = cursor.moveToFirst();
			// Upload stays disabled unless a pre-inventory row exists and its CHANGES_EXISTS
			// column is exactly "T"; any other value, including lowercase "t", counts as no
			// changes.
			boolean changedexists = false;
			if (preInventoryExists) {
				// Only the first row is read, so with several PREINVENTORY rows the rest are
				// ignored. A null CHANGES_EXISTS value throws here, and the catch below then shows
				// an error dialog while both buttons keep their previous enabled state.
				changedexists = cursor.getString(cursor
						.getColumnIndexOrThrow("CHANGES_EXISTS"))
						.equals("T");
			}
			((Button) findViewById(R.id.buttonUpload)).setEnabled(changedexists);
			((Button) findViewById(R.id.buttonEdit)).setEnabled(preInventoryExists);
		} catch (Throwable ex) {
            Log.e(MainMenuActivity.class.getSimpleName(), ex.getMessage(), ex);
			AlertDialog dialog = DialogUtils.prepareErrorDialog(MainMenuActivity.this, ex.getMessage());
			dialog.show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database is closed on every path, including after an exception, so each call
			// opens its own helper and connection.
			db.close();
		}
	}

	/**
	 * inits the components on screen (sets text from xml dynamically and shows
	 * department information).
	 */
	private void initComponents() {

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

		// header - department information panel
		LinearLayout linLayoutPreInvInfo = (LinearLayout) findViewById(R.id.linearLayoutPreInventoryInfo);
		// prepare header control
		View itemView = getLayoutInflater().inflate(R.layout.list_item_download, null);

		TextView textViewName = (TextView) itemView.findViewById(R.id.textDepartmentName);
		textViewName.setText("");

		TextView textViewstartDate = (TextView) itemView.findViewById(R.id.textAccountingDate);
		textViewstartDate.setText("");
		TextView textViewID = (TextView) itemView.findViewById(R.id.textPreInventoryId);
		textViewID.setText("");
		// The inflated item must be added before refreshPreInventoryHeader, which looks it up
		// inside this layout by R.id.preInventoryDownloadItem.
		linLayoutPreInvInfo.addView(itemView);
		refreshPreInventoryHeader();

		// buttons listeners
		((Button) findViewById(R.id.buttonDownload)).setOnClickListener(this);
		((Button) findViewById(R.id.buttonUpload)).setOnClickListener(this);
        ((Button) findViewById(R.id.buttonEdit)).setOnClickListener(this);
		((Button) findViewById(R.id.buttonSignOut)).setOnClickListener(this);

		// Runs after the listeners are set, so the upload and edit buttons are clickable at first,
		// then disabled here when the database state requires it.
		reenableMainOptions();

	}

	/**
	 * Gets information about the current pre-inventory from the database and
	 * refresh (and write) them into the header control
	 */
	public void refreshPreInventoryHeader() {

		DatabaseHelper mDbHelper = new DatabaseHelper(this);
		// Getting the database in read only mode
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select " + "ID" + ", "
					+ "DEPARTMENT_NAME" + ", "
					+ "ACCOUNTING_DATE" + " from "
					+ "PREINVENTORY";

			// Reading the pre-inventory table from the database
			cursor = db.rawQuery(sql, null);

			LinearLayout linLayoutPreInvInfo = (LinearLayout) findViewById(R.id.linearLayoutPreInventoryInfo);
			View preInventoryViewItem = linLayoutPreInvInfo.findViewById(R.id.preInventoryDownloadItem);

			// If we have data in the cursor (meaning we have the pre-inventory)
			// we will make the department information fields (name and date)
			// visible, otherwise those will be hidden
			if (cursor.moveToFirst()) {

				TextView textViewID = (TextView) preInventoryViewItem.findViewById(R.id.textPreInventoryId);
				textViewID.setText(String.valueOf(cursor.getLong(cursor
						.getColumnIndexOrThrow("ID"))));

				TextView textViewName = (TextView) preInventoryViewItem.findViewById(R.id.textDepartmentName);
				textViewName.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("DEPARTMENT_NAME")));

				TextView textViewstartDate = (TextView) preInventoryViewItem.findViewById(R.id.textAccountingDate);
				String accountingDate = cursor.getString(cursor
						.getColumnIndexOrThrow("ACCOUNTING_DATE"));
				// A null ACCOUNTING_DATE shows as empty text instead of being passed to
				// DateUtils.toDate.
				textViewstartDate.setText(accountingDate != null ? DateUtils.FORMATTER_ONLY_DATE
						.format(DateUtils.toDate(accountingDate)) : "");

				linLayoutPreInvInfo.setVisibility(View.VISIBLE);
			} else {
				// hide header with department information (hidden)
				TextView textViewName = (TextView) preInventoryViewItem.findViewById(R.id.textDepartmentName);
				textViewName.setText("");

				TextView textViewstartDate = (TextView) preInventoryViewItem.findViewById(R.id.textAccountingDate);
				textViewstartDate.setText("");
				TextView textViewID = (TextView) preInventoryViewItem.findViewById(R.id.textPreInventoryId);
				textViewID.setText("");

				// INVISIBLE keeps the header's space in the layout, so the buttons below do not
				// shift when a pre-inventory is downloaded or removed.
				linLayoutPreInvInfo.setVisibility(View.INVISIBLE);
			}
		} catch (Throwable ex) {
            Log.e(MainMenuActivity.class.getSimpleName(), ex.getMessage(), ex);
			AlertDialog dialog = DialogUtils.prepareErrorDialog(MainMenuActivity.this, ex.getMessage());
			dialog.show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// generate menu items from xml file
		MenuInflater menuInfl = getMenuInflater();
		menuInfl.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(MainMenuActivity.this, SettingsActivity.class));
			return true;
		}
		// subinventories synchronization
		else if (item.getItemId() == R.id.action_list_syn) {

			SynchronizeUtils.synchronizeLists(MainMenuActivity.this);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// download
		if (v.getId() == R.id.buttonDownload) {
			startActivity(new Intent(MainMenuActivity.this, DownloadActivity.class));
		}
		// upload pre-inventory
		else if (v.getId() == R.id.buttonUpload) {
			// shows upload confirmation dialog
			AlertDialog qdialog = DialogUtils.prepareQuestionDialog(this,
					R.string.upload_inv_quest, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The callback opens the edit screen with the first returned parameter
							// as the detail to show; a null or empty parameter list opens nothing.
							SynchronizeUtils.uploadPreInventory(MainMenuActivity.this,
									null, new SynchronizeUtils.ParameterizedRunnable() {

										@Override
										public void run() {
											if (getParameters() != null && getParameters().size() > 0) {
												Intent editIntent = new Intent(MainMenuActivity.this,
														EditPreInventoryActivity.class);
												editIntent.putExtra(
														"ACTIVITY_PARAM_OPEN_DETAIL",
														getParameters().get(0));
												startActivity(editIntent);
											}
										}
									});

							// doInBackground only posts to the UI thread, so the buttons are
							// re-enabled right after the upload is started, not when it completes,
							// unless uploadPreInventory blocks until it finishes.
							new AsyncTask<Object, Object, Object>() {

								@Override
								protected Object doInBackground(Object... params) {

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// reenable options when everything is finished
											reenableMainOptions();
										}
									});
									return null;
								}
							}.execute();

							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			qdialog.show();
		}
		// edit pre-inventory
		else if (v.getId() == R.id.buttonEdit) {
			// start new activity to edit pre-inventory
			startActivity(new Intent(MainMenuActivity.this, EditPreInventoryActivity.class));
		} else if (v.getId() == R.id.buttonSignOut) {
			// shows sign out confirmation dialog
			AlertDialog qdialog = DialogUtils.prepareQuestionDialog(this,
					R.string.sign_out_question, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// sign out and quit activity
							((AssecoAndiApp) MainMenuActivity.this.getApplicationContext()).signOut();
							// signOut runs before finish, so any screen that checks getSignedUser
							// afterwards sees no user.
							MainMenuActivity.this.finish();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			qdialog.show();
		}
	}
}
