/*
 * Shows goods categories as expandable groups of goods types, each with a checkbox, and keeps
 * their FILTER_SELECTED flags in the database in step with the ticks. refreshData reads every type
 * together with its category, if any, into an insertion-ordered map, and a parallel list gives the
 * groups their positions. Ticking a category writes its flag and the same flag for all its types,
 * while ticking a type writes only that type. Types without a category are gathered under a
 * placeholder group with no id, which is always shown as selected; selectAll and unselectAll set
 * every flag at once and reload.
 */
package sk.zalriro.assecoandi.activity.component;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.util.DialogUtils;
import sk.zalriro.assecoandiinterface.GoodsCategory;
import sk.zalriro.assecoandiinterface.GoodsType;

public class GoodsCategoryFilterAdapter extends BaseExpandableListAdapter
		implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Maps each category to its types, in the order the query first meets each category;
	 * getGroupCount reads its size.
	 */
	private Map<GoodsCategory, List<GoodsType>> data = new LinkedHashMap<GoodsCategory, List<GoodsType>>();
	/**
	 * Holds the same keys as data, as a list, so group positions map to categories; it is refilled
	 * from data at the end of each refreshData.
	 */
	private List<GoodsCategory> helperDataList = new LinkedList<GoodsCategory>();
	private SQLiteDatabase db;
	private Activity context;

	public GoodsCategoryFilterAdapter(SQLiteDatabase db, Activity context) {
		super();
		this.db = db;
		this.context = context;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return this.data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups are found by position in helperDataList and their children by key in data, so
		// both must hold the same categories.
		return this.data.get(this.helperDataList.get(groupPosition)).size();
	}

	@Override
	public GoodsCategory getGroup(int groupPosition) {
		return this.helperDataList.get(groupPosition);
	}

	@Override
	public GoodsType getChild(int groupPosition, int childPosition) {
		return this.data.get(this.helperDataList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The placeholder group of types without a category has no id.
		return getGroup(groupPosition).getId() != null ? getGroup(groupPosition).getId() : -1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are goods type ids; hasStableIds reports them as not stable.
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.checkable_list_group_item, null, false);
		}

		GoodsCategory gc = getGroup(groupPosition);
		int gcCount = this.data.get(gc).size();
		TextView txt = (TextView) convertView.findViewById(R.id.checkableListGroupItem_textViewFilterName);
		// Example: a category named Drinks with three types shows as "Drinks (3)".
		txt.setText(gc.getName() + " (" + gcCount + ")");

		CheckBox cbx = (CheckBox) convertView.findViewById(R.id.checkableListGroupItem_checkBoxFilterItem);
		// The stored state is shown with no listener attached, so binding writes nothing back;
		// only a tick by hand reaches onCheckedChanged.
		cbx.setOnCheckedChangeListener(null);

		cbx.setTag(gc);

		cbx.setChecked(gc.isFilterSelected());
		cbx.setOnCheckedChangeListener(this);

		// indicator
		ImageView img = (ImageView) convertView.findViewById(R.id.checkableListGroupItem_groupIndicator);
		if (isExpanded) {
			img.setImageResource(R.drawable.ic_action_expand);
		} else {
			img.setImageResource(R.drawable.ic_action_collapse);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.checkable_list_child_item, null, false);
		}

		GoodsCategory gc = getGroup(groupPosition);
		GoodsType gt = getChild(groupPosition, childPosition);
		TextView txt = (TextView) convertView.findViewById(R.id.checkableListChildItem_textViewFilterName);
		txt.setText(gt.getName());

		CheckBox cbx = (CheckBox) convertView.findViewById(R.id.checkableListChildItem_checkBoxFilterItem);
		// As in getGroupView, the shown state is set with no listener attached.
		cbx.setOnCheckedChangeListener(null);

		cbx.setTag(gt);

		// ci isu zaskrtava sa enabluje
		cbx.setChecked(gc.isFilterSelected() ? gt.isFilterSelected() : false);
		cbx.setOnCheckedChangeListener(this);
		cbx.setEnabled(gc.isFilterSelected());
		txt.setEnabled(gc.isFilterSelected());

		return convertView;
	}

	public void refreshData() {
		try {
			// Cleared first, so a failing query leaves no groups.
			this.data.clear();
			this.helperDataList.clear();

			StringBuilder sb = new StringBuilder();
			// Category columns are aliased so they do not clash with the type's own ID, NAME and
			// FILTER_SELECTED, which are read below.
			sb.append("select A.*, B.").append("ID").append(" GC_ID").append(", B.")
					.append("NAME").append(" GC_NAME").append(", B.")
					.append("FILTER_SELECTED").append(" GC_FILTER_SELECTED ");
			sb.append("from ").append("GOODS_TYPE").append(" A ");
			// The left join keeps types with no category; their category columns come back null.
			sb.append("left join ").append("GOODS_CATEGORY").append(" B ");
			sb.append("on A.").append("GOODS_CATEGORY_ID").append("=B.").append("ID").append(" ");
			// Ordering by category name and id keeps each category's types together and sorted by
			// name; SQLite sorts NULL first, so the placeholder group leads.
			sb.append("order by B.").append("NAME").append(", B.").append("ID").append(", A.")
					.append("NAME").append(", A.").append("ID");

			Cursor cursor = this.db.rawQuery(sb.toString(), null);
			try {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					// category of the row, or a placeholder when not assigned to department
					GoodsCategory gcWithoutDepartment = new GoodsCategory();
					// A real category is rebuilt from its columns for every row, so merging rows
					// under one key relies on GoodsCategory's equals and hashCode matching such
					// copies.
					if (!cursor.isNull(cursor.getColumnIndexOrThrow("GC_ID"))) {
						gcWithoutDepartment.setId(cursor.getInt(cursor.getColumnIndexOrThrow("GC_ID")));
						gcWithoutDepartment.setName(cursor.getString(cursor.getColumnIndexOrThrow("GC_NAME")));
						gcWithoutDepartment.setFilterSelected(cursor
								.getString(cursor.getColumnIndexOrThrow("GC_FILTER_SELECTED")).equalsIgnoreCase("T"));
					} else {
						// The placeholder is always selected, so types without a category stay
						// enabled in getChildView.
						gcWithoutDepartment.setName("<" + this.context.getString(R.string.without_dpt) + ">");
						gcWithoutDepartment.setFilterSelected(true);
					}

					GoodsType goodsType = new GoodsType();
					goodsType.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
					goodsType.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

					goodsType.setGoodsCategoryId(cursor.isNull(cursor.getColumnIndexOrThrow("GOODS_CATEGORY_ID"))
							? null : cursor.getInt(cursor.getColumnIndexOrThrow("GOODS_CATEGORY_ID")));

					goodsType.setNumber(cursor.getInt(cursor.getColumnIndexOrThrow("NUMBER")));
					goodsType.setFilterSelected(cursor.getString(cursor.getColumnIndexOrThrow("FILTER_SELECTED"))
							.equalsIgnoreCase("T"));

					// Appends to the category's list or starts a new one; because the map keeps
					// insertion order, groups follow the query's order.
					if (this.data.containsKey(gcWithoutDepartment)) {
						this.data.get(gcWithoutDepartment).add(goodsType);
					} else {
						List<GoodsType> list = new LinkedList<GoodsType>();
						list.add(goodsType);
						this.data.put(gcWithoutDepartment, list);
					}

					cursor.moveToNext();
				}

				// fill helper data holder
				this.helperDataList.addAll(this.data.keySet());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// Listeners are notified on the UI thread, whichever thread ran the reload.
			this.context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}

			});
		} catch (final Throwable th) {
			Log.e(GoodsCategoryFilterAdapter.class.getSimpleName(), th.getMessage(), th);
			this.context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.prepareErrorDialog(GoodsCategoryFilterAdapter.this.context,
							th.getMessage()).show();
				}

			});
		}
	}

	public void selectAll() {
		select(true);
	}

	public void unselectAll() {
		select(false);
	}

	private void select(boolean select) {
		this.db.beginTransaction();
		try {
			ContentValues cw = new ContentValues();
			// All categories and then all types get the same flag, because neither update has a
			// where clause.
			cw.put("FILTER_SELECTED", select ? "T" : "F");
			this.db.update("GOODS_CATEGORY", cw, null, null);

			cw.clear();
			cw.put("FILTER_SELECTED", !select ? "F" : "T");
			this.db.update("GOODS_TYPE", cw, null, null);

			// refreshData runs inside the open transaction, so it reads the flags just written.
			this.db.setTransactionSuccessful();

			refreshData();
		} catch (Throwable th) {
			Log.e(getClass().getSimpleName(), th.getMessage(), th);
			DialogUtils.prepareErrorDialog(this.context, th.getMessage()).show();
		} finally {
			this.db.endTransaction();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.db.beginTransaction();
		try {
			// The tag set in getGroupView or getChildView tells which kind of box changed.
			if (buttonView.getTag() instanceof GoodsCategory) {
				// set is filter selected for category
				GoodsCategory gc = (GoodsCategory) buttonView.getTag();
				gc.setFilterSelected(isChecked);

				ContentValues cw = new ContentValues();
				// Example: unticking category 4 writes F to it and to every type with
				// GOODS_CATEGORY_ID 4. Ticking it again writes T to all of them, so earlier
				// per-type choices are not kept.
				if (gc.getId() != null) {
					cw.put("FILTER_SELECTED", isChecked ? "T" : "F");
					this.db.update("GOODS_CATEGORY", cw, "ID=?",
							new String[] { gc.getId().toString() });

					cw.clear();
					cw.put("FILTER_SELECTED", !isChecked ? "F" : "T");
					this.db.update("GOODS_TYPE", cw, "GOODS_CATEGORY_ID=?",
							new String[] { gc.getId().toString() });
				} else {
					// manual category -> without department
					cw.put("FILTER_SELECTED", isChecked ? "T" : "F");
					// The placeholder has no row of its own, so only the types with no category
					// are updated.
					this.db.update("GOODS_TYPE", cw, "GOODS_CATEGORY_ID is null", null);
				}

				// update data holder
				List<GoodsType> gts = this.data.get(gc);
				for (GoodsType gt : gts) {
					gt.setFilterSelected(isChecked);
				}
			} else if (buttonView.getTag() instanceof GoodsType) {
				// set is filter selected for type
				GoodsType gt = (GoodsType) buttonView.getTag();
				gt.setFilterSelected(isChecked);

				ContentValues cw = new ContentValues();
				cw.put("FILTER_SELECTED", !isChecked ? "F" : "T");
				this.db.update("GOODS_TYPE", cw, "ID=?", new String[] { gt.getId().toString() });
			} else {
				// Caught below, where the error dialog reports it and the transaction is rolled
				// back.
				throw new IllegalStateException("Unsupported type!!!");
			}

			this.db.setTransactionSuccessful();

			// Redraws so the children pick up the new category state, including their enabled
			// state.
			notifyDataSetChanged();
		} catch (Throwable th) {
			Log.e(getClass().getSimpleName(), th.getMessage(), th);
			DialogUtils.prepareErrorDialog(this.context, th.getMessage()).show();
		} finally {
			this.db.endTransaction();
		}
	}

}
