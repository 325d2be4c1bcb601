/*
 * Shows a searchable list of goods whose preinventory items do not yet carry a given EAN. After
 * the user confirms a pick, it stores that EAN for the picked item. The nested adapter reads goods
 * rows from the database, and each row keeps the preinventory item it came from; the search box
 * reloads the list as the text changes. A click opens a confirmation dialog, which inserts the EAN
 * row in a transaction, dismisses this dialog and then passes the item id to the subclass through
 * assigned.
 */
package sk.zalriro.assecoandi.activity.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.util.DialogUtils;
import sk.zalriro.assecoandi.util.StringUtils;
import sk.zalriro.assecoandiinterface.Goods;

/**
 * Subclasses supply assigned, which is the only way a confirmed choice reaches the caller.
 */
public abstract class AssignEanToGoodsDialog extends AlertDialog {
	private GoodsAdapter adapter;
	/**
	 * The same database handle the adapter reads from; assignEan writes through it.
	 */
	private SQLiteDatabase db;

	/**
	 * Backs the list. Its rows are rebuilt only by refreshData, which the dialog calls once with
	 * null on creation and again on search text changes.
	 */
	public static class GoodsAdapter extends BaseAdapter {
		private SQLiteDatabase db;
		private LayoutInflater inflater;
		private String ean;

		public GoodsAdapter(LayoutInflater inflater, SQLiteDatabase db, String ean) {
			this.inflater = inflater;
			this.db = db;
			this.ean = ean;
			// The check runs after the fields are set; a null or blank EAN fails construction with
			// NullPointerException, since refreshData binds the trimmed EAN into its query.
			if (ean == null || ean.trim().isEmpty()) {
				throw new NullPointerException();
			}
		}

		/**
		 * A goods record paired with the id of the preinventory item row it was read from; the
		 * dialog stores the EAN against that id.
		 */
		public static class ExtendedGoods extends Goods {

			private static final long serialVersionUID = -241098833089544933L;
			private Long preinventoryItemId;

			public Long getPreinventoryItemId() {
				return preinventoryItemId;
			}

			public void setPreinventoryItemId(Long preinventoryItemId) {
				this.preinventoryItemId = preinventoryItemId;
			}

