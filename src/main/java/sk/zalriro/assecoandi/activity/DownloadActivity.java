/*
 * Lets a signed-in user pick a pre-inventory from a remote list and copy it into the local
 * database. The action bar drop-down lists local departments. Choosing one stores its id in
 * selectedDepartmentId, and refreshData then fetches that department's pre-inventories through
 * RemoteHelper into the list. Tapping a row asks for confirmation; downloadAndStore then replaces
 * all local pre-inventory data with that pre-inventory, its items and their EANs in one
 * transaction, and opens the main menu. Database and network work runs in AsyncTasks, view updates
 * are posted through runOnUiThread, and errors are logged and shown as dialogs.
 */
package sk.zalriro.assecoandi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.DB.Columns;
import sk.zalriro.assecoandi.DB.Tables;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.util.DatabaseHelper;
import sk.zalriro.assecoandi.util.DateUtils;
import sk.zalriro.assecoandi.util.DialogUtils;
import sk.zalriro.assecoandi.util.RemoteHelper;
import sk.zalriro.assecoandiinterface.Department;
import sk.zalriro.assecoandiinterface.PreInventory;
import sk.zalriro.assecoandiinterface.PreInventoryItem;

public class DownloadActivity extends Activity implements ActionBar.OnNavigationListener
{

	/**
	 * Created in onCreateOptionsMenu and filled by loadActionBarList; position 0 is always the
	 * synthetic all-departments entry with id -1.
	 */
	private ArrayAdapter<Department> adapterDepartment;
	/**
	 * Department filter sent to getPreInventories, where -1 stands for the all-departments entry;
	 * it is volatile because the UI thread writes it and refreshData's background thread reads it.
	 */
	private volatile Long selectedDepartmentId = -1L;
	/**
	 * Created in initComponents, so it exists only on the signed-in path of onCreate.
	 */
	private RemoteHelper remoteHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Show the Up button in the action bar.
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

		AssecoAndiApp app = (AssecoAndiApp) getApplicationContext();
		// Without a signed-in user the screen starts login and finishes without setting a layout,
		// so initComponents is never called.
		if (app.getSignedUser() == null)
		{
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		else
		{
			setContentView(R.layout.activity_download);
			initComponents();
		}
	}

	private void initComponents()
	{
		final ListView listDownload = (ListView) findViewById(R.id.listDownload);
		listDownload.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list adapter is a DownloadAdapter, whose items are PreInventory objects; a
				// null entry from the server is ignored rather than offered for download.
				final PreInventory pi = (PreInventory) listDownload.getAdapter().getItem(position);
				if (pi != null)
				{
					// Confirming starts the background download and then closes the dialog;
					// declining only closes it.
					DialogUtils.prepareQuestionDialog(DownloadActivity.this, R.string.download_preinv_question, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadAndStore(pi);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		});
		remoteHelper = new RemoteHelper(this);
	}

