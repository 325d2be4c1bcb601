/*
 * Lists preinventory item rows with goods name, unit and counted quantity, and each tap on a row's
 * quantity button counts one more unit. The tap updates the row object and the button text, writes
 * the new quantity to its PREINVENTORY_ITEM row in a transaction, and then calls the subclass hook
 * writeWasChanges. The list is the one passed in, and getData returns that same list.
 */
package sk.zalriro.assecoandi.activity.component;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.activity.EditPreInventoryActivity;
import sk.zalriro.assecoandi.activity.EditPreInventoryActivity.PreInventoryItemGrid;

public abstract class EditPreInventoryAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Replaced in the constructor by the caller's list, which this adapter then shares.
	 */
	private List<PreInventoryItemGrid> data = new ArrayList<EditPreInventoryActivity.PreInventoryItemGrid>();
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Quantities are shown with the default locale's separators, for example 1.5 may display as
	 * 1,5.
	 */
	private final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

	public EditPreInventoryAdapter(Context context, SQLiteDatabase db, List<PreInventoryItemGrid> data) {
		this.context = context;
		this.db = db;
		this.data = data;
	}

	public List<PreInventoryItemGrid> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Rows have no ids of their own; every position reports -1.
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_edit_preinv, null, false);
		}

		PreInventoryItemGrid item = this.data.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.textViewGoodsName);
		textView.setText(item.getGoodsName());

		textView = (TextView) convertView.findViewById(R.id.textViewMeasureUnit);
		textView.setText(item.getMeasureUnit() != null ? item.getMeasureUnit().trim() : null);

		Button button = (Button) convertView.findViewById(R.id.buttonPhysicalQuantity);
		// The row object travels on the button tag, so onClick needs no position.
		button.setTag(item);
		if (item.getPhysicalQuantity() != null) {
			button.setText(this.numberFormat.format(item.getPhysicalQuantity()));
		} else {
			// An uncounted row shows empty text, not zero.
			button.setText("");
		}
		button.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		PreInventoryItemGrid item = (PreInventoryItemGrid) v.getTag();
		// A missing quantity counts as zero, so the first tap stores 1; 2.5 becomes 3.5.
		BigDecimal physicalQuantitySum = item.getPhysicalQuantity();

		if (physicalQuantitySum == null) {
			physicalQuantitySum = new BigDecimal(0);
		}

		physicalQuantitySum = physicalQuantitySum.add(new BigDecimal(1));

		item.setPhysicalQuantity(physicalQuantitySum);

		Button button = (Button) v;
		button.setText(this.numberFormat.format(physicalQuantitySum));

		// The row object and button change before the database write; if update throws, the
		// exception propagates and writeWasChanges is skipped.
		notifyDataSetChanged();

		this.db.beginTransaction();
		try {
			ContentValues cw = new ContentValues();
			cw.put("PHYSICAL_QUANTITY",
					item.getPhysicalQuantity() != null ? item.getPhysicalQuantity().toString() : null);

			this.db.update("PREINVENTORY_ITEM", cw, "ID=?",
					new String[] { item.getId().toString() });

			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}

		// Reached only after the update ran without throwing.
		writeWasChanges();
	}

	/**
	 * Hook called after each stored increment.
	 */
	public abstract void writeWasChanges();

}