			/**
			 * Extends the parent's hash with the preinventory item id, consistent with equals
			 * below.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = super.hashCode();
				result = prime * result + ((preinventoryItemId == null) ? 0 : preinventoryItemId.hashCode());
				return result;
			}

			/**
			 * Equal only when the parent fields match, the runtime classes are the same, and both
			 * preinventory item ids are equal or both null; the same goods under two different
			 * items are unequal.
			 */
			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!super.equals(obj))
					return false;
				if (getClass() != obj.getClass())
					return false;
				ExtendedGoods other = (ExtendedGoods) obj;
				if (preinventoryItemId == null) {
					if (other.preinventoryItemId != null)
						return false;
				} else if (!preinventoryItemId.equals(other.preinventoryItemId))
					return false;
				return true;
			}

		}

		/**
		 * Filled only by refreshData; getView and the click handler read it by position.
		 */
		private List<ExtendedGoods> data = new LinkedList<ExtendedGoods>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ExtendedGoods getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are goods ids; refreshData keeps one row per goods id, so they are distinct
			// within one load.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is given and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.list_item_goods, null);
			}

			ExtendedGoods item = getItem(position);
			// The dialog's click listener reads the chosen goods back from this tag rather than
			// from the adapter position.
			convertView.setTag(item);

			TextView textView = (TextView) convertView.findViewById(R.id.listItemGoods_textView);
			textView.setText(item.getName());

			textView = (TextView) convertView.findViewById(R.id.listItemGoods_textViewNumber);
			// The number line is hidden, not left blank, when the goods have no number.
			if (item.getNumber() != null) {
				textView.setText(item.getNumber().toString());
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Reloads goods that are not deleted and whose preinventory item does not already hold this
		 * EAN. A null nameToSearch lists all of them; otherwise names
		 * are matched by case- and diacritic-insensitive prefix, e.g. "zl" matches a name starting
		 * "Žl".
		 */
		public void refreshData(String nameToSearch) {
			String ntsRemovedMarks = null;
			if (nameToSearch != null) {
				ntsRemovedMarks = StringUtils.removeDiacriticalMarks(nameToSearch.toLowerCase());
			}

			StringBuilder sb = new StringBuilder();
			// The inner join keeps only goods that have a preinventory item. The left join to
			// existing EANs can give several rows for one item, and one goods can have several
			// items, so rows can repeat per goods id.
			sb.append("select A.*, B.").append("ID").append(" as PREINVENTORY_ITEM_ID ");
			sb.append("from ").append("GOODS").append(" A ");
			sb.append("join ").append("PREINVENTORY_ITEM").append(" B ");
			sb.append("on A.").append("ID").append("=B.").append("GOODS_ID").append(" ");
			sb.append("left join ").append("PREINVENTORY_ITEM_EAN").append(" C ");
			sb.append("on B.").append("ID").append("=C.").append("PREINVENTORY_ITEM_ID")
					.append(" ");
			// Bound parameters: 'F' keeps goods not marked deleted, and the trimmed EAN excludes
			// items that already hold it.
			sb.append("where A.").append("DELETED").append("=? ");
			sb.append("and B.").append("ID").append(" not in (select ").append("PREINVENTORY_ITEM_ID")
					.append(" from ").append("PREINVENTORY_ITEM_EAN").append(" where ").append("EAN").append("=?) ");
			sb.append("order by A.").append("NAME").append(", A.NUMBER");

			// Cleared before the query, so a failing query leaves the list empty rather than
			// stale.
			this.data.clear();

			Cursor cursor = this.db.rawQuery(sb.toString(), new String[] { "F", this.ean.trim() });
			try {
				// On an empty result, moveToFirst leaves the cursor after the last row, so the
				// loop never runs and the list stays empty.
				cursor.moveToFirst();

				// Only the first row per goods id is kept, together with its preinventory item id.
				// Example: goods 7 whose item 40 holds two other EANs gives two rows, and the
				// second is skipped. Name filtering happens here in Java, not in SQL.
				Set<Long> processedGoodsIds = new HashSet<Long>();
				while (!cursor.isAfterLast()) {
					Long gId = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
					String gName = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));

					// Every branch advances the cursor exactly once, which is what ends the loop.
					if (!processedGoodsIds.contains(gId)) {
						if (ntsRemovedMarks == null || StringUtils.removeDiacriticalMarks(gName.toLowerCase())
								.startsWith(ntsRemovedMarks)) {
							ExtendedGoods goods = new ExtendedGoods();
							goods.setId(gId);
							goods.setGoodsCategoryId(cursor.isNull(cursor
									.getColumnIndexOrThrow("GOODS_CATEGORY_ID"))
											? null
											: cursor.getInt(cursor.getColumnIndexOrThrow("GOODS_CATEGORY_ID")));
							goods.setName(gName);
							goods.setNumber(cursor.isNull(cursor.getColumnIndexOrThrow("NUMBER"))
									? null
									: cursor.getLong(cursor.getColumnIndexOrThrow("NUMBER")));
							goods.setType(cursor.getString(cursor.getColumnIndexOrThrow("TYPE")));
							// DELETED is stored as a 'T'/'F' string; only 'T' counts as deleted.
							goods.setDeleted(
									cursor.getString(cursor.getColumnIndexOrThrow("DELETED")).equals("T"));
							goods.setGoodsTypeNumber(cursor.isNull(cursor.getColumnIndexOrThrow("GOODS_TYPE_NUMBER"))
									? null
									: cursor.getInt(cursor.getColumnIndexOrThrow("GOODS_TYPE_NUMBER")));
							goods.setName(gName);
							goods.setPreinventoryItemId(
									cursor.getLong(cursor.getColumnIndexOrThrow("PREINVENTORY_ITEM_ID")));

							this.data.add(goods);

							// Recorded only for matching rows; rows of the same goods share the
							// name, so a skipped one would fail the filter again anyway.
							processedGoodsIds.add(gId);
							cursor.moveToNext();
						} else {
							cursor.moveToNext();
						}
					} else {
						cursor.moveToNext();
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// Tells the ListView to redraw from the reloaded list.
			notifyDataSetChanged();
		}

	}

	/**
	 * Builds the dialog, wires the search box and list clicks, then loads the unfiltered list. The
	 * ean must be non-blank, because GoodsAdapter rejects it otherwise.
	 */
	public AssignEanToGoodsDialog(final Activity context, SQLiteDatabase db, final String ean) {
		super(context);
		this.db = db;

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		setTitle(R.string.dialog_assign_ean_to_goods_title);

		View view = getLayoutInflater().inflate(R.layout.dialog_assign_ean_to_goods, null);

		final ListView listView = (ListView) view.findViewById(R.id.dialogAssignEanToGoods_listView);
		this.adapter = new GoodsAdapter(getLayoutInflater(), this.db, ean);
		listView.setAdapter(this.adapter);

		SearchView searchView = (SearchView) view.findViewById(R.id.dialogAssignEanToGoods_searchView);
		// Returning true from both callbacks marks suggestion events as handled, so SearchView's
		// default suggestion handling does not run.
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionClick(int position) {
				return true;
			}

			@Override
			public boolean onSuggestionSelect(int position) {
				return true;
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			// Skips starting a new refresh while one is pending, so fast typing can drop
			// intermediate queries; text typed during a refresh is refreshed once it ends.
			private volatile boolean running = false;
			private volatile String lastText;

			@Override
			public boolean onQueryTextChange(final String newText) {
				// Always recorded, even while a refresh is pending, so onPostExecute can compare
				// it with the text it refreshed for.
				this.lastText = newText;
				if (!this.running) {
					new AsyncTask<Object, Void, Object>() {

						@Override
						protected void onPreExecute() {
							running = true;
						}

						@Override
						protected Object doInBackground(Object... arg0) {
							// The refresh itself is posted to the UI thread, where the adapter's
							// list and notifyDataSetChanged are used; the background step only
							// schedules it.
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									synchronized (refreshSynObj) {
										adapter.refreshData(newText);
									}
								}
							});

							return null;
						}

						@Override
						protected void onPostExecute(Object result) {
							running = false;
							// Example: typing "a" and then "ab" while the first refresh is pending
							// leaves lastText as "ab", so a new refresh starts for "ab"; if the
							// text is unchanged, none does.
							if (!newText.equals(lastText)) {
								onQueryTextChange(lastText);
							}
						}
					}.execute();
				}
				// Returning false lets SearchView perform its default handling of the change.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting does nothing extra, because the list already follows each text
				// change.
				return false;
			}

		});

		setView(view);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final GoodsAdapter.ExtendedGoods eg = (GoodsAdapter.ExtendedGoods) view.getTag();
				// Rows built by refreshData always carry an item id, so this guard only skips a
				// view without such a tag.
				if (eg != null && eg.getPreinventoryItemId() != null) {
					DialogUtils.prepareQuestionDialog(context,
							context.getString(R.string.dialog_assign_ean_to_goods_question, eg.getName()),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Insert first, then close this dialog, then notify; an insert
									// failure shows an error before dismiss and assigned are reached.
									try {
										// The id is unboxed here, and the guard above keeps it
										// non-null.
										assignEan(eg.getPreinventoryItemId(), ean.trim());
									} catch (Exception ex) {
										Log.e(AssignEanToGoodsDialog.class.getSimpleName(), ex.getMessage(), ex);
										DialogUtils.prepareErrorDialog(context, ex.getMessage()).show();
										return;
									}
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											AssignEanToGoodsDialog.this.dismiss();
										}
									});
									assigned(eg.getPreinventoryItemId());
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			}

		});

		// Cancel only closes the dialog; nothing is written and assigned is not called.
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AssignEanToGoodsDialog.this.dismiss();
					}

				});

		// The initial fill has no name filter, so the dialog opens showing every eligible goods.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.refreshData(null);
			}

		});
	}

	/**
	 * Inserts one (item id, trimmed EAN) row. insertOrThrow throws SQLException when the insert
	 * fails, which skips setTransactionSuccessful, so endTransaction rolls back and the exception
	 * reaches the caller, which reports it.
	 */
	private void assignEan(long preinventoryItemId, String ean) {
		this.db.beginTransaction();
		try {
			ContentValues cw = new ContentValues();
			cw.put("PREINVENTORY_ITEM_ID", preinventoryItemId);
			cw.put("EAN", ean.trim());

			this.db.insertOrThrow("PREINVENTORY_ITEM_EAN", null, cw);

			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}

	/**
	 * Lock object the search refreshes synchronize on. As an instance field initializer, it is set
	 * before the constructor body runs, so the listeners never see it null.
	 */
	private volatile Object refreshSynObj = new Object();

	/**
	 * Called with the preinventory item id after the EAN row is committed and dismissal has been
	 * requested; subclasses react to the new assignment here.
	 */
	public abstract void assigned(Long preinventoryItemId);

}
