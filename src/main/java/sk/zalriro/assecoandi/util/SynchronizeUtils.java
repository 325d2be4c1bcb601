/*
 * Moves inventory data between the local SQLite database and the remote service, each operation
 * running on an AsyncTask behind a non-cancelable, indeterminate progress dialog that
 * onPostExecute dismisses. uploadPreInventory reads every pre-inventory item with its EAN codes
 * and sends them through RemoteHelper. On success it marks the PREINVENTORY rows as unchanged; a
 * server refusal becomes a warning dialog that can offer to open goods detail through a
 * ParameterizedRunnable filled with the server's return parameters. synchronizeLists asks for
 * confirmation, then inside one transaction replaces the local reference tables through synchro,
 * turns off demo mode and signs the user out towards LoginActivity. Dialogs, toasts and callbacks
 * raised from worker threads are posted with runOnUiThread.
 */
package sk.zalriro.assecoandi.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.activity.LoginActivity;
import sk.zalriro.assecoandiinterface.Department;
import sk.zalriro.assecoandiinterface.Goods;
import sk.zalriro.assecoandiinterface.GoodsCategory;
import sk.zalriro.assecoandiinterface.GoodsType;
import sk.zalriro.assecoandiinterface.PreInventoryItem;
import sk.zalriro.assecoandiinterface.ReturnMessage;
import sk.zalriro.assecoandiinterface.User;

/**
 * Holds only static entry points plus the nested runnable type that carries server parameters back
 * to the caller.
 */
public final class SynchronizeUtils {

