package sk.zalriro.assecoandi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import com.fendelin.autoid.sdk.scan.IScanManagerService;
import com.fendelin.autoid.sdk.scan.ScanManagerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;

import sk.zalriro.assecoandi.R;
import static sk.zalriro.assecoandi.TestSupport.await;
import static sk.zalriro.assecoandi.TestSupport.query;
import sk.zalriro.assecoandi.activity.EditPreInventoryActivity;
import sk.zalriro.assecoandi.activity.StartupActivity;

/** A code from each built-in reader finds its item as a camera scan does: detail opened, 1 added. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeReadersTest {

	/**
	 * The tests expect EAN_ITEM_1 to count item 1 and EAN_ITEM_2 to count item 2.
	 */
	private static final String EAN_ITEM_1 = "4607044500006";
	private static final String EAN_ITEM_2 = "8586000981287";

	private ActivityController<EditPreInventoryActivity> controller;

	@Test
	public void dl40ReadsBeforeAndAfterPause() {
		// a code read while the list still loads is ignored
		List<Runnable> loads = new ArrayList<>();
		// The screen's tasks are collected instead of run, so the list is still loading when the
		// first code is fed.
		open("dl40", "4", loads::add);
		com.datalogic.decode.BarcodeManager.feed(EAN_ITEM_1);
		// Null gives back the usual executor, so the held tasks can run on the thread pool.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loads.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		await(() -> ((ListView) controller.get().findViewById(R.id.listViewEditPreInvItems)).getAdapter() != null);
		// Still null: the code fed during loading counted nothing.
		assertNull(query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=1"));
		com.datalogic.decode.BarcodeManager.feed(EAN_ITEM_1);
		assertCounted(1, "1");
		// After pause and resume the reader must still deliver codes, which the count of item 2
		// shows.
		controller.pause().resume();
		com.datalogic.decode.BarcodeManager.feed(EAN_ITEM_2);
		assertCounted(2, "1");
		controller.pause();
	}

	@Test
	public void c4000ReadsOnTrigger() {
		open("C4000", "1");
		// Barcode1D.feed only queues the code. The next scan() returns it, and the click on
		// action_ean below stands in for the trigger.
		com.rscja.deviceapi.Barcode1D.feed(EAN_ITEM_1);
		shadowOf(controller.get()).clickMenuItem(R.id.action_ean);
		assertCounted(1, "1");
		controller.pause();
	}

	@Test
	public void zebraTc2xReads() {
		open("TC25", "5");
		// Scanner.feed reaches only scanners that are enabled and have a read pending, so a count
		// of 1 shows the screen armed one.
		com.symbol.emdk.barcode.Scanner.feed(EAN_ITEM_1);
		assertCounted(1, "1");
		controller.pause().stop().destroy();
	}

	@Test
	public void fendelinReadsAndRestoresKeystrokeOutputOnLeaving() {
		ScanManagerServiceStandIn service = new ScanManagerServiceStandIn();
		// Registered under the interface's name, where ScanManager looks the service up.
		ShadowServiceManager.addBinderService(IScanManagerService.class.getName(), IScanManagerService.class, service);
		open("DX-A400", "6");
		// The service starts with keystroke output on, so false here shows the screen turned it
		// off when it opened.
		assertFalse(service.getBooleanParam("data_output_keystroke_enabled"));
		service.feed(EAN_ITEM_1);
		assertCounted(1, "1");
		controller.pause().stop().destroy();
		// After the screen is destroyed, keystroke output is on again.
		assertTrue(service.getBooleanParam("data_output_keystroke_enabled"));
	}

	/** Installed demo app, the given device model and reader type, the edit screen open with its list loaded. */
	private void open(String model, String readerType) {
		open(model, readerType, null);
		final ListView list = (ListView) controller.get().findViewById(R.id.listViewEditPreInvItems);
		// Waiting for the adapter matters because a code read while the list still loads is
		// ignored.
		await(() -> list.getAdapter() != null);
	}

	/** As above, with the edit screen's tasks handed to the given executor, or to the usual one if null. */
	private void open(String model, String readerType, Executor tasks) {
		// The startup screen runs first and sets up the demo app that the edit screen shows.
		Robolectric.buildActivity(StartupActivity.class).setup();
		// Set before the edit screen is built, so its tasks go to the given executor.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ShadowBuild.setModel(model);
		// commit() writes at once, so the value is stored before the edit screen is built on the
		// next line.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("assecoandi.barcodeReaderType", readerType).commit();
		controller = Robolectric.buildActivity(EditPreInventoryActivity.class).setup();
	}

	/** The item is shown in the detail with this physical quantity, which is also saved. */
	private void assertCounted(long itemId, String quantity) {
		// query gives null until a quantity is saved, and quantity.equals(null) is false, so the
		// wait goes on until the expected value is stored.
		await(() -> quantity.equals(query("select PHYSICAL_QUANTITY from PREINVENTORY_ITEM where ID=" + itemId)));
		EditPreInventoryActivity activity = controller.get();
		// The flipper's current child must be the detail view.
		assertEquals(R.id.detailEditPreInv, ((ViewFlipper) activity.findViewById(R.id.viewFlipperEditPreInv)).getCurrentView().getId());
		// The detail view's tag is the shown grid row, and its id must be the counted item.
		assertEquals(itemId, ((EditPreInventoryActivity.PreInventoryItemGrid) activity.findViewById(R.id.detailEditPreInv).getTag()).getId().longValue());
		assertEquals(quantity, ((EditText) activity.findViewById(R.id.editTextPhysicalQuantity)).getText().toString());
	}
}
