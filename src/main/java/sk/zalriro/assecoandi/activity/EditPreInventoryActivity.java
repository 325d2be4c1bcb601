/*
 * Lets a signed-in user browse, search and edit the physical quantities of pre-inventory items
 * kept in the local SQLite database. A ViewFlipper switches between the item list, an optional
 * in-page detail and a category filter. In dialog mode the detail is an AlertDialog instead.
 * Scanner, camera and typed input all lead to fulltextSearch, which scans the adapter's items in
 * the background and hands hits to setItemPosition on the UI thread. setItemPosition opens the
 * detail and can add one to the quantity. Each save writes PREINVENTORY_ITEM and marks the
 * PREINVENTORY row changed until an upload clears the in-memory flag.
 */
package sk.zalriro.assecoandi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.activity.component.AssignEanToGoodsDialog;
import sk.zalriro.assecoandi.activity.component.EditPreInventoryAdapter;
import sk.zalriro.assecoandi.activity.component.GoodsCategoryFilterAdapter;
import sk.zalriro.assecoandi.util.C4000BarcodeReaderFactory;
import sk.zalriro.assecoandi.util.Consts;
import sk.zalriro.assecoandi.util.DL40BarcodeReaderFactory;
import sk.zalriro.assecoandi.util.DatabaseHelper;
import sk.zalriro.assecoandi.util.DialogUtils;
import sk.zalriro.assecoandi.util.FendelinBarcodeReaderFactory;
import sk.zalriro.assecoandi.util.SendViaEmailFactory;
import sk.zalriro.assecoandi.util.StringUtils;
import sk.zalriro.assecoandi.util.SynchronizeUtils;
import sk.zalriro.assecoandi.util.ValueUtils;
import sk.zalriro.assecoandi.util.ZebraBarcodeReaderFactory;
import sk.zalriro.assecoandiinterface.PreInventoryItem;

/**
 * Editacia poloziek predinventury
 *
 */