	/**
	 * Loads departments ordered by name on a background thread and swaps them into
	 * adapterDepartment on the UI thread; because the all-departments entry is added first, the
	 * drop-down is never empty, even with no local departments.
	 */
	private void loadActionBarList()
	{
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params)
			{
				DatabaseHelper dbHelper = new DatabaseHelper(DownloadActivity.this);
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				try
				{
					final List<Department> departmentList = new ArrayList<Department>();
					Department allDepartments = new Department();
					allDepartments.setId(-1L);
					// The name is shown in angle brackets and the type name is empty, which marks
					// this entry apart from real departments.
					allDepartments.setName("<" + getString(R.string.all) + ">");
					allDepartments.setTypeName("");
					departmentList.add(allDepartments);

					String query = "select * from " + Tables.DEPARTMENT + " order by " + Columns.DEPARTMENT.NAME;
					Cursor resultSet = db.rawQuery(query, null);
					try
					{
						// On an empty result isAfterLast is already true, so the loop body never
						// runs and the list holds only the all-departments entry.
						resultSet.moveToFirst();
						while (!resultSet.isAfterLast())
						{
							Department currDepartment = new Department();
							currDepartment.setId(resultSet.getLong(resultSet.getColumnIndexOrThrow(Columns.DEPARTMENT.ID)));
							currDepartment.setName(resultSet.getString(resultSet.getColumnIndexOrThrow(Columns.DEPARTMENT.NAME)));
							currDepartment.setTypeName(resultSet.getString(resultSet.getColumnIndexOrThrow(Columns.DEPARTMENT.TYPE_NAME)));
							departmentList.add(currDepartment);
							resultSet.moveToNext();
						}
					}
					finally
					{
						if (resultSet != null)
							resultSet.close();
					}
					// The list is fully built before it is posted, so adapterDepartment is only
					// ever changed on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							adapterDepartment.clear();
							adapterDepartment.addAll(departmentList);
							adapterDepartment.notifyDataSetChanged();
						}
					});
				}
				catch (final Throwable e)
				{
					Log.e(DownloadActivity.class.getSimpleName(), e.getMessage(), e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.prepareErrorDialog(DownloadActivity.this, e.getMessage()).show();
						}
					});		
				}
				finally
				{
					// Closed in finally, so the database is released after both the success path
					// and the error dialog.
					db.close();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Shows a non-cancelable progress dialog, writes the chosen pre-inventory and its remote items
	 * locally in the background, and dismisses the dialog when the work ends.
	 */
	private void downloadAndStore(final PreInventory pi)
	{
		new AsyncTask<Object, Object, Object>() {
			private ProgressDialog	pd;

			@Override
			protected void onPreExecute()
			{
				pd = new ProgressDialog(DownloadActivity.this);
				pd.setTitle(R.string.in_progress_title);
				pd.setMessage(getResources().getString(R.string.i_p_waiting_preinventory));
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				DatabaseHelper dbHelper = new DatabaseHelper(DownloadActivity.this);
						
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try
				{
					// Everything from the deletes to the last EAN insert is one transaction:
					// endTransaction commits only if setTransactionSuccessful was reached, so a
					// network or insert failure rolls back the deletes and leaves the earlier
					// local data intact.
					db.beginTransaction();
					// Child rows go first: EANs, then items, then headers.
					try
					{
						// Clear previous content

						db.delete(Tables.PREINVENTORY_ITEM_EAN, null, null);
						db.delete(Tables.PREINVENTORY_ITEM, null, null);
						db.delete(Tables.PREINVENTORY, null, null);

						// One ContentValues object is reused for every insert; the header comes
						// from the chosen list entry, with its dates converted to text by
						// DateUtils and CHANGES_EXISTS starting at F.
						ContentValues values = new ContentValues();
						values.put(Columns.PREINVENTORY.ID, pi.getId());
						values.put(Columns.PREINVENTORY.INITIAL_DATE, DateUtils.toString(pi.getInitialDate()));
						values.put(Columns.PREINVENTORY.LAST_CHANGE_DATE, DateUtils.toString(pi.getLastChangeDate()));
						values.put(Columns.PREINVENTORY.ACCOUNTING_DATE, DateUtils.toString(pi.getAccountingDate()));
						values.put(Columns.PREINVENTORY.DEPARTMENT_ID, pi.getDepartmentId());
						values.put(Columns.PREINVENTORY.DEPARTMENT_NAME, pi.getDepartmentName());
						values.put(Columns.PREINVENTORY.USER_ID, pi.getUserId());
						values.put(Columns.PREINVENTORY.STATE, pi.getState());
						values.put(Columns.PREINVENTORY.PRICE_TYPE_USED, pi.getPriceTypeUsed());
						values.put(Columns.PREINVENTORY.CHANGES_EXISTS, "F");
						db.insertOrThrow(Tables.PREINVENTORY, null, values);
						
						// The items are fetched after the deletes but before the commit; if this
						// call throws, the header insert and the deletes are undone together.
						PreInventoryItem[] preInventoryItems = remoteHelper.getPreInventoryItems(pi.getId());
						for (PreInventoryItem piItem : preInventoryItems)
						{
							// Clearing first keeps keys from the header or the previous item out
							// of this insert.
							values.clear();
							values.put(Columns.PREINVENTORY_ITEM.ID, piItem.getId());
							values.put(Columns.PREINVENTORY_ITEM.MEASURE_UNIT, piItem.getMeasureUnit());
							values.put(Columns.PREINVENTORY_ITEM.PREINVENTORY_ID, piItem.getPreInventoryId());
							values.put(Columns.PREINVENTORY_ITEM.GOODS_ID, piItem.getGoodsId());
							// Each of the three numbers becomes a double, or SQL NULL when
							// missing; for example, an item with no physical count keeps
							// PHYSICAL_QUANTITY null.
							values.put(Columns.PREINVENTORY_ITEM.ESTIMATED_QUANTITY, piItem.getEstimatedQuantity() != null ? Double.valueOf(piItem.getEstimatedQuantity().doubleValue()) : null);
							values.put(Columns.PREINVENTORY_ITEM.PHYSICAL_QUANTITY, piItem.getPhysicalQuantity() != null ? Double.valueOf(piItem.getPhysicalQuantity().doubleValue()) : null);
							values.put(Columns.PREINVENTORY_ITEM.PRICE, piItem.getPrice() != null ? Double.valueOf(piItem.getPrice().doubleValue()) : null);
							db.insertOrThrow(Tables.PREINVENTORY_ITEM, null, values);
							
							// A null EAN array and null entries in it are skipped; each remaining
							// code becomes its own row keyed by the item id.
							if (piItem.getEan() != null)
							{
								for (String ean : piItem.getEan())
								{
									if (ean != null)
									{
										values.clear();
										values.put(Columns.PREINVENTORY_ITEM_EAN.PREINVENTORY_ITEM_ID, piItem.getId());
										values.put(Columns.PREINVENTORY_ITEM_EAN.EAN, ean);
										db.insertOrThrow(Tables.PREINVENTORY_ITEM_EAN, null, values);
									}
								}
							}
						}
						db.setTransactionSuccessful();
						// Success feedback and the move to the main menu are posted to the UI
						// thread, because doInBackground cannot touch views.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getBaseContext(), R.string.preinventory_store_successful, Toast.LENGTH_LONG).show();
								startActivity(new Intent(DownloadActivity.this, MainMenuActivity.class));
							}
						});
					}
					catch (final Throwable e)
					{
						// Any failure here, local or remote, is reported with the same
						// communication-error text, while the log keeps the real exception.
						Log.e(DownloadActivity.class.getSimpleName(), e.getMessage(), e);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.prepareErrorDialog(DownloadActivity.this, getString(R.string.communication_error)).show();
							}
						});
					}
					finally
					{
						db.endTransaction();
					}
				}
				finally
				{
					db.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				// Errors are caught inside doInBackground, so this runs and dismisses the dialog
				// after both success and failure.
				if (pd != null)
					pd.dismiss();
			}
		}.execute();
	}

	/**
	 * Fetches pre-inventories for the current filter behind a non-cancelable progress dialog;
	 * selectedDepartmentId is read only when the background work starts.
	 */
	private void refreshData()
	{
		new AsyncTask<Object, Object, Object>() {
			private ProgressDialog pd;

			@Override
			protected void onPreExecute()
			{
				pd = new ProgressDialog(DownloadActivity.this);
				pd.setTitle(R.string.in_progress_title);
				pd.setMessage(getResources().getString(R.string.i_p_waiting_download));
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				try
				{
					PreInventory[] preInventories = remoteHelper.getPreInventories(selectedDepartmentId);
					// Hands the array to the UI thread, which replaces the list adapter.
					applyDownloadedData(preInventories);
				}
				catch (final Throwable e)
				{
					Log.e(DownloadActivity.class.getSimpleName(), e.toString(), e);
					showExceptionMessage(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if (pd != null)
					pd.dismiss();
			}
		}.execute();
	}

	/**
	 * Installs a new adapter instead of updating the old one, so the list shows exactly the latest
	 * array.
	 */
	private void applyDownloadedData(final PreInventory[] data)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ListView listDownload = (ListView) findViewById(R.id.listDownload);
				listDownload.setAdapter(new DownloadAdapter(data));
			}
		});
	}

	/**
	 * Shows a generic communication-error dialog on the UI thread; callers log the exception
	 * themselves before calling this.
	 */
	private void showExceptionMessage(final Throwable e)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.prepareErrorDialog(DownloadActivity.this, R.string.communication_error).show();
			}
		});
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		// Positions map straight into adapterDepartment, so choosing the first entry sets -1 and
		// fetches all departments.
		selectedDepartmentId = adapterDepartment.getItem(itemPosition).getId();
		refreshData();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		ActionBar ab = getActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		// List navigation replaces the title with the department drop-down, which is why the title
		// and logo are turned off just before.
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// The adapter is registered while still empty and filled later by loadActionBarList; it is
		// created here, so onNavigationItemSelected depends on this method having run.
		adapterDepartment = new ArrayAdapter<Department>(this, R.layout.textview_nowrap_row);
		getActionBar().setListNavigationCallbacks(adapterDepartment, this);
		
		loadActionBarList();

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.download, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The Up button behaves like Back.
			case android.R.id.home:
				// This ID represents the Up button.
				onBackPressed();
				return true;
			// A manual refresh fetches again using the department already selected.
			case R.id.action_download_refresh:
				refreshData();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter over a copy of a downloaded array; each row view carries its PreInventory as its
	 * tag.
	 */
	private class DownloadAdapter extends BaseAdapter
	{
		/**
		 * The date pattern comes from string resources, so it follows the app's current language.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format));
		private List<PreInventory> data = new ArrayList<PreInventory>();

		public DownloadAdapter(PreInventory[] array)
		{
			data = new ArrayList<PreInventory>(Arrays.asList(array));
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row returns -1; click handling looks items up by position instead of by id.
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled view is reused as it is, and a row layout is inflated only when none is
			// supplied.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_download, null, false);
			}

			PreInventory pi = data.get(position);

			convertView.setTag(pi);

			TextView textDepartmentName = (TextView) convertView.findViewById(R.id.textDepartmentName);
			textDepartmentName.setText(pi.getDepartmentName());

			TextView textAccountingDate = (TextView) convertView.findViewById(R.id.textAccountingDate);
			// A missing accounting date or id is shown as empty text, so an old value from a
			// recycled row does not remain.
			if (pi.getAccountingDate() != null)
				textAccountingDate.setText(sdf.format(pi.getAccountingDate()));
			else
				textAccountingDate.setText("");

			TextView textPreInventoryId = (TextView) convertView.findViewById(R.id.textPreInventoryId);
			if (pi.getId() != null)
				textPreInventoryId.setText(pi.getId().toString());
			else
				textPreInventoryId.setText("");

			return convertView;
		}
	}

}
