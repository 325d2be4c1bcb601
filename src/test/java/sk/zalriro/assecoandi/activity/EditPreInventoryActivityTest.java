/*
 * Robolectric tests drive the pre-inventory edit screen through its real views against the demo
 * database that the startup activity creates, then check both what is drawn and what is stored,
 * using SQL read through query. Each test begins with open, which seeds the data, chooses the
 * detail mode through the shared preference and reaches the edit screen the way a user would, from
 * the main menu's Edit button. As the tests show, mode "1" opens an inline detail view and mode
 * "2" opens a dialog. The helpers share the fields a and list, so a test that builds a new
 * activity must reassign both. Back presses and dialog buttons are followed by waiting or idling,
 * because the reloaded list and the stored values appear only after queued main-thread work has
 * run.
 */
package sk.zalriro.assecoandi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sk.zalriro.assecoandi.R;
import static sk.zalriro.assecoandi.TestSupport.await;
import static sk.zalriro.assecoandi.TestSupport.query;
import sk.zalriro.assecoandi.activity.component.AssignEanToGoodsDialog;
import sk.zalriro.assecoandi.activity.component.GoodsCategoryFilterAdapter;
import sk.zalriro.assecoandi.util.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class EditPreInventoryActivityTest {

	/**
	 * The activity under test. open sets it, and the filter test replaces it, so every helper acts
	 * on whichever instance was built last.
	 */
	private EditPreInventoryActivity a;
	private ListView list;

	/** Installs the app, sets the detail type and opens Edit from the main menu; waits for the list. */
	private void open(String detailType) {
		// Running the startup activity first creates the demo database and signs in the demo user,
		// which the main menu and the edit screen both rely on.
		Robolectric.buildActivity(StartupActivity.class).setup();
		// commit, not apply, writes the detail type before the edit activity reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("assecoandi.detailtype", detailType).commit();
		// Padding the unit with spaces lets listTapAddsOneAndEnablesUpload check that the list
		// shows it trimmed, as "pcs".
		exec("update PREINVENTORY_ITEM set MEASURE_UNIT=' pcs '");
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.buttonEdit).performClick();
		// Under Robolectric the Edit button only records its intent. The edit activity is built
		// from that intent so that it receives the same extras, and clearing the record keeps a
		// later getNextStartedActivity from returning it.
		Intent edit = shadowOf(menu).getNextStartedActivity();
		shadowOf(menu).clearNextStartedActivities();
		a = Robolectric.buildActivity(EditPreInventoryActivity.class, edit).setup().get();
		list = a.findViewById(R.id.listViewEditPreInvItems);
		// Rows exist only after the list has loaded, and the tests read them through getChildAt.
		await(() -> list.getChildCount() > 0);
	}

	private static void idle() {
		// Runs every task queued on the main looper, such as work posted by dialog buttons, before
		// the test reads results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void exec(String sql) {
		// Each call opens its own connection and closes it, so the statement is written before the
		// activity next reads the database.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/** Presses back and waits until the list has been reloaded. */
	private void back() {
		// Keeping the old adapter lets the wait detect the reload by the arrival of a new adapter
		// instance. This works only where back replaces the adapter, as it does when leaving the
		// detail view or the filter.
		Object adapter = list.getAdapter();
		a.onBackPressed();
		await(() -> list.getAdapter() != adapter);
	}

	/** The options menu as the activity builds it for the view now shown. */
	private Menu menu() {
		// A fresh RoboMenu filled by onCreateOptionsMenu shows which actions the current view
		// offers. For example, the detail view has no filter action, while the list view and the
		// filter view have theirs.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		return m;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The demo data holds 11 items, with Baguette (item 5) first and Yogurt last. A tap on the
	 * quantity button adds one to the stored quantity, and that change enables Upload.
	 */
	@Test
	public void listTapAddsOneAndEnablesUpload() {
		open("1");
		assertEquals(11, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Baguette", text(row, R.id.textViewGoodsName));
		assertEquals("pcs", text(row, R.id.textViewMeasureUnit));
		assertEquals("Yogurt", ((EditPreInventoryActivity.PreInventoryItemGrid) list.getItemAtPosition(10)).getGoodsName());
		row.findViewById(R.id.buttonPhysicalQuantity).performClick();
		assertEquals("1", text(row, R.id.buttonPhysicalQuantity));
		assertEquals("1", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
		// Back from the list starts the main menu. Building it from that intent shows Upload
		// enabled once something has been counted.
		a.onBackPressed();
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(menu.findViewById(R.id.buttonUpload).isEnabled());
	}

	@Test
	public void detailViewChangesTypedAndDeletedEan() {
		open("1");
		// In mode "1", tapping row 0 shows item 5 in the inline detail view. An empty physical
		// quantity means the item has not been counted yet.
		list.performItemClick(list.getChildAt(0), 0, 0);
		View detail = a.findViewById(R.id.detailEditPreInv);
		assertTrue(detail.isShown());
		assertEquals("Baguette", text(detail, R.id.editTextGoodsName));
		assertEquals("200867", text(detail, R.id.editTextGoodsNumber));
		assertEquals("21", text(detail, R.id.editTextEstimatedQuantity));
		assertEquals("", text(detail, R.id.editTextPhysicalQuantity));
		assertEquals("8586003160436", ((Spinner) detail.findViewById(R.id.spinnerEANs)).getSelectedItem());
		assertNull(menu().findItem(R.id.action_filter));
		// Each button writes at once. Two adds take the stored value from null to 1 and then 2,
		// and one sub brings it back to 1.
		detail.findViewById(R.id.buttonAddQuantity).performClick();
		detail.findViewById(R.id.buttonAddQuantity).performClick();
		assertEquals("2", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
		detail.findViewById(R.id.buttonSubQuantity).performClick();
		assertEquals("1", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
		((TextView) detail.findViewById(R.id.editTextPhysicalQuantity)).setText("2,5");
		// A comma is accepted as the decimal separator: "2,5" is stored as 2.5 when back leaves
		// the detail view.
		back();
		assertEquals("2.5", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
		assertTrue(list.isShown());
		assertNotNull(menu().findItem(R.id.action_filter));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("2.5", text(detail, R.id.editTextPhysicalQuantity));
		((TextView) detail.findViewById(R.id.editTextPhysicalQuantity)).setText("");
		detail.findViewById(R.id.buttonDeleteEAN).performClick();
		assertEquals(0, ((Spinner) detail.findViewById(R.id.spinnerEANs)).getCount());
		back();
		assertNull(query("select EAN from PREINVENTORY_ITEM_EAN where PREINVENTORY_ITEM_ID=5"));
		assertNull(query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
	}

	@Test
	public void detailQuantityOfThousandsKeepsItsValue() {
		open("1");
		list.performItemClick(list.getChildAt(0), 0, 0);
		View detail = a.findViewById(R.id.detailEditPreInv);
		((TextView) detail.findViewById(R.id.editTextPhysicalQuantity)).setText("1200");
		back();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("1200", text(detail, R.id.editTextPhysicalQuantity));
		detail.findViewById(R.id.buttonAddQuantity).performClick();
		assertEquals("1201", text(detail, R.id.editTextPhysicalQuantity));
		assertEquals("1201", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
	}

	@Test
	public void detailDialogChangesAndSavesOnCloseAndCancel() {
		// Mode "2" opens the same fields in an AlertDialog. Add and sub still save at once, while
		// a typed quantity is saved when the dialog closes.
		open("2");
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		View root = dlg.getWindow().getDecorView();
		assertEquals("Baguette", text(root, R.id.editTextGoodsName));
		assertEquals("200867", text(root, R.id.editTextGoodsNumber));
		assertEquals("21", text(root, R.id.editTextEstimatedQuantity));
		assertEquals("8586003160436", ((Spinner) root.findViewById(R.id.spinnerEANs)).getSelectedItem());
		root.findViewById(R.id.buttonAddQuantity).performClick();
		assertEquals("1", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
		root.findViewById(R.id.buttonSubQuantity).performClick();
		// Sub from 1 stores 0; it does not clear the value to null.
		assertEquals("0", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
		((TextView) root.findViewById(R.id.editTextPhysicalQuantity)).setText("3.5");
		// The positive button saves "3.5", and idle lets the dismiss handling finish before the
		// row is read.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("3.5", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		root = dlg.getWindow().getDecorView();
		assertEquals("3.5", text(root, R.id.editTextPhysicalQuantity));
		((TextView) root.findViewById(R.id.editTextPhysicalQuantity)).setText("4,5");
		root.findViewById(R.id.buttonDeleteEAN).performClick();
		// Cancelling saves as well: "4,5" is stored as 4.5, and the EAN deletion is kept.
		dlg.cancel();
		idle();
		assertEquals("4.5", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
		assertNull(query("select EAN from PREINVENTORY_ITEM_EAN where PREINVENTORY_ITEM_ID=5"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dlg.findViewById(R.id.editTextPhysicalQuantity)).setText("");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=5"));
	}

	@Test
	public void filterSelectsCategoriesAndTypesShownInList() {
		open("1");
		// The filter view lists goods categories as groups. Four children match the four
		// GOODS_CATEGORY rows that the "FFFF" check below reads.
		shadowOf(a).clickMenuItem(R.id.action_filter);
		ExpandableListView filter = a.findViewById(R.id.listViewFilterPreInvItems);
		await(() -> filter.isShown() && filter.getChildCount() == 4);
		assertNotNull(menu().findItem(R.id.action_filter_select_all));
		assertEquals("Bakery (1)", text(filter.getChildAt(0), R.id.checkableListGroupItem_textViewFilterName));
		shadowOf(a).clickMenuItem(R.id.action_filter_unselect_all);
		idle();
		// Unselect all stores 'F' in FILTER_SELECTED for each of the four categories.
		assertEquals("FFFF", query("select group_concat(FILTER_SELECTED, '') from GOODS_CATEGORY"));
		// Ticking only the second group and going back leaves a single item, Mineral water.
		filter.getChildAt(1).findViewById(R.id.checkableListGroupItem_checkBoxFilterItem).performClick();
		back();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Mineral water", ((EditPreInventoryActivity.PreInventoryItemGrid) list.getItemAtPosition(0)).getGoodsName());

		shadowOf(a).clickMenuItem(R.id.action_filter);
		shadowOf(a).clickMenuItem(R.id.action_filter_select_all);
		idle();
		// Select all also ticks every goods type, so the four GOODS_TYPE rows read "TTTT".
		assertEquals("TTTT", query("select group_concat(FILTER_SELECTED, '') from GOODS_TYPE"));
		// Clicking group 2 expands it. One type row appears below it, so the visible child count
		// rises from 4 to 5.
		filter.performItemClick(filter.getChildAt(2), 2, 0);
		await(() -> filter.getChildCount() == 5);
		// Position 3 is the first row under the expanded group 2.
		CheckBox dairyType = filter.getChildAt(3).findViewById(R.id.checkableListChildItem_checkBoxFilterItem);
		assertTrue(dairyType.isChecked());
		// Unticking that one type leaves 6 of the 11 items in the list after back.
		dairyType.performClick();
		back();
		assertEquals(6, list.getAdapter().getCount());

		// a new edit screen draws the filter with the unticked type kept
		a = Robolectric.buildActivity(EditPreInventoryActivity.class, a.getIntent()).setup().get();
		list = a.findViewById(R.id.listViewEditPreInvItems);
		await(() -> list.getChildCount() > 0);
		shadowOf(a).clickMenuItem(R.id.action_filter);
		ExpandableListView filter2 = a.findViewById(R.id.listViewFilterPreInvItems);
		await(() -> filter2.isShown() && filter2.getChildCount() == 4);
		// The third type is still stored as 'F', and the new screen's list again shows 6 items.
		assertEquals("TTFT", query("select group_concat(FILTER_SELECTED, '') from GOODS_TYPE"));
		back();
		assertEquals(6, list.getAdapter().getCount());

		// a type without a category is listed in a group of its own, which expands
		exec("insert into GOODS_TYPE (ID, NAME, NUMBER) values (9, 'Other', 9)");
		// Category 1 is unticked so that its group sits among the filter rows beside the new
		// group.
		exec("update GOODS_CATEGORY set FILTER_SELECTED='F' where ID=1");
		shadowOf(a).clickMenuItem(R.id.action_filter);
		// The groups now number five: the four categories plus the new group holding type 9.
		await(() -> filter2.getChildCount() == 5);
		// Expanding group 0 adds a single child row, making six.
		filter2.performItemClick(filter2.getChildAt(0), 0, 0);
		await(() -> filter2.getChildCount() == 6);
		// a ticked type row reused for a type of the unticked Bakery keeps Bakery's stored type
		GoodsCategoryFilterAdapter groups = (GoodsCategoryFilterAdapter) filter2.getExpandableListAdapter();
		// The inner call builds the row for group 2's first type. Passing it as the convertView
		// for group 1's first type checks that rebinding a recycled row writes nothing, so the
		// five GOODS_TYPE rows still read "TTFTT".
		groups.getChildView(1, 0, false, groups.getChildView(2, 0, false, null, filter2), filter2);
		assertEquals("TTFTT", query("select group_concat(FILTER_SELECTED, '') from GOODS_TYPE"));
	}

	private void search(String text) {
		// Opens the search dialog, types the text and confirms it with the positive button.
		shadowOf(a).clickMenuItem(R.id.action_search);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dlg.findViewById(R.id.editTextFulltextSearch)).setText(text);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void key(int code) {
		// Sends a full key press, down and then up, through the activity's own key dispatch.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void searchSelectsMatchesAndStepsWithVolumeKeys() {
		open("1");
		// Search matches the goods number: "300764" selects Milk at position 6.
		search("300764");
		await(() -> list.getSelectedItemPosition() == 6); // Milk
		// A name search ignores case and the accent: "BRÉAD" selects Bread roll at position 1.
		search("BRÉAD");
		await(() -> list.getSelectedItemPosition() == 1); // Bread roll
		// Volume down steps to the next match, from 1 to 8 and then 9, and volume up steps back to
		// 8.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		await(() -> list.getSelectedItemPosition() == 8); // Rye bread
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		await(() -> list.getSelectedItemPosition() == 9); // White bread
		key(KeyEvent.KEYCODE_VOLUME_UP);
		await(() -> list.getSelectedItemPosition() == 8);
		// A search with no match shows the no-result toast instead of moving the selection.
		search("xyz");
		await(() -> ShadowToast.showedToast(a.getString(R.string.dlg_fulltext_search_without_result_msg)));
	}

	/** Menu EAN asks the installed barcode scanner app, which answers with the given code. */
	private void scan(String ean) {
		// The EAN action must start the ZXing SCAN intent with IntentIntegrator's request code.
		// The test then answers it with RESULT_OK and the code in SCAN_RESULT, as the scanner app
		// would.
		shadowOf(a).clickMenuItem(R.id.action_ean);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", asked.intent.getAction());
		assertEquals(IntentIntegrator.REQUEST_CODE, asked.requestCode);
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ean));
	}

	private void installScannerApp() {
		// Registering a resolver for the SCAN intent makes the package manager report an app for
		// it, so the EAN action starts the scan.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.google.zxing.client.android";
		info.activityInfo.name = "CaptureActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), info);
	}

	@Test
	public void cameraScanOfKnownEanOpensDetailAndAddsOne() {
		// Yogurt (item 9), further down the list, carries the same code: the first hit ends the search
		Robolectric.buildActivity(StartupActivity.class).setup();
		// Item 9 gets the same code as item 6 before open runs. The second open reuses the
		// database that holds this row.
		exec("insert into PREINVENTORY_ITEM_EAN (PREINVENTORY_ITEM_ID, EAN) values (9, '5449000131843')");
		open("1");
		installScannerApp();
		scan("5449000131843");
		View detail = a.findViewById(R.id.detailEditPreInv);
		// Waits until the detail view is shown and no dialog is still showing.
		await(() -> detail.isShown() && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Mineral water", text(detail, R.id.editTextGoodsName));
		// Only the first matching item, 6, gains one; item 9 stays uncounted.
		assertEquals("1", query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=6"));
		assertNull(query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=9"));
	}

	@Test
	public void cameraScanOfUnknownEanAssignsItToChosenGoods() {
		open("1");
		installScannerApp();
		scan("1234567890123");
		// An unknown code opens the assign dialog, which first lists all 11 goods.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AssignEanToGoodsDialog);
		AlertDialog assign = ShadowAlertDialog.getLatestAlertDialog();
		ListView goods = assign.findViewById(R.id.dialogAssignEanToGoods_listView);
		assertEquals(11, goods.getCount());
		((SearchView) assign.findViewById(R.id.dialogAssignEanToGoods_searchView)).setQuery("mi", false);
		// Waits for both the filtered count and the drawn rows, because the rows are read through
		// getChildAt.
		await(() -> goods.getCount() == 2 && goods.getChildCount() == 2);
		assertEquals("Milk", text(goods.getChildAt(0), R.id.listItemGoods_textView));
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// Picking Milk and confirming ties the code to item 7, sets CHANGES_EXISTS to 'T' and
		// closes the assign dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("7", query("select PREINVENTORY_ITEM_ID from PREINVENTORY_ITEM_EAN where EAN='1234567890123'"));
		assertEquals("T", query("select CHANGES_EXISTS from PREINVENTORY"));
		assertFalse(assign.isShowing());
		await(() -> ((EditPreInventoryActivity.PreInventoryItemGrid) list.getItemAtPosition(6)).getEan().contains("1234567890123"));
		// Milk, now holding the code beside its own, is not offered the same code again
		SQLiteDatabase db = new DatabaseHelper(a).getReadableDatabase();
		// An adapter built for the same code offers only 10 goods, leaving out Milk, which now
		// holds it.
		AssignEanToGoodsDialog.GoodsAdapter offered = new AssignEanToGoodsDialog.GoodsAdapter(a.getLayoutInflater(), db, "1234567890123");
		offered.refreshData(null);
		db.close();
		assertEquals(10, offered.getCount());

		// A 21-digit code is refused with the cannot-assign message shown in an alert dialog.
		scan("123456789012345678901");
		await(() -> a.getString(R.string.cannot_assign_ean_to_goods)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