public class EditPreInventoryActivity extends Activity implements AdapterView.OnItemClickListener
		,C4000BarcodeReaderFactory.OnCardReadedListener
		,DL40BarcodeReaderFactory.OnBarcodeReadedListener
		,ZebraBarcodeReaderFactory.OnBarcodeReadedListener
		,FendelinBarcodeReaderFactory.OnBarcodeReadedListener {
	
	/**
	 * Values of the "assecoandi.detailtype" preference: 1 edits inside the ViewFlipper, 2 edits in
	 * a dialog.
	 */
	public static final int DETAIL_TYPE_VIEW = 1;
	public static final int DETAIL_TYPE_DIALOG = 2;
	
	/**
	 * Intent extra whose text is searched as an EAN once the first load finishes, then removed so
	 * later reloads do not repeat it.
	 */
	public static final String ACTIVITY_PARAM_OPEN_DETAIL = "ACTIVITY_PARAM_OPEN_DETAIL";
	
	// premenna pre ulozenie a citanie aktualnej selektovanej pozicie
	public static final String STATE_SELECTED_POSITION = "SELECTED_POSITION";
	
	/**
	 * List row model: the item plus the goods name and number that refreshData joins in from
	 * GOODS, used both for display and for name and number matching in fulltextSearch.
	 */
	public static class PreInventoryItemGrid extends PreInventoryItem {

		private static final long serialVersionUID = -5900760437579047147L;
		private String goodsName;
		private Long goodsNumber;
		
		public PreInventoryItemGrid() {
			super();
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public Long getGoodsNumber() {
			return goodsNumber;
		}

		public void setGoodsNumber(Long goodsNumber) {
			this.goodsNumber = goodsNumber;
		}
		
	}
	
	/**
	 * Quantities are shown in the device locale's format, without grouping (onCreate turns it off),
	 * so that input parsed after replacing commas with dots keeps its value.
	 */
	private final DecimalFormat numberFormat = (DecimalFormat)NumberFormat.getInstance(Locale.getDefault());
	
	/**
	 * Holds the list first, then the detail (added only in view mode), then the filter; the code
	 * finds children by id rather than by index.
	 */
	private ViewFlipper viewFlipper;
	// tag detailView obsahuje zobrazenu polozku
	private View detailView;
	
	private View filterView;

	private ListView listView;
	private GoodsCategoryFilterAdapter filterAdapter;
	private SQLiteDatabase db;
	
	/**
	 * Set once the PREINVENTORY changed flag is written, so writeWasChanges updates the table only
	 * once; the upload success callback resets it.
	 */
	private volatile boolean wasChange = false;
	// SELECTED_POSITION
	private volatile int selectedPosition = -1;
	/**
	 * Read in initComponents; any value other than DETAIL_TYPE_DIALOG behaves as view mode for
	 * layout, but openDetail only handles 1 and 2.
	 */
	private int detailType = DETAIL_TYPE_VIEW;
	/**
	 * Only used in dialog mode; its decor view tag holds the item being edited so saveItem and
	 * setItemPosition can reach it.
	 */
	private Dialog dlgDetail;
	/**
	 * When true, a scanned EAN that finds an item also adds one to its physical quantity.
	 */
	private boolean autoAddQuantity = true;
	
	/**
	 * Non-empty only after a search dialog was confirmed; while set, volume keys step through
	 * further matches of this text.
	 */
	private String lastSearchedText = null;
	/**
	 * Guards lastSearchedText between the key handlers and the search dialog callbacks.
	 */
	private volatile Object lastSearchedTextSynObj = new Object();
	
	// objekt pre synchronizaciu spracovania ulohy
	private volatile Object searchSynObj = new Object();

	/**
	 * Onset of these factories follows the priority in onCreate, so at most one is non-null and
	 * onPause/onResume use one else-if chain.
	 */
	private DL40BarcodeReaderFactory dl40BarcodeReaderFactory;
	private C4000BarcodeReaderFactory c4000CardReaderFactory;
	private ZebraBarcodeReaderFactory zebraFactory;
	private FendelinBarcodeReaderFactory fendelinBarcodeReaderFactory;

	/**
	 * Without a signed user the activity goes to login and finishes without building views;
	 * otherwise it builds the views and restores the saved list position.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turned off here so formatted quantities carry no grouping separators.
		numberFormat.setGroupingUsed(false);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// The reader preferences below are still read after finish(), but no view is touched in
		// that branch.
		if(((AssecoAndiApp)getApplicationContext()).getSignedUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			initComponents();
			applyStoredPosition();
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The reader type is stored as a string, so it is parsed here; the "-1" default matches no
		// reader constant and no scanner is set up.
		int deviceType = Integer.valueOf(preferences.getString("assecoandi.barcodeReaderType", "-1"));
		this.autoAddQuantity = preferences.getBoolean("assecoandi.autoAddQuantity", Boolean.TRUE);   
		// nacitanie konfiguracie citacky ciarovych kodov
		if(DL40BarcodeReaderFactory.isDL40Device() && deviceType == Consts.BARCODE_DEVICE_DL40) {
			this.dl40BarcodeReaderFactory = new DL40BarcodeReaderFactory(this, false);
			this.dl40BarcodeReaderFactory.setOnBarcodeReadedListener(this);
		} else if(C4000BarcodeReaderFactory.isC4000Device()) {
			// A C4000 device gets a reader only when the preference maps to one of its three
			// reading types; any other value leaves c4000CardReaderFactory null.
			int deviceCode = -1;
			switch (deviceType) {
			case Consts.BARCODE_DEVICE_C4000_D1: deviceCode = C4000BarcodeReaderFactory.READING_TYPE_BARCODE_D1; break;
			case Consts.BARCODE_DEVICE_C4000_D2: deviceCode = C4000BarcodeReaderFactory.READING_TYPE_BARCODE_D2; break;
			case Consts.BARCODE_DEVICE_C4000_D2_SOFT: deviceCode = C4000BarcodeReaderFactory.READING_TYPE_BARCODE_D2_SOFT; break;
			}
			// -1 means the preference matched no C4000 reading type.
			if(deviceCode != -1) {
				this.c4000CardReaderFactory = new C4000BarcodeReaderFactory(this, deviceCode);
				this.c4000CardReaderFactory.setOnCardReadedListener(this);
			}
		} else if(deviceType == Consts.BARCODE_DEVICE_ZEBRA && ZebraBarcodeReaderFactory.isTC2PlusDevice()) {
			zebraFactory = new ZebraBarcodeReaderFactory(this);
			zebraFactory.setOnBarcodeReadedListener(this);
		} else if(deviceType == Consts.BARCODE_DEVICE_FENDELIN && FendelinBarcodeReaderFactory.isFendelinDevice()) {
			fendelinBarcodeReaderFactory = new FendelinBarcodeReaderFactory(this);
		}
	}
	
	/**
	 * Back goes through doBack so a visible detail is saved before leaving it.
	 */
	@Override
	public void onBackPressed() {
		doBack();
	}
	
	/**
	 * super.onDestroy runs in finally so a failing reader teardown still completes the lifecycle.
	 */
	@Override
	protected void onDestroy() {
		try{
			if(this.fendelinBarcodeReaderFactory != null){
				this.fendelinBarcodeReaderFactory.destroy();
			}			
			if(this.zebraFactory != null){
				this.zebraFactory.onMainActivityDestroyed();
			}
			// The database opened in initComponents is closed here; it stays null when onCreate
			// redirected to login.
			if(this.db != null){
				this.db.close();
			}
		} finally {
			super.onDestroy();
		}
	}
	
	/**
	 * Consumes the down event of the step keys while a search text is active so they only act on
	 * release, and starts C4000 card reading on key 139.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a confirmed search text exists, volume down and the first C4000 scan key mean
		// "next match", volume up and the other mean "previous match".
		synchronized(this.lastSearchedTextSynObj) {
			if(this.lastSearchedText != null && !this.lastSearchedText.isEmpty()) {
				if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| (C4000BarcodeReaderFactory.isC4000Device() && keyCode == 138 /*KEYCODE_SCAN1*/ )) {
					// vratim true pretoze nič nespravim pri down. najprv treba cakat na uvolnenie klavesy
					return true;
				} else if( keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| (C4000BarcodeReaderFactory.isC4000Device() && keyCode == 140 /*KEYCODE_SCAN3*/ )) {
					// vratim true pretoze nič nespravim. najprv treba cakat na uvolnenie klavesy
					return true;
				}
			}
		}
		// Back and key 139 return false after handling; every other key goes to the default
		// handler.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
		} else if(keyCode == 139/*C4000 KEYCODE_SOFT3*/) {
			// Key 139 is handled only when the C4000 reader was created in onCreate.
			if(this.c4000CardReaderFactory != null) {
				// nacitanie karty, zaciatok citania
				this.c4000CardReaderFactory.readCardNumber();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Acts on release: steps to the next or previous search hit, or stops C4000 card reading
	 * started in onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The step search continues from the current selection, forward for volume down, backward
		// for volume up.
		synchronized(this.lastSearchedTextSynObj) {
			if(this.lastSearchedText != null && !this.lastSearchedText.isEmpty()) {
				if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN 
					|| (C4000BarcodeReaderFactory.isC4000Device() && keyCode == 138 /*KEYCODE_SCAN1*/ )) {
					// presun kurzora na dalsi zaznam
					this.fulltextSearch(this.lastSearchedText, false, false, true, false);
					return true;
				} else if( keyCode == KeyEvent.KEYCODE_VOLUME_UP 
					|| (C4000BarcodeReaderFactory.isC4000Device() && keyCode == 140 /*KEYCODE_SCAN3*/ )) {
					// presun kurzora na predchadzajuci zaznam
					this.fulltextSearch(this.lastSearchedText, false, false, true, true);
				return true;
				}
			}
		}		
		// Pairs with the key 139 press in onKeyDown, which starts reading.
		if(keyCode == 139/*CC40 KEYCODE_SOFT3*/) {
			if(this.c4000CardReaderFactory != null) {
				// ukoncenie citania
				this.c4000CardReaderFactory.stopCardReading();
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return false;
	}

	/**
	 * Opens the database for the activity's lifetime, builds the flipper children for the
	 * configured detail mode and starts the first background load.
	 */
	private void initComponents() {
		setTitle(null);
		setContentView(R.layout.activity_edit_preinv);
		// The writable database is shared by the adapters, the EAN dialog and every save in this
		// class.
		DatabaseHelper helper = new DatabaseHelper(this);
		db = helper.getWritableDatabase();
		
		// precitanie nastavenia typu detailu
		detailType = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("assecoandi.detailtype", "1"));
		
		// Order of addView calls below fixes the child order: list, detail (view mode only),
		// filter.
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipperEditPreInv);
		
		// vytvorenie komponenty pre list z layout xml
		listView = (ListView)getLayoutInflater().inflate(R.layout.list_edit_preinv, null);
		// The list receives item clicks through onItemClick, which opens the detail.
		viewFlipper.addView(listView);
		listView.setSelector(R.drawable.selector);
		listView.setOnItemClickListener(this);
		
		// vytvorenie view pre detail z layout xml
		if(detailType == DETAIL_TYPE_VIEW) {
			// The detail view is built once and reused; openDetail stores the current item in its
			// tag.
			this.detailView = getLayoutInflater().inflate(R.layout.detail_edit_preinv, null);
			final EditText ediPhysical = (EditText)detailView.findViewById(R.id.editTextPhysicalQuantity);
			viewFlipper.addView(detailView);
			
			// tlacidlo pre zvysenie fyzkickeho stavu o 1
			((Button)detailView.findViewById(R.id.buttonAddQuantity)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button press changes the field by one and saves at once, so the
					// database always holds the shown value.
					changeQuantityOnDetailInternal(ediPhysical, true);
					PreInventoryItemGrid pii = (PreInventoryItemGrid) detailView.getTag();
					saveItemInternal(pii, ediPhysical.getText().toString(), false);
				}
			});

			// tlacidlo pre zmensenie fyzkickeho stavu o 1
			((Button)detailView.findViewById(R.id.buttonSubQuantity)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeQuantityOnDetailInternal(ediPhysical, false);
					PreInventoryItemGrid pii = (PreInventoryItemGrid) detailView.getTag();
					saveItemInternal(pii, ediPhysical.getText().toString(), false);
				}
			});
		}

		// vytvorenie view pre filter z layout xml
		filterView = getLayoutInflater().inflate(R.layout.filter_view_preinv_items, null);
		// The filter adapter edits FILTER_SELECTED flags in the same database that the item query
		// filters on.
		filterAdapter = new GoodsCategoryFilterAdapter(db, this);
		((ExpandableListView)filterView.findViewById(R.id.listViewFilterPreInvItems))
			.setAdapter(filterAdapter);
		viewFlipper.addView(filterView);
		
		// Loads the filter tree before the item list so both reflect the stored selection.
		filterAdapter.refreshData();
		// nacitanie dat zoznamu
		refreshData();
	}

	/**
	 * Returning from the detail or the filter reloads the list so saved quantities and new filter
	 * choices show.
	 */
	private void showPreInventoryItemsList() {
		// ak aktualny view nie je list, obnovim list
		if(viewFlipper.getCurrentView().getId() != R.id.listViewEditPreInvItems) {
			// Reload happens only when another child is displayed; staying on the list keeps the
			// current adapter.
			refreshData();
		}
		viewFlipper.setDisplayedChild(
				viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.listViewEditPreInvItems)));
	}

	/**
	 * Otvori detail itemu na aktualnej pozicii
	 */
	private void showDetail() {
		// Only called in view mode, where the detail child exists.
		int detailIdx = viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.detailEditPreInv));
		if(viewFlipper.getDisplayedChild() != detailIdx) {
			viewFlipper.setDisplayedChild(detailIdx);
		}
	}

	/**
	 * View mode checks the flipper's current child; dialog mode checks whether the detail dialog
	 * is on screen.
	 */
	private boolean isDetailShown() {
		if(this.detailType == DETAIL_TYPE_VIEW) {
			int detailEditGoodsIdx = viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.detailEditPreInv));
			if(viewFlipper.getDisplayedChild() == detailEditGoodsIdx) {
				return true;
			}
		} else {
			if(dlgDetail != null && dlgDetail.isShowing()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Refreshes the filter tree before showing it so it matches the database.
	 */
	private void showFilter() {
		filterAdapter.refreshData();
		viewFlipper.setDisplayedChild(
				viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.filterViewPreinvItems)));
	}
	
	/**
	 * @param ediPhysical
	 */
	private void changeQuantityOnDetailInternal(EditText ediPhysical, boolean add) {
		// Empty input counts as 0 and a comma decimal separator becomes a dot, so "2,5" plus one
		// gives 3.5, and empty minus one gives -1.
		String physicalQuantity = ediPhysical.getText().toString();
		if(physicalQuantity != null && physicalQuantity.trim().length() > 0) {
			physicalQuantity = physicalQuantity.replaceAll("[,]", ".");
		} else {
			physicalQuantity = "0";
		}
		// The text passes through ValueUtils.onlyNumeric before BigDecimal parses it; a parse
		// failure throws to the button listener.
		BigDecimal quantity = new BigDecimal(ValueUtils.onlyNumeric(physicalQuantity));
		quantity = quantity.add(new BigDecimal(add ? 1 : -1));
		// The result is written back in locale format, e.g. 3.5 becomes "3,5" in a comma-decimal
		// locale, which the next change or save turns back into a dot.
		ediPhysical.setText(numberFormat.format(quantity));
		ediPhysical.requestFocus();
		// Selecting the text lets the next typed number replace the value.
		ediPhysical.selectAll();
	}

	/**
	 * Ulozenie aktualnej selektovanej pozicie 
	 */
	private void storePosition(int selectedPosition) {
		// Stored in this activity's own preferences so the list reopens at the same row after the
		// activity is recreated.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Focus moves to the list so its selection is shown.
		listView.requestFocusFromTouch();
		editor.putInt(STATE_SELECTED_POSITION, selectedPosition);
		editor.commit();
	}

	/**
	 * Nastavenie pozicie podla selektovaneho itemu v list view
	 */
	private void applyStoredPosition() {
		// -1 is used when nothing was stored; the position is applied without opening the detail
		// or changing quantity.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		int position = preferences.getInt(STATE_SELECTED_POSITION, -1);
		setItemPosition(position, false, false);
	}
	
	/**
	 * The position is saved first; the finally block releases the active reader even if saving
	 * throws.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the same selectedPosition that setItemPosition and openDetail keep up to date.
		try {
			storePosition(selectedPosition);
		} finally {
			// Only one of these factories can be non-null, so only one branch runs.
			if(this.dl40BarcodeReaderFactory != null) {
				this.dl40BarcodeReaderFactory.release();
			} else if(this.c4000CardReaderFactory != null) {
				this.c4000CardReaderFactory.stop();
			} else if(this.zebraFactory != null){
				this.zebraFactory.onMainActivityPaused();
			} else if (this.fendelinBarcodeReaderFactory != null) {
				this.fendelinBarcodeReaderFactory.release();
			}
		}
	}

	/**
	 * Re-initialises the reader released in onPause; the DL40 listener is registered again after
	 * init.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Same priority as onPause so the matching reader is restarted.
		if(this.dl40BarcodeReaderFactory != null) {
			this.dl40BarcodeReaderFactory.init();
			this.dl40BarcodeReaderFactory.setOnBarcodeReadedListener(this);
		} else if(this.c4000CardReaderFactory != null) {
			this.c4000CardReaderFactory.init();
		} else if(this.zebraFactory != null){
			this.zebraFactory.onMainActivityResumed();
		} else if (this.fendelinBarcodeReaderFactory != null) {
			this.fendelinBarcodeReaderFactory.init();
		}
	}
	
	/**
	 * Shows the item at the position in the configured detail form and records that position as
	 * selected; a null item does nothing.
	 */
	private void openDetail(int position) {
		PreInventoryItemGrid pii = 
				(PreInventoryItemGrid)listView.getAdapter().getItem(position);
		// A null item opens nothing and leaves selectedPosition unchanged.
		if(pii != null){
			// Updating selectedPosition here lets setItemPosition detect a repeated scan of the
			// same row.
			selectedPosition = position;
			// ci polozka nema priradene ziadne EAN kody
			final boolean noEanAssigned = !(pii.getEan() != null && pii.getEan().size() > 0);
			
			// Spinner adapter for the item's EANs; removeEanFromItem deletes the EAN from the
			// database and drops it from the shown list.
			class EANAdapter extends ArrayAdapter<String> {
				private List<String> data;
				public EANAdapter(List<String> data) {
					super(EditPreInventoryActivity.this, R.layout.textview_row, data);
					this.data = data;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if(convertView == null){
						convertView = getLayoutInflater().inflate(R.layout.textview_row, null);
					}
					String ean = getItem(position);
					((TextView)convertView.findViewById(R.id.textViewBaseRow)).setText(ean);
					return convertView;
				}
				
				/**
				 * A null selection (empty spinner) is ignored; the finally block drops the EAN
				 * from the list and refreshes the spinner even when the database delete throws.
				 */
				public void removeEanFromItem(PreInventoryItemGrid pii, String ean) {
					if(ean != null) {
						// Delegates to the activity method, which throws on blank EANs and deletes
						// inside a transaction.
						try{
							EditPreInventoryActivity.this.removeEanFromItem(pii, ean);
						} finally {
							data.remove(ean);
							notifyDataSetChanged();
						}
					}
				}
				
			};
			
			// With EANs the adapter uses the item's own list; without them it gets a new empty
			// list and the spinner is disabled.
			final EANAdapter eanAdapter = new EANAdapter( !noEanAssigned ? 
					pii.getEan() : new LinkedList<String>());
			
			// View mode reuses the inflated detail; dialog mode builds a new dialog on each open.
			if(detailType == DETAIL_TYPE_VIEW) {
				// The tag is how the add/sub buttons, doBack and saveItem find the item being
				// edited.
				detailView.setTag(pii);

				final Spinner spinnerEAN = (Spinner)detailView.findViewById(R.id.spinnerEANs);
				spinnerEAN.setEnabled(!noEanAssigned);
				spinnerEAN.setAdapter(eanAdapter);
				((Button)detailView.findViewById(R.id.buttonDeleteEAN))
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PreInventoryItemGrid pii = 
									(PreInventoryItemGrid) detailView.getTag();
							String ean = (String)spinnerEAN.getSelectedItem();
							eanAdapter.removeEanFromItem(pii, ean);
						}
					});
				((TextView)detailView.findViewById(R.id.editTextGoodsName))
					.setText(pii.getGoodsName());
				((TextView)detailView.findViewById(R.id.editTextGoodsNumber))
					.setText(pii.getGoodsNumber().toString());
				// zobrazenie odhadovaneho stavu
				((TextView)detailView.findViewById(R.id.editTextEstimatedQuantity))
					.setText((pii.getEstimatedQuantity() != null ? 
								numberFormat.format(pii.getEstimatedQuantity()) : ""));
				EditText ediPhysical = ((EditText)detailView.findViewById(R.id.editTextPhysicalQuantity));
				ediPhysical.setText((pii.getPhysicalQuantity() != null ? 
						numberFormat.format(pii.getPhysicalQuantity()) : ""));

				// The flipper switch happens after all fields are filled so the detail never shows
				// the previous item's values.
				showDetail();
				ediPhysical.requestFocus();
				// The options menu depends on the displayed child, so it is rebuilt after
				// switching to the detail.
				ActivityCompat.invalidateOptionsMenu(this);
			} else if(detailType == DETAIL_TYPE_DIALOG) {
				// The dialog's buttons and close paths save directly to pii, captured from this
				// call.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setTitle(R.string.dialog_edit_preinv_title);
				final View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_preinv, null);

				final Spinner spinnerEAN = (Spinner)dialogView.findViewById(R.id.spinnerEANs);
				spinnerEAN.setEnabled(!noEanAssigned);
				spinnerEAN.setAdapter(eanAdapter);

				((TextView)dialogView.findViewById(R.id.editTextGoodsName))
					.setText(pii.getGoodsName());
				((TextView)dialogView.findViewById(R.id.editTextGoodsNumber))
					.setText(pii.getGoodsNumber().toString());
				// zobrazenie odhadovaneho stavu
				((TextView)dialogView.findViewById(R.id.editTextEstimatedQuantity))
					.setText((pii.getEstimatedQuantity() != null ? 
								numberFormat.format(pii.getEstimatedQuantity()) : ""));
				// An empty quantity field means no physical count yet and is saved as null.
				final EditText ediPhysical = ((EditText)dialogView.findViewById(R.id.editTextPhysicalQuantity));
				ediPhysical.setText((pii.getPhysicalQuantity() != null ? 
						numberFormat.format(pii.getPhysicalQuantity()) : ""));
				ediPhysical.requestFocus();
				
				((Button)dialogView.findViewById(R.id.buttonAddQuantity)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// As in view mode, each button press changes the field by one and saves
						// immediately.
						changeQuantityOnDetailInternal(ediPhysical, true);
						saveItemInternal(pii, ediPhysical.getText().toString(), false);
					}
				});
				
				((Button)dialogView.findViewById(R.id.buttonSubQuantity)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeQuantityOnDetailInternal(ediPhysical, false);
						saveItemInternal(pii, ediPhysical.getText().toString(), false);
					}
				});
				
				((Button)dialogView.findViewById(R.id.buttonDeleteEAN))
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String ean = 
									(String)spinnerEAN.getSelectedItem();
							eanAdapter.removeEanFromItem(pii, ean);
						}
					});

				// Both the cancel path and the Close button save the shown quantity, so no close
				// path of the dialog loses an edit.
				builder.setView(dialogView);

				// ak sa zavrie dialog OnCancelListenerm, tak sa nastavi posledna hodnota, ktora sa zobrazila
				// v detaile
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						String physicalQuantity = ediPhysical.getText().toString();
						saveItemInternal(pii, physicalQuantity, false);
					}
				});

				// ak sa zavrie dialog pocuvacom, tak sa nastavi posledna hodnota ktora sa zobrazila
				// v detaile
				builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String physicalQuantity = ediPhysical.getText().toString();
						saveItemInternal(pii, physicalQuantity, false);
					};
				});

				// dlgDetail is replaced on each open; isDetailShown, saveItem and setItemPosition
				// read the latest one.
				dlgDetail = builder.create();
				// A touch outside cancels the dialog, which goes through the cancel listener and
				// saves.
				dlgDetail.setCanceledOnTouchOutside(true);
				// The dialog takes key events while shown, so key 139 card reading is repeated
				// here.
				dlgDetail.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// stlacenie softklavesy pod displayom c400
						if(keyCode == 139/*CC40 KEYCODE_SOFT3*/
								&& c4000CardReaderFactory != null) {
							// Down starts reading and up stops it, matching onKeyDown and onKeyUp
							// of the activity.
							if(event.getAction() == KeyEvent.ACTION_DOWN){
								// nacitanie karty, zaciatok citania
								c4000CardReaderFactory.readCardNumber();
							} else if(event.getAction() == KeyEvent.ACTION_UP){
								// ukoncenie citania
								c4000CardReaderFactory.stopCardReading();
							}
						}
						// Returning false leaves every key, including back, to the dialog's
						// default handling.
						return false;
					}
				});
				// The decor view is tagged after show(); saveItem and setItemPosition read the
				// item from it.
				dlgDetail.show();
				dlgDetail.getWindow().getDecorView().setTag(pii);
			}
			
		}
	}
	
	/**
	 * Deletes one EAN link of the item inside a transaction and removes it from the item's list
	 * only after the delete succeeded.
	 */
	private void removeEanFromItem(PreInventoryItemGrid pii, String ean) {
		// A null or blank EAN throws before any database work.
		if(ean == null || ean.trim().isEmpty()) {
			throw new NullPointerException("Could not remove blank EAN.");
		}
		// The trimmed EAN is used for the delete, while the list removal below uses the EAN as
		// given.
		db.beginTransaction();
		try{
			db.delete("PREINVENTORY_ITEM_EAN", "PREINVENTORY_ITEM_ID=? and EAN=?",
					new String[]{pii.getId().toString(), ean.trim()});
			db.setTransactionSuccessful();
			// Runs before endTransaction, so a thrown delete leaves the in-memory list unchanged.
			pii.getEan().remove(ean);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A tap on a list row opens its detail without changing the quantity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View childView, int position,
			long id) {
		openDetail(position);
	}

	/**
	 * Marks every PREINVENTORY row as having changes, at most once until wasChange is reset by an
	 * upload.
	 */
	private void writeWasChanges() {
		// Later saves skip the update while the flag is already set.
		if(!wasChange) {
			db.beginTransaction();
			try{
				ContentValues values = new ContentValues();
				values.put("CHANGES_EXISTS", "T");
				// No where clause: the update applies to all rows of PREINVENTORY.
				db.update("PREINVENTORY", values, null, null);
				db.setTransactionSuccessful();
				// Set only after a successful update, so a failed write is retried on the next
				// save.
				this.wasChange = true;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Reloads the filtered item list in the background behind a non-cancelable progress dialog and
	 * installs a new adapter on the UI thread.
	 */
	private void refreshData() {
		new AsyncTask(){

			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				// Cancelable false keeps the user from editing while the list is being replaced.
				pd = new ProgressDialog(EditPreInventoryActivity.this);
				pd.setTitle(R.string.in_progress_title);
				pd.setMessage(getResources().getString(R.string.i_p_waiting_refresh));
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Any failure is logged and shown as an error dialog; the progress dialog still
				// closes in onPostExecute.
				try{
					// The left join with PREINVENTORY_ITEM_EAN yields one row per EAN (one row
					// with null EAN when there is none); only items whose category is selected and
					// whose goods type is selected within a selected category are kept, ordered by
					// goods name and number.
					StringBuilder sql = new StringBuilder();
					sql.append("select")
						.append(" A.").append("ID")
						.append(", A.").append("PREINVENTORY_ID")
						.append(", C.").append("NAME")
						.append(", C.").append("NUMBER")
						.append(", A.").append("GOODS_ID")
						.append(", A.").append("ESTIMATED_QUANTITY")
						.append(", A.").append("PHYSICAL_QUANTITY")
						.append(", A.").append("PRICE")
						.append(", A.").append("MEASURE_UNIT")
						.append(", B.").append("EAN")
						.append(" ")
						.append("from ")
						.append("PREINVENTORY_ITEM").append(" A ")
						.append("left join ")
						.append("PREINVENTORY_ITEM_EAN").append(" B ")
						.append("on A.ID=B.").append("PREINVENTORY_ITEM_ID").append(" ")

						.append("left join ")
						.append("GOODS").append(" C ")
						.append("on A.").append("GOODS_ID")
						.append("=C.").append("ID").append(" ")

						.append("left join ")
						.append("GOODS_CATEGORY").append(" D ")
						.append("on C.").append("GOODS_CATEGORY_ID")
						.append("=D.").append("ID").append(" ")
						
						.append("where D.").append("FILTER_SELECTED")
						.append("=? ")
						
						.append("and C.").append("GOODS_TYPE_NUMBER")
						.append(" in ")
						.append("(")
						// subselect, ktory vrati cisla typov oznacenych vo filtri
						.append("select")
						.append(" GT.").append("NUMBER")
						.append(" ")
						.append("from ")
						.append("GOODS_TYPE").append(" GT ")
						.append("left join ")
						.append("GOODS_CATEGORY").append(" GC ")
						.append("on GT.").append("GOODS_CATEGORY_ID")
						.append("=GC.").append("ID").append(" ")
						.append("where GT.").append("FILTER_SELECTED").append("=? ")
						.append("and GC.").append("FILTER_SELECTED").append("=?")
						.append(")")
						.append(" order by C.").append("NAME")
						.append(", C.").append("NUMBER")
					;

					// Keyed by item ID and insertion-ordered, so the rows of one item fold into a
					// single entry in the query's sort order.
					final Map<Long, PreInventoryItemGrid> mapData = new LinkedHashMap<>();
					// The three parameters are the "T" value for the category flag and the two
					// flags of the subselect.
					Cursor c = db.rawQuery(sql.toString(), new String[]{"T", "T", "T"});
					try{
						// E.g. item 7 with two EANs arrives as two rows: the first creates the
						// entry with its EAN, the second only appends its EAN.
						for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
							PreInventoryItemGrid pii = new PreInventoryItemGrid();
							pii.setId(c.getLong(c.getColumnIndexOrThrow("ID")));
							pii.setPreInventoryId(c.getLong(
									c.getColumnIndexOrThrow("PREINVENTORY_ID")));
							pii.setGoodsName(c.getString(c.getColumnIndexOrThrow("NAME")));
							pii.setGoodsNumber(c.getLong(
									c.getColumnIndexOrThrow("NUMBER")));
							pii.setGoodsId(c.getLong(
									c.getColumnIndexOrThrow("GOODS_ID")));
							pii.setEstimatedQuantity(ValueUtils.getBigDecimal(
									c.getString(c.getColumnIndexOrThrow("ESTIMATED_QUANTITY"))));
							pii.setPhysicalQuantity(ValueUtils.getBigDecimal(
									c.getString(c.getColumnIndexOrThrow("PHYSICAL_QUANTITY"))));
							pii.setPrice(ValueUtils.getBigDecimal(
									c.getString(c.getColumnIndexOrThrow("PRICE"))));
							pii.setMeasureUnit(c.getString(
									c.getColumnIndexOrThrow("MEASURE_UNIT")));
							// The item's ID identifies its duplicate rows; the later rows' other
							// columns are ignored.
							Long key = pii.getId(); 
							String ean = c.getString(c.getColumnIndexOrThrow("EAN"));							
							
							// A null EAN from the left join adds nothing, so an item without EANs
							// has an empty list.
							if(!mapData.containsKey(key)) {
								if(ean != null) {
									pii.getEan().add(ean);
								}
								mapData.put(key, pii);
							} else if(ean != null) {
								// nastavi EAN objektu
								mapData.get(key).getEan().add(ean);
							}
						}
					} finally {
						if(c != null) {
							c.close();
						}
					}
					// Adapter and selection changes must run on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The adapter's change hook is routed to this activity's
							// writeWasChanges so edits made through the list set the changed flag
							// too.
							EditPreInventoryAdapter adapter = new EditPreInventoryAdapter(
									EditPreInventoryActivity.this, db, new ArrayList<>(mapData.values())) {
								@Override
								public void writeWasChanges() {
									EditPreInventoryActivity.this.writeWasChanges();
								}
							};
							listView.setAdapter(adapter);
							// Position is restored after the new adapter is set, because setting
							// an adapter resets the selection.
							applyStoredPosition();
							// Runs only after data exists, since fulltextSearch returns early
							// while the list has no adapter.
							String query = getIntent().getStringExtra(ACTIVITY_PARAM_OPEN_DETAIL);
							if(query != null && !query.trim().isEmpty()) {
								// ak activita bola otvorena parametrom, vezmem hodnotu parametra a odstranim ju
								getIntent().removeExtra(ACTIVITY_PARAM_OPEN_DETAIL);
								fulltextSearch(query, true, false, false, false);
							}
						}
					});
				} catch(Throwable e) {
					// The log uses the exception message, which may be null.
					Log.e(EditPreInventoryActivity.class.getSimpleName(), e.getMessage(), e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.prepareErrorDialog(
									EditPreInventoryActivity.this, R.string.query_preinventory_items_crash).show();
						}
					});
				}
				// The task has no result; onPostExecute only closes the progress dialog.
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// pd is created in onPreExecute, so it exists here; the check guards the dismiss.
				if(pd != null){
					pd.dismiss();
				}
			}
		}.execute();
	}
	
	/**
	 * Chooses the menu by the displayed flipper child; callers invalidate the menu after switching
	 * children.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is shown when the current child is unknown or absent.
		if(viewFlipper.getCurrentView() != null) {
			switch (viewFlipper.getCurrentView().getId()) {
			case R.id.detailEditPreInv:
				getMenuInflater().inflate(R.menu.detail_menu, menu);
				return true;
			case R.id.filterViewPreinvItems:
				getMenuInflater().inflate(R.menu.edit_preinv_filter_menu, menu);
				return true;
			case R.id.listViewEditPreInvItems:
				getMenuInflater().inflate(R.menu.edit_inventory, menu);
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles the ZXing camera scan started from action_ean; a non-scan result parses to null and
	 * is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The scanned text is shown as a toast and searched as an EAN with auto-add allowed.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if(result != null) {
			String contents = result.getContents();
			if(contents != null) {
				Toast.makeText(this, contents, Toast.LENGTH_LONG).show();
				fulltextSearch(contents, true, true, false, false);
			}
		}
	}
	
	/**
	 * Prefills the last confirmed text; confirming searches from the first row and keeps the text
	 * for volume-key stepping, cancelling clears it and disables stepping.
	 */
	private void openFulltextSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(R.string.dlg_fulltext_search_title);
		View view = getLayoutInflater().inflate(R.layout.dialog_fulltext_search, null);
		final EditText ediSearch = ((EditText)view.findViewById(R.id.editTextFulltextSearch));
		// A null lastSearchedText leaves the field empty.
		ediSearch.setText(lastSearchedText);
		builder.setView(view);
		builder.setPositiveButton(R.string.dlg_fulltext_search_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The search starts at the first row; later steps come from onKeyUp with
				// fromActualPosition set.
				synchronized (lastSearchedTextSynObj) {
					fulltextSearch(ediSearch.getText().toString(), false, false, false, false);
					lastSearchedText = ediSearch.getText().toString();
				}
				dialog.dismiss();
			}
		});
		AlertDialog dlg = builder.create();
		// Cancelling clears the text, so onKeyDown and onKeyUp stop treating volume keys as step
		// keys.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				synchronized (lastSearchedTextSynObj) {
					lastSearchedText = null;
				}
			}
		});
		dlg.show();
		// selectAll is posted to run after the dialog has been shown.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ediSearch.selectAll();
			}
		});
	}

	/**
	 * Selects the row on the UI thread; with openDetail it shows the item's detail and, when
	 * allowed, presses the add button, so scanning the same EAN twice adds one each time.
	 */
	private void setItemPosition(final Integer position, final boolean openDetail, final boolean allowAddQuantity) {
		runOnUiThread(new Runnable() {
			// True when the row was already the selected one before this call.
			boolean addQuantity = false;
			private void add() {
				// Called after the detail is filled, so the simulated click acts on the right
				// item.
				if(!allowAddQuantity) {
					return;
				}
				// The click runs the button listener, which increments the field and saves through
				// saveItemInternal.
				switch (detailType) {
				case DETAIL_TYPE_VIEW:
					((Button)detailView.findViewById(R.id.buttonAddQuantity)).callOnClick();
					break;
				case DETAIL_TYPE_DIALOG:
					((Button)dlgDetail.getWindow().getDecorView()
						.findViewById(R.id.buttonAddQuantity)).callOnClick();
					break;
				}
			}
			@Override
			public void run() {
				// Focus from touch is needed for the selection to appear on the list.
				listView.requestFocusFromTouch();
				listView.setSelection(position);
				// E.g. selectedPosition 5 and position 5 gives true, so a second scan of row 5
				// with its detail open only adds one more.
				addQuantity = selectedPosition == position;
				selectedPosition = position;
				if(openDetail) {
					// With the same row's detail already open nothing is reopened; the quantity
					// just grows.
					if((addQuantity) && isDetailShown()) {
						add();
					} else {
						// A different row's open detail is saved and, in dialog mode, dismissed
						// before the new one opens.
						if(isDetailShown()) {
							saveItem(false);
						}
						// Opening resets the detail fields from the item, then add() increments
						// the fresh value.
						openDetail(position);
						add();
					}
				}
			}
		});
	}

	/**
	 * Searches the adapter's items in the background; onlyEAN restricts matches to exact EAN
	 * equality, fromActualPosition continues from the current row, backward walks toward the
	 * start.
	 */
	private void fulltextSearch(final String text, final boolean onlyEAN, 
			final boolean allowAddQuantity, final boolean fromActualPosition,
			final boolean backward) {

		// Until the first load sets the list's adapter there is nothing to search, and a scan is
		// ignored.
		if(listView.getAdapter() == null) {
			return;
		}
		// The current selection is read on the UI thread before the task starts and passed in as a
		// parameter.
		Integer currentPosition = listView.getSelectedItemPosition() >= 0 ? 
				listView.getSelectedItemPosition() : null;
		// A selection beyond the item count is treated as no selection, so the search starts from
		// the beginning.
		if(currentPosition != null && currentPosition >= listView.getAdapter().getCount()) {
			currentPosition = null;
		}
		
		// The parameters are the lower-cased text without diacritics, the adapter's item list and
		// the starting row.
		new AsyncTask() {
			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(EditPreInventoryActivity.this);
				pd.setTitle(R.string.in_progress_title);
				pd.setMessage(getResources().getString(R.string.i_p_waiting_searching));
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// The lock serialises this search loop with each scan callback's search start.
				synchronized (searchSynObj) {
					Integer currentPosition = (Integer)params[2];
					// Without continuation or without a selection the search starts at row 0.
					int cp = fromActualPosition && currentPosition != null ? currentPosition.intValue() : 0;
					final String searchedText = (String)params[0];
					boolean found = false;
					boolean foundEAN = false;
					
					// The list belongs to the adapter; it is only read here.
					List<PreInventoryItemGrid> listItems = (List<PreInventoryItemGrid>)params[1];
					// Forward adds 1 per step, backward subtracts 1.
					int direction = backward ? -1 : 1;
					// pri pokracovani od aktualnej pozicie sa aktualna polozka preskoci
					cp = backward && cp == 0 ? listItems.size()-1
							: cp + (!backward ? (onlyEAN || !fromActualPosition ? 0 : 1 ) : -1);
					
					// Continuing forward from row 4 starts at 5 and continuing backward starts at
					// 3; a backward start at 0 wraps to the last row, e.g. 9 in a list of 10.
					for(; !backward ? cp < listItems.size() : cp >= 0; cp += direction) {
						PreInventoryItemGrid grid = listItems.get(cp);
						// Goods number match is a substring test on its decimal digits, e.g. "12"
						// matches 4123; it only selects the row without opening the detail.
						if(onlyEAN == false
								&& grid.getGoodsNumber() != null
								&& grid.getGoodsNumber().toString().indexOf(searchedText) >= 0){
							setItemPosition(cp, false, 
									allowAddQuantity ? autoAddQuantity : false);
							found = true;
							break;
						}
						// EAN match needs full equality with the normalised text and is the only
						// kind of hit that opens the detail.
						if(grid.getEan() != null) {
							for(String ean: grid.getEan()) {
								if(ean != null && ean.equals(searchedText)) {
									setItemPosition(cp, true, 
											allowAddQuantity ? autoAddQuantity : false);
									foundEAN = true;
									break;
								}
							}
							// An EAN hit ends the search, as any other hit does.
							if(foundEAN) {
								break;
							}
						}
						// Name match compares the lower-cased name without diacritics against the
						// normalised text, as a substring.
						if(onlyEAN == false){
							// Every item reaching this line needs a non-null goods name.
							String goodsName = StringUtils.removeDiacriticalMarks(grid.getGoodsName().toLowerCase());
							if(goodsName.indexOf(searchedText) >= 0){
								setItemPosition(cp, false, 
										allowAddQuantity ? autoAddQuantity : false);
								found = true;
								break;
							}
						}
					}
					// No hit by any rule leads to the UI feedback below.
					if(!found && !foundEAN) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A non-blank scanned EAN with no item offers to assign it, plus
								// an audible alert; typed searches only get a toast.
								if(onlyEAN && searchedText != null && !searchedText.trim().isEmpty()) {
									// Texts longer than 20 characters after trimming are refused
									// with a warning instead of the assign dialog.
									if(searchedText.trim().length() > 20) {
										DialogUtils.prepareWarningDialog(EditPreInventoryActivity.this,
												R.string.cannot_assign_ean_to_goods).show();
									} else {
										// The dialog gets the trimmed EAN and the shared database.
										new AssignEanToGoodsDialog(EditPreInventoryActivity.this, db , searchedText.trim()) {
											@Override
											public void assigned(Long newId) {
												// A new assignment reloads the list and marks the
												// pre-inventory changed; finally makes sure the flag
												// is written even if the reload throws.
												try{
													EditPreInventoryActivity.this.refreshData();
												} finally {
													EditPreInventoryActivity.this.writeWasChanges();
												}
											}
										}.show();
									}
									// Three 500 ms alert tones 600 ms apart play off the UI
									// thread, with the generator released at the end.
									AsyncTask task = new AsyncTask() {
										@Override
										protected Object doInBackground(Object... arg0) {
											ToneGenerator toneGenerator = 
													new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
											// Sleep interruptions are ignored so all three tones
											// still play.
											for(int i = 0; i < 3; i++){
												toneGenerator.startTone(ToneGenerator.TONE_CDMA_ABBR_ALERT, 500);
												try {
													Thread.sleep(600);
												} catch(InterruptedException e) {
												}
											}
											toneGenerator.release();
											return null;
										}
									};
									task.execute();
								} else {
									Toast.makeText(getBaseContext(), R.string.dlg_fulltext_search_without_result_msg, 
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if(pd != null){
					pd.dismiss();
				}
			}
		}.execute(StringUtils.removeDiacriticalMarks(text.toLowerCase()),
				((EditPreInventoryAdapter)listView.getAdapter()).getData(), currentPosition);
		
	}

	/**
	 * Saves the typed quantity to the item, refreshes the list and writes PREINVENTORY_ITEM in a
	 * transaction, then marks the pre-inventory changed; any failure is logged and shown instead
	 * of thrown.
	 */
	private void saveItemInternal(PreInventoryItemGrid grid, String physicalQuantity, boolean showSaveToast){
		try {
			String physical = physicalQuantity;
			// "12,5" becomes "12.5" and is stored as 12.5; empty or blank input stores null.
			if(physical != null && physical.trim().length() > 0) {
				physical = physical.replaceAll("[,]", ".");
			} else {
				physical = null;
			}
			// The in-memory item is updated before the database, so the list shows the new value
			// even when the update fails.
			grid.setPhysicalQuantity(physical != null ? 
					new BigDecimal(ValueUtils.onlyNumeric(physical)) : null);
			((EditPreInventoryAdapter)listView.getAdapter()).notifyDataSetChanged();
			
			// The update goes by item ID.
			db.beginTransaction();
			try{
				ContentValues values = new ContentValues();
				// The quantity is stored as BigDecimal text, which refreshData parses back with
				// ValueUtils.getBigDecimal.
				values.put("PHYSICAL_QUANTITY", 
						grid.getPhysicalQuantity() != null ? grid.getPhysicalQuantity().toString() : null);
				db.update("PREINVENTORY_ITEM", values, "ID=?", 
						new String[]{grid.getId().toString()});
				db.setTransactionSuccessful();
				if(showSaveToast) {
					Toast.makeText(this, R.string.saving_successful, Toast.LENGTH_SHORT).show();
				}
			} finally {
				db.endTransaction();
			}

			// Runs only after the item update committed without throwing.
			writeWasChanges();
		} catch(final Throwable e) {
			// The catch covers parse errors from the typed text as well as database errors.
			Log.e(EditPreInventoryActivity.class.getSimpleName(), e.getMessage(), e);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.prepareErrorDialog(EditPreInventoryActivity.this, e.getMessage()).show();
				}
			});
		}
	}

	/**
	 * Leaves the current view: view-mode detail saves its quantity first, the list goes to the
	 * main menu, and detail or filter returns to the list.
	 */
	public void doBack() {
		// In dialog mode the detail is a dialog, which saves through its own close listeners.
		if(detailType == DETAIL_TYPE_VIEW) {
			if(viewFlipper.getCurrentView().getId() == R.id.detailEditPreInv) {
				// ulozenie fyzickeho stavu zobrazeneho detailu
				PreInventoryItemGrid pii = (PreInventoryItemGrid) detailView.getTag();
				String physicalQuantity = ((EditText)detailView.findViewById(R.id.editTextPhysicalQuantity))
						.getText().toString();
				saveItemInternal(pii, physicalQuantity, false);
			}
		}
		// From the list, the main menu activity is started; this activity is not finished here.
		if(viewFlipper.getCurrentView().getId() == R.id.listViewEditPreInvItems) {
			startActivity(new Intent(this, MainMenuActivity.class));
		} else {
			// The list reloads here because another child was shown.
			showPreInventoryItemsList();
			ActivityCompat.invalidateOptionsMenu(this);
		}
	}
	
	/**
	 * Dispatches menu actions; each handled action returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			doBack();
			return true;
		case R.id.action_filter:
			showFilter();
			ActivityCompat.invalidateOptionsMenu(this);
			return true;
		case R.id.action_search:
			openFulltextSearchDialog();
			return true;
		case R.id.action_ean:
			// On a C4000 reader the scan goes through the hardware reader; otherwise the ZXing
			// camera scan is started and its result arrives in onActivityResult.
			if(c4000CardReaderFactory != null) {
				c4000CardReaderFactory.readCardNumber();
			} else {
				IntentIntegrator integrator = new IntentIntegrator(this);
				// Extra passed to the scanner with a 0 display duration.
				integrator.addExtra("RESULT_DISPLAY_DURATION_MS", 0L);
				integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
			}
			return true;
		case R.id.action_email:
			new SendViaEmailFactory(this).send();
			return true;
		case R.id.action_filter_select_all:
			filterAdapter.selectAll();
			return true;
		case R.id.action_filter_unselect_all:
			filterAdapter.unselectAll();
			return true;
		// After confirmation, uploads the pre-inventory through SynchronizeUtils.
		case R.id.action_upload:
			DialogUtils.prepareQuestionDialog(
					EditPreInventoryActivity.this, 
					R.string.upload_inv_quest, 
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The first callback resets wasChange; the second, given at least one
							// parameter, searches the first one as an EAN.
							SynchronizeUtils.uploadPreInventory(
									EditPreInventoryActivity.this, new Runnable() {
										@Override
										public void run() {
											// The next save writes the CHANGES_EXISTS flag again.
											wasChange = false;
										}
									}, new SynchronizeUtils.ParameterizedRunnable() {
										public void run() {
											// Without parameters nothing is searched.
											if(parameters.size() > 0) {
												fulltextSearch(parameters.get(0), true, false, false, false);
											}
										}
									}
							);
	
							// The confirmation dialog is dismissed on the UI thread once the
							// upload call returns.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
								}
							});					
							
						}
					}, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Saves the quantity from whichever detail is active, shows a save toast, closes the dialog in
	 * dialog mode and, when asked, returns to the list.
	 */
	private synchronized void saveItem(boolean andCloseDetail) {
		String physicalQuantity = null;
		PreInventoryItemGrid pii = null;
		// Only the two detail types are handled; any other type leaves pii null for
		// saveItemInternal.
		switch (this.detailType) {
		case DETAIL_TYPE_VIEW:
			physicalQuantity = ((EditText)detailView.findViewById(R.id.editTextPhysicalQuantity))
					.getText().toString();
			pii = (PreInventoryItemGrid) detailView.getTag();
			break;
		case DETAIL_TYPE_DIALOG:
			physicalQuantity = ((EditText)dlgDetail.getWindow().getDecorView()
					.findViewById(R.id.editTextPhysicalQuantity)).getText().toString();
			pii = ((PreInventoryItemGrid)dlgDetail.getWindow().getDecorView().getTag());
			// The dialog is dismissed before saving; dismiss does not trigger the cancel listener,
			// so the value is saved once here.
			dlgDetail.dismiss();
			break;
		}
		// Errors such as a null item or an unparsable quantity are caught inside saveItemInternal.
		saveItemInternal(pii, physicalQuantity ,true);
		// setItemPosition passes false, keeping the next item's detail flow in control of the
		// view.
		if(andCloseDetail) {
			showPreInventoryItemsList();
			ActivityCompat.invalidateOptionsMenu(this);
		}
	}

	/**
	 * Card-reader callback: the card number is treated as a scanned EAN; the name arguments are
	 * not used.
	 */
	@Override
	public void onCardReaded(String cardNumber, String lastName, String firstName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(searchSynObj) {
					// The toast only shows while no detail is open, because an open detail shows
					// the scan's effect itself.
					if(!isDetailShown()){
						Toast.makeText(getApplicationContext(), getString(R.string.barcode, cardNumber), Toast.LENGTH_SHORT).show();
					}
					// Searches as an EAN with auto-add allowed, like a camera scan.
					fulltextSearch(cardNumber, true, true, false, false);
				}
			}
		});
	}

	/**
	 * Barcode callback shared by the DL40, Zebra and Fendelin listeners; it may arrive off the UI
	 * thread, so it is posted there.
	 */
	@Override
	public void onBarcodeReaded(final String barcode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(searchSynObj) {
					// As for card reads, the toast shows only while no detail is open.
					if(!isDetailShown()){
						Toast.makeText(getApplicationContext(), getString(R.string.barcode, barcode), Toast.LENGTH_SHORT).show();
					}
					// EAN-only search from the first row; a hit opens the detail and may add one
					// to the quantity.
					fulltextSearch(barcode, true, true, false, false);
				}
			}
		});
	}
}
