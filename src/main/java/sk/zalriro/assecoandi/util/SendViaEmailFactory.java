/*
 * Asks the user to confirm, then builds a tabular export of the locally stored preinventory from
 * the SQLite database and sends it to the server for delivery by e-mail to the signed-in user.
 * send shows the question, and the positive answer calls sendInternal. sendInternal builds the
 * ExportHeader on the calling thread and hands it to SenderTask. SenderTask shows a blocking
 * progress dialog and posts the export through RemoteHelper on a background thread. It reports
 * server messages or errors in dialogs run on the UI thread.
 */
package sk.zalriro.assecoandi.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandiinterface.ExportHeader;
import sk.zalriro.assecoandiinterface.ExportItem;
import sk.zalriro.assecoandiinterface.ReturnMessage;

public class SendViaEmailFactory {
	private Activity context;

	public SendViaEmailFactory(Activity context) {
		super();
		this.context = context;
	}
	
	public void send() {
		DialogUtils.prepareQuestionDialog(context, R.string.send_to_your_email_question, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendInternal();
			}
		}, null).show();
	}
	
	private void sendInternal() {
		new SenderTask().execute(createExport());
	}
	
	private ExportHeader createExport() {
		final String crlf = "\n";
		ExportHeader result = new ExportHeader();
		result.setCreated(new Date());
		// Name and address come from the signed-in user held by the application object, so
		// getSignedUser must return a user here.
		result.setUserName(((AssecoAndiApp)context.getApplicationContext()).getSignedUser().getFullName());
		result.setToEmail(((AssecoAndiApp)context.getApplicationContext()).getSignedUser().getEmail());
		result.setTitle(context.getString(R.string.preinventory_uppercase));
		result.getHeader().add(context.getString(R.string.export_header_id));
		result.getHeader().add(context.getString(R.string.export_header_number));
		result.getHeader().add(context.getString(R.string.export_header_name));
		result.getHeader().add(context.getString(R.string.export_header_ean));
		result.getHeader().add(context.getString(R.string.export_header_price));
		result.getHeader().add(context.getString(R.string.export_header_estimated_quantity));
		result.getHeader().add(context.getString(R.string.export_header_physical_quantity));
		result.getHeader().add(context.getString(R.string.export_header_measure_unit));
		DatabaseHelper dbhelper = new DatabaseHelper(context);
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor c = db.rawQuery("select * from " + "PREINVENTORY", null);
			try {
				// Only the first PREINVENTORY row is read. A label "X", department "Bar" and the
				// formatted date give "X - Bar - <date>" as the export title and as the first line
				// of the description. If the table is empty, the title keeps the bare label and no
				// description or preinventory id is set.
				if(c.moveToFirst()) {
					String acDateString = c.getString(c.getColumnIndexOrThrow("ACCOUNTING_DATE"));
					// ACCOUNTING_DATE is stored as text, parsed by DateUtils and reformatted to
					// the date part only.
					String acDateFormatted = DateUtils.FORMATTER_ONLY_DATE.format(DateUtils.toDate(acDateString));
					String fileName = result.getTitle();
					fileName += " - " + c.getString(c.getColumnIndexOrThrow("DEPARTMENT_NAME")) + 
									" - " + acDateFormatted;
					result.setTitle(fileName);
					
					String subject = context.getString(R.string.preinventory_uppercase);
					subject += " - " + c.getString(c.getColumnIndexOrThrow("DEPARTMENT_NAME")) + 
								" - " + acDateFormatted+crlf;
					subject += context.getString(R.string.sent_from_asseco_andi)+crlf;
					result.setDescription(subject);
					result.setPreinventoryId(c.getLong(c.getColumnIndexOrThrow("ID")));
				}
			}finally {
				c.close();
			}
			// The left join yields one row per pair of item and EAN, or a single row with a null
			// EAN for an item without codes. Values are read by column name below, and A.ID is the
			// only selected column named ID.
			c = db.rawQuery("select "+
					"A."+ "ID" 				+ // 0 - Id
					", "+"A."+ "GOODS_ID" 	+ // 1 - GoodsId
					", "+"C."+ "NUMBER" 	+ // 2 - Number
					", "+"C."+ "NAME" 		+ // 3 - Name
					", "+"B." + "EAN"		+ // 4 - Ean
					", "+"A."+ "PRICE" 	+ // 5 - Price
					", "+"A."+ "ESTIMATED_QUANTITY" + // 6 - EstimatedQuantity
					", "+"A."+ "PHYSICAL_QUANTITY" + // 7 - PhysicalQuantity
					", "+"A."+ "MEASURE_UNIT" + // 8 - MeasureUnit
					" from "+"PREINVENTORY_ITEM"+" "+"A"+" "+
					"join "+"GOODS"+" "+"C"+" "+
					"on "+"A."+ "GOODS_ID" +
					"="+"C."+ "ID" +" "+
					"left join "+"PREINVENTORY_ITEM_EAN"+" "+"B"+" "+
					"on "+"A."+ "ID" +
					"="+"B."+ "PREINVENTORY_ITEM_ID"+" "+
					"order by "+
					"C."+ "NAME" +", "+
					"A."+ "GOODS_ID" +", "+
					"B." + "EAN"
					, null);
			try {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// does not run and the export has no items.
				c.moveToFirst();
				// Rows of one item share its ID, and the map folds them into one ExportItem. For
				// example, an item with EANs A and B gives one entry whose EAN list is [A, B].
				// Items keep the query order by goods name.
				Map<Long, ExportItem> idToExportItem = new HashMap<Long, ExportItem>();
				while(!c.isAfterLast()) {
					Long idItem = c.getLong(c.getColumnIndexOrThrow("ID"));
					String eanCode = c.getString(c.getColumnIndexOrThrow("EAN"));
					if(!idToExportItem.containsKey(idItem)) {
						ExportItem ei = new ExportItem();
						result.getItems().add(ei);
						idToExportItem.put(idItem, ei);
						ei.setId(idItem);
						ei.setGoodsId(c.getLong(c.getColumnIndexOrThrow("GOODS_ID")));
						ei.setNumber(c.getLong(c.getColumnIndexOrThrow("NUMBER")));
						ei.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
						// NULL columns stay null; other values go through the double's string
						// form, e.g. 12.5 becomes "12.5" and then BigDecimal 12.5, instead of the
						// exact binary expansion that new BigDecimal(double) would give.
						ei.setPrice(!c.isNull(c.getColumnIndexOrThrow("PRICE"))?
								(new BigDecimal(String.valueOf(c.getDouble(c.getColumnIndexOrThrow("PRICE"))).replaceAll(",", "."))):
									(null));
						ei.setEstimatedQuantity(!c.isNull(c.getColumnIndexOrThrow("ESTIMATED_QUANTITY"))?
								(new BigDecimal(String.valueOf(c.getDouble(c.getColumnIndexOrThrow("ESTIMATED_QUANTITY"))).replaceAll(",", "."))):
									(null));
						ei.setPhysicalQuantity(!c.isNull(c.getColumnIndexOrThrow("PHYSICAL_QUANTITY"))?
								(new BigDecimal(String.valueOf(c.getDouble(c.getColumnIndexOrThrow("PHYSICAL_QUANTITY"))).replaceAll(",", "."))):
									(null));
						ei.setMeasureUnit(c.getString(c.getColumnIndexOrThrow("MEASURE_UNIT")));
						if(eanCode != null) {
							ei.getEan().add(eanCode);
						}
					}
					else if(eanCode != null) {
						idToExportItem.get(idItem).getEan().add(eanCode);
					}
					c.moveToNext();
				}
			}finally {
				c.close();
			}
		}finally {
			// Closing the helper in finally releases the database even when a query or a column
			// lookup throws.
			dbhelper.close();
		}
		return result;
	}
	
	class SenderTask extends AsyncTask<ExportHeader, Integer, Boolean> {
		private ProgressDialog pd;
		
		/**
		 * The progress dialog cannot be cancelled and stays up until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
    		pd.setTitle(R.string.in_progress_title);
    		pd.setMessage(context.getString(R.string.sending_preinventory_to_email));
    		pd.setCancelable(false);
    	    pd.setIndeterminate(true);
    	    pd.show();
		}
		
		/**
		 * Message types 0 and 4 count as success, and any other type is rethrown with the server's
		 * text; type 4 also shows that text in an info dialog, and a null reply counts as success.
		 * Every exception, including the timeout from RemoteHelper, is logged and shown in an
		 * error dialog, and false is returned. Dialogs go through runOnUiThread because this
		 * method runs off the main thread.
		 */
		@Override
		protected Boolean doInBackground(final ExportHeader... params) {
			try {
				RemoteHelper remHelper = new RemoteHelper(context);
				final ReturnMessage returnMessage = remHelper.sendExportToEmail(params[0]);
				if(returnMessage != null && (returnMessage.getMessageType() != 0 && returnMessage.getMessageType() != 4)) {
					throw new IllegalStateException(returnMessage.getMessage());
				}
				if(returnMessage != null && returnMessage.getMessageType() == 4) {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogUtils.prepareInfoDialog(context, returnMessage.getMessage()).show();
						}
					});
				}
				return true;
			}catch(final Exception ex) {
				Log.e(SendViaEmailFactory.class.getSimpleName(), ex.getMessage(), ex);
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogUtils.prepareErrorDialog(context, ex.getMessage()).show();
					}
				});
				return false;
			}
		}
		
		/**
		 * The dialog is dismissed after both success and failure; the result is not used
		 * otherwise.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if(pd != null) {
				pd.dismiss();
			}
		}
	}
}