	/**
	 * Znovu nahra zoznam na server
	 * 
	 * @param act
	 *            aktivita
	 */
	public static final void uploadPreInventory(final Activity act,
			final Runnable successful, final ParameterizedRunnable openGoodsDetail) {
		// successful and openGoodsDetail may each be null; without openGoodsDetail every refusal
		// is shown as a plain warning.
		new AsyncTask() {
			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				// Vypiseme uzivatelovi progresdialog
				pd = new ProgressDialog(act);
				pd.setTitle(R.string.in_progress_title);
				pd.setMessage(act.getResources().getString(
						R.string.i_p_waiting_upload_preinv));
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			};

			@Override
			protected Object doInBackground(Object... params) {
				// The database is opened on the worker thread and closed in the outer finally,
				// whatever the outcome.
				SQLiteDatabase db = new DatabaseHelper(act)
						.getWritableDatabase();
				try {
					// Postupne nacitame obsahy SPP
					List<PreInventoryItem> items = new ArrayList<PreInventoryItem>();
					// On an empty table moveToFirst leaves the cursor after the last row, so the
					// loop is skipped and an empty list is still sent to the server.
					Cursor c = db.rawQuery(
							"select * from " + "PREINVENTORY_ITEM"
									+ " "
									+ "order by "
									+ "ID", null);
					try {
						c.moveToFirst();
						while (!c.isAfterLast()) {
							PreInventoryItem pii = new PreInventoryItem();
							pii.setId(c.getLong(c.getColumnIndexOrThrow("ID")));
							pii.setPreInventoryId(c.getLong(c.getColumnIndexOrThrow("PREINVENTORY_ID")));
							pii.setGoodsId(c.getLong(c.getColumnIndexOrThrow("GOODS_ID")));
							pii.setEstimatedQuantity(ValueUtils.getBigDecimal(c.getString(c.getColumnIndexOrThrow("ESTIMATED_QUANTITY"))));
							pii.setPhysicalQuantity(ValueUtils.getBigDecimal(c.getString(c.getColumnIndexOrThrow("PHYSICAL_QUANTITY"))));
							pii.setPrice(ValueUtils.getBigDecimal(c.getString(c.getColumnIndexOrThrow("PRICE"))));
							items.add(pii);
							c.moveToNext();
						}
					} finally {
						if (c != null)
							c.close();
					}

					// Dotiahneme EAN
					String getEansForItemQuery = "select * from " + "PREINVENTORY_ITEM_EAN"
					+ " " +
					"where " +
					"PREINVENTORY_ITEM_ID" + "=?";
					for (PreInventoryItem pii : items) {
						// One extra query runs per item, so N items cost N+1 queries; the item id
						// is bound as a string parameter.
						c = db.rawQuery(getEansForItemQuery, new String[] { pii.getId().toString() });
						try {
							c.moveToFirst();
							while(!c.isAfterLast()) {
								pii.getEan().add(c.getString(c.getColumnIndexOrThrow("EAN")).trim());
								
								c.moveToNext();
							}
						} finally {
							if(c!=null)
								c.close();
						}
					}
					
					// odosleme na server
					final ReturnMessage rm = new RemoteHelper(act).importPreInventory(items);
					// Message types 0 and 4 count as success; 4 is success that carries a message
					// for the user. A null ReturnMessage also takes the success branch and shows
					// the generic success text.
					if(rm != null && rm.getMessageType() != 0 && rm.getMessageType() != 4) { // neuspech
						// For example, messageType 1 with a non-empty return parameter list and a
						// non-null openGoodsDetail gets the extra button; the same type with an
						// empty list gets a plain warning.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Moznost ponuky otvorit kartu tovaru, ak su vratene parametre
								if(openGoodsDetail != null && rm.getReturnParameters() != null && rm.getReturnParameters().size() > 0) {
									DialogUtils.prepareWarningDialog(
											act, 
											rm.getMessage(),
											act.getString(R.string.open_goods_detail), 
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The list is replaced rather than appended to, so
													// the runnable sees only this response's parameters
													// even when it is reused.
													openGoodsDetail.getParameters().clear();
													openGoodsDetail.getParameters().addAll(rm.getReturnParameters());
													act.runOnUiThread(openGoodsDetail);
												}
											})
									.show();
								} else {
									DialogUtils.prepareWarningDialog(
										act, 
										rm.getMessage())
									.show();
								}
							}
						});
					} else { // uspech
						// V lokalnej databaze nastavime, ze ziadne zmeny nie su
						db.beginTransaction();
						try {
							// The update has no where clause, so CHANGES_EXISTS becomes F on every
							// PREINVENTORY row, not just the ones tied to the uploaded items.
							ContentValues cv = new ContentValues();
							cv.put("CHANGES_EXISTS", "F");
							db.update("PREINVENTORY", cv, null, null);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
						// a oznamime to uzivatelovi
						if(successful != null)
							act.runOnUiThread(successful);
						// successful is posted before this toast, and the UI thread runs them in
						// posting order.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Example: type 4 with message "  " trims to empty, so the generic
								// success string is shown instead.
								if(rm != null && rm.getMessageType() == 4 && 
										rm.getMessage() != null && 
										!rm.getMessage().trim().isEmpty())
									Toast.makeText(
										act.getBaseContext(), 
										rm.getMessage(), 
										Toast.LENGTH_LONG)
									.show();
								else
									Toast.makeText(
											act.getBaseContext(), 
											R.string.preinventory_upload_successful, 
											Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				} catch (final Throwable th) {
					// Catching Throwable also routes Errors here; string concatenation turns a
					// missing exception message into the text null in the dialog.
					th.printStackTrace();
					Log.e(SynchronizeUtils.class.getSimpleName(), th.getMessage(), th);
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.prepareErrorDialog(act, act.getString(R.string.communication_error) + "\n" + th.getMessage()).show();
						}
					});
				} finally {
					db.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Dismissal runs on the UI thread after doInBackground returns, including after a
				// caught failure.
				if(pd != null)
					pd.dismiss();
			};

		}.execute();
	}
	
	/**
	 * Po potvrdeni synchronizuje zoznamy zo servera
	 * 
	 * @param activity
	 */
	public static final void synchronizeLists(final Activity activity) {
		// Nothing is fetched until the user confirms; the negative button only dismisses the
		// dialog.
		DialogUtils.prepareQuestionDialog(activity,
				R.string.synchro_lists_question, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity is also passed to execute and read back as ctx[0], so act
						// and activity are the same object.
						new AsyncTask() {
							private ProgressDialog pd;
							
							@Override
							protected void onPreExecute() {
								// Vypiseme uzivatelovi progresdialog
								pd = new ProgressDialog(activity);
								pd.setTitle(R.string.in_progress_title);
								pd.setMessage(activity.getResources().getString(R.string.i_p_waiting_synclists));
								pd.setCancelable(false);
								pd.setIndeterminate(true);
								pd.show();
							};

							@Override
							protected Object doInBackground(Object... ctx) {
								Activity act = (Activity) ctx[0];
								try {
									RemoteHelper rh = new RemoteHelper(act);
									SQLiteDatabase db = new DatabaseHelper(
											act).getWritableDatabase();
									// One transaction covers all deletes and inserts in synchro,
									// so a failure there rolls back and the old lists stay.
									db.beginTransaction();
									try {
										synchro(rh, db);
										// Once the transaction is marked successful,
										// endTransaction in the finally commits it, so an
										// exception in the demo-mode or sign-out steps still keeps
										// the new data while the error dialog is shown.
										db.setTransactionSuccessful();
										// resetujem demo mode, ak je aktivovany
										if (AppUtils.isDemoMode(activity)) {
											// vypneme demo mode
											AppUtils.setDemoMode(activity, false);
										}
										
										AssecoAndiApp globalVariables = (AssecoAndiApp) act
												.getApplicationContext();
										// The intent is started from a non-activity context
										// through signOut, hence the new-task flag; the extra
										// marks a re-login after a successful sync.
										Intent loginActivity = new Intent(act,
												LoginActivity.class);
										loginActivity
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										loginActivity.putExtra(
												"RELOGIN_AFTER_SYNCHRO_SUCCESSFUL",
												true);
										globalVariables
												.signOut(loginActivity);
									} finally {
										// The nested finally makes sure close runs even if
										// endTransaction throws.
										try {
											db.endTransaction();
										} finally {
											db.close();
										}
									}
								} catch (final Throwable th) {
									// Unlike the upload, the dialog shows only the generic
									// communication error and not the exception message.
									Log.e(SynchronizeUtils.class.getSimpleName(),
											th.getMessage(), th);
									act.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DialogUtils.prepareErrorDialog(
													activity,
													activity.getString(R.string.communication_error)).show();
										}
									});
								}
								return null;
							}

							@Override
							protected void onPostExecute(Object result) {
								if(pd != null)
									pd.dismiss();
							};
						}.execute(activity);
						// The confirmation dialog is closed right away; the task continues on its
						// own.
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Synchronizuje zoznamy z webservice do lokalnej db
	 * 
	 * @param rh
	 * @param db
	 * @throws IOException
	 */
	private static void synchro(RemoteHelper rh, SQLiteDatabase db)
			throws IOException {
		// Synchronizacia pouzivatelov
		User[] users = rh.getUserList();

		// Synchronizacia stredisk
		Department[] departments = rh.getDepartmentList();

		// Synchronizacia tovarovych kategorii
		GoodsCategory[] categories = rh.getGoodsCategoryList();

		// Synchronizacia tovarovych skupin
		GoodsType[] types = rh.getGoodsTypeList();

		// Synchronizacia tovarov
		Goods[] goods = rh.getGoodsList();

		// Domazeme obsah
		db.delete("PREINVENTORY_ITEM_EAN",
				null, null);
		// All five lists are fetched before anything is deleted, so a network failure leaves the
		// tables untouched. Deletion runs from dependent tables (EANs, items, pre-inventory) to
		// the lists and wipes any local pre-inventory not yet uploaded.
		db.delete("PREINVENTORY_ITEM",
				null, null);
		db.delete("PREINVENTORY", null,
				null);
		db.delete("DEPARTMENT", null, null);
		db.delete("GOODS", null, null);
		db.delete("GOODS_TYPE", null, null);
		db.delete("GOODS_CATEGORY",
				null, null);
		db.delete("USER", null, null);

		// Insertneme pouzivatelov
		ContentValues cv = new ContentValues();
		// One ContentValues is reused and cleared per row; insertOrThrow throws on a failed
		// insert, which aborts the whole sync through the caller's transaction.
		for (User user : users) {
			cv.clear();
			cv.put("ID", user.getId());
			cv.put("FULL_NAME",
					user.getFullName());
			cv.put("USER_NAME",
					user.getUserName());
			cv.put("QUICK_PASSWORD",
					user.getQuickPassword());
			cv.put("LANGUAGE",
					user.getLanguage());
			cv.put("EMAIL",
					user.getEmail());
			db.insertOrThrow(
					"USER",
					null, cv);
		}

		// Insertneme strediska
		for (Department d : departments) {
			cv.clear();
			cv.put("ID",
					d.getId());
			cv.put("NAME",
					d.getName());
			cv.put("TYPE_NAME",
					d.getTypeName());
			db.insertOrThrow(
					"DEPARTMENT",
					null, cv);
		}

		// Insert tovarovych kategorii
		for (GoodsCategory c : categories) {
			cv.clear();
			cv.put("ID",
					c.getId());
			cv.put("NAME",
					c.getName());
			// Every category starts selected in the filter, and so does every goods type below.
			cv.put("FILTER_SELECTED",
					"T");
			db.insertOrThrow(
					"GOODS_CATEGORY",
					null, cv);
		}

		// Tovarové skupiny
		for (GoodsType gt : types) {
			cv.clear();
			cv.put("ID",
					gt.getId());
			cv.put("NAME",
					gt.getName());
			cv.put("GOODS_CATEGORY_ID",
					gt.getGoodsCategoryId());
			cv.put("NUMBER",
					gt.getNumber());
			cv.put("FILTER_SELECTED",
					"T");
			db.insertOrThrow(
					"GOODS_TYPE",
					null, cv);
		}

		// Tovary
		for (Goods g : goods) {
			// Goods reference their type by GOODS_TYPE_NUMBER plus category, not by a type ID.
			cv.clear();
			cv.put("ID", g.getId());
			cv.put("GOODS_CATEGORY_ID",
					g.getGoodsCategoryId());
			cv.put("GOODS_TYPE_NUMBER",
					g.getGoodsTypeNumber());
			cv.put("NAME",
					g.getName());
			cv.put("TYPE",
					g.getType());
			cv.put("NUMBER",
					g.getNumber());
			// The boolean flag is stored as T or F text, like the other flag columns.
			cv.put("DELETED",
					g.getDeleted() ? "T" : "F");
			db.insertOrThrow(
					"GOODS",
					null, cv);
		}
	}
	
	/**
	 * run does nothing here; callers subclass it and read getParameters inside run.
	 * uploadPreInventory clears and refills the list, so the list set here must be non-null and
	 * mutable.
	 */
	public static class ParameterizedRunnable implements Runnable {
		
		protected List<String> parameters = new LinkedList<String>();
		
		public List<String> getParameters() {
			return parameters;
		}
		
		public void setParameters(List<String> parameters) {
			this.parameters = parameters;
		}
		
		@Override
		public void run() {
			
		}
		
	}
}
