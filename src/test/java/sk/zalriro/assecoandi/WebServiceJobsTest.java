/*
 * Drives the app end to end under Robolectric against a local web service seeded from a JSON file.
 * It covers list synchronisation, pre-inventory download, upload, the negative-count refusal and
 * the e-mail export. Before each test the service starts, the startup screen runs and the
 * preferences point at the service. Helpers then click through the screens and wait with await for
 * activities, dialogs and lists that background tasks fill. Results are checked through SQL on the
 * app database. The helpers build on one another: signing in needs synchronised lists, and
 * download needs a signed-in user.
 */
package sk.zalriro.assecoandi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sk.zalriro.assecoandi.activity.*;
import sk.zalriro.assecoandi.util.AppUtils;
import sk.zalriro.assecoandi.util.DateUtils;
import sk.zalriro.assecoandi.util.RemoteHelper;
import webservice.WebServiceStandIn;
import static sk.zalriro.assecoandi.TestSupport.await;
import static sk.zalriro.assecoandi.TestSupport.query;

@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {
	/**
	 * A fresh folder for each test; the service writes sent mails into it, and sendByEmail reads
	 * them back.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private WebServiceStandIn ws;
	private File outbox;
	private AssecoAndiApp app;

	@Before
	public void setUp() throws Exception {
		// The port is given as 0, and the port actually used is read back through getPort for the
		// preferences.
		ws = WebServiceStandIn.start(0, new File("stubs/webservice/seed.json"), outbox = tmp.newFolder());
		// Runs the startup screen once so the app is set up before each test. The
		// failing-synchronisation test expects the demo user list it leaves.
		Robolectric.buildActivity(StartupActivity.class).setup();
		app = (AssecoAndiApp) RuntimeEnvironment.getApplication();
		// commit, unlike apply, writes synchronously, so the next click already uses the new host
		// and port.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("assecoandi.hostname", "127.0.0.1")
				.putString("assecoandi.port", String.valueOf(ws.getPort())).commit();
	}

	@After
	public void tearDown() { ws.stop(); }

	/**
	 * Polls until the next started activity is of the given class. getNextStartedActivity removes
	 * each intent it returns, so intents of other classes are dropped on the way.
	 */
	private static Intent started(Class<?> c) throws InterruptedException {
		return await(() -> { Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(c.getName()) ? i : null; });
	}

	/**
	 * Presses the positive button of the most recently created dialog.
	 */
	private static void yes() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Gives the message of the latest dialog only while it is showing and carries the given title.
	 * Otherwise it gives null, so await keeps polling.
	 */
	private static String message(int title) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && RuntimeEnvironment.getApplication().getString(title).equals(shadowOf(d).getTitle().toString()) ? shadowOf(d).getMessage().toString() : null;
	}

	/**
	 * A null intent builds the menu as if it were launched directly.
	 */
	private static MainMenuActivity menu(Intent i) {
		return Robolectric.buildActivity(MainMenuActivity.class, i).setup().get();
	}

	/**
	 * Opens the menu, picks list synchronisation, confirms it and returns the login screen the app
	 * starts afterwards.
	 */
	private static LoginActivity synchronize() throws InterruptedException {
		shadowOf(menu(null)).clickMenuItem(R.id.action_list_syn);
		yes();
		return Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
	}

	/**
	 * Types the password, clicks sign in and builds the main menu from the intent that follows.
	 */
	private static MainMenuActivity signIn(LoginActivity la, String password) throws InterruptedException {
		((EditText) la.findViewById(R.id.editTextQuickPassword)).setText(password);
		la.findViewById(R.id.buttonSignIn).performClick();
		return menu(started(MainMenuActivity.class));
	}

	/**
	 * Depth-first search of the view tree. Children are tried before the view itself, so a match
	 * below a matching parent wins. Null means there is no match.
	 */
	private static <T> T view(View v, Class<T> c) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = view(((ViewGroup) v).getChildAt(i), c);
			if (t != null) return t;
		}
		return c.isInstance(v) ? c.cast(v) : null;
	}

	/** Main menu Download, department Predajna Centrum (action bar list position 2), its pre-inventory 11. */
	private static ListView download(MainMenuActivity menu) throws InterruptedException {
		menu.findViewById(R.id.buttonDownload).performClick();
		DownloadActivity da = Robolectric.buildActivity(DownloadActivity.class, started(DownloadActivity.class)).setup().get();
		// The spinner sits in the window decor, outside the content view, so the search starts
		// from the decor view.
		Spinner departments = await(() -> view(da.getWindow().getDecorView(), Spinner.class));
		// All four departments must be loaded before a position is selected.
		await(() -> departments.getCount() == 4);
		departments.setSelection(2);
		ListView list = da.findViewById(R.id.listDownload);
		// Exactly one pre-inventory must be offered for the chosen department before its row is
		// clicked.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Confirms the download; the caller builds the menu that the app opens next.
		yes();
		return list;
	}

	/** Lists synchronised, jana signed in, pre-inventory 11 downloaded: the main menu. */
	private static MainMenuActivity downloaded() throws InterruptedException {
		download(signIn(synchronize(), "1234"));
		return menu(started(MainMenuActivity.class));
	}

	private static EditPreInventoryActivity edit(MainMenuActivity menu) throws InterruptedException {
		menu.findViewById(R.id.buttonEdit).performClick();
		return edit(started(EditPreInventoryActivity.class));
	}

	/**
	 * Waits until the item list shows four rows, the size of the downloaded pre-inventory.
	 */
	private static EditPreInventoryActivity edit(Intent i) throws InterruptedException {
		EditPreInventoryActivity ea = Robolectric.buildActivity(EditPreInventoryActivity.class, i).setup().get();
		ListView list = ea.findViewById(R.id.listViewEditPreInvItems);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		return ea;
	}

	/** Opens the row's detail and presses + or -. */
	private static void count(EditPreInventoryActivity ea, int row, int button) {
		((ListView) ea.findViewById(R.id.listViewEditPreInvItems)).performItemClick(null, row, 0);
		ea.findViewById(button).performClick();
		// Back leaves the detail so the next action starts from the list.
		ea.onBackPressed();
	}

	@Test
	public void synchronizeListsReplacesListsAndSignsOut() throws Exception {
		LoginActivity la = synchronize();
		// Synchronising signs the user out, and demo mode is off once the server lists replace the
		// demo ones.
		assertNull(app.getSignedUser());
		assertFalse(AppUtils.isDemoMode(app));
		// Joins, in order, the counts of users, departments, selected goods categories, selected
		// goods types, goods and pre-inventories. The final 0 shows that synchronisation leaves no
		// pre-inventory.
		assertEquals("3|3|2|3|7|0", query("select (select count(*) from USER)||'|'||(select count(*) from DEPARTMENT)||'|'||(select count(*) from GOODS_CATEGORY where FILTER_SELECTED='T')||'|'||(select count(*) from GOODS_TYPE where FILTER_SELECTED='T')||'|'||(select count(*) from GOODS)||'|'||(select count(*) from PREINVENTORY)"));
		assertEquals(app.getString(R.string.relogin_after_synchro), ((TextView) la.findViewById(R.id.textViewLoginMessage)).getText().toString());
		signIn(la, "1234");
		assertEquals("jana", app.getSignedUser().getUserName());
	}

	@Test
	public void synchronizeListsWithServerDownKeepsOldLists() throws Exception {
		// With the service stopped before the click, synchronisation has to fail with a
		// communication error.
		ws.stop();
		shadowOf(menu(null)).clickMenuItem(R.id.action_list_syn);
		yes();
		assertEquals(app.getString(R.string.communication_error), await(() -> message(R.string.error)));
		// The user table still holds only the demo user, and demo mode stays on.
		assertEquals("demo", query("select group_concat(USER_NAME) from USER"));
		assertTrue(AppUtils.isDemoMode(app));
	}

	@Test
	public void downloadStoresPreInventory() throws Exception {
		ListView list = download(signIn(synchronize(), "1234"));
		View row = list.getAdapter().getView(0, null, list);
		// Builds the expected date from the wire format the app parses, rendered in the app's
		// display format. Both sides use the same default time zone.
		String date = new SimpleDateFormat(app.getString(R.string.date_format)).format(
				new SimpleDateFormat(RemoteHelper.GSON_DATE_FORMAT).parse("2025-03-31T18:00:00.000+0000"));
		assertEquals("Predajňa Centrum " + date + " 11", ((TextView) row.findViewById(R.id.textDepartmentName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.textAccountingDate)).getText() + " " + ((TextView) row.findViewById(R.id.textPreInventoryId)).getText());
		MainMenuActivity menu = menu(started(MainMenuActivity.class));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.preinventory_store_successful)));
		assertEquals("11", ((TextView) menu.findViewById(R.id.textPreInventoryId)).getText().toString());
		assertEquals("Predajňa Centrum", ((TextView) menu.findViewById(R.id.textDepartmentName)).getText().toString());
		// The initial date is compared in the text form DateUtils gives, the form stored in the
		// table.
		assertEquals(DateUtils.toString(new SimpleDateFormat(RemoteHelper.GSON_DATE_FORMAT).parse("2025-03-01T08:00:00.000+0000")),
				query("select INITIAL_DATE from PREINVENTORY"));
		// Lists each item as id, estimated quantity, unit and its EANs separated by spaces, with
		// items joined by commas. An item without an EAN ends in the empty string from ifnull.
		assertEquals("1101 24.0 ks 8580001000015,1102 12.0 ks 8580001000022 8580001000039,1103 80.0 ks ,1104 48.0 ks 8580001000046",
				query("select group_concat(x) from (select A.ID||' '||A.ESTIMATED_QUANTITY||' '||A.MEASURE_UNIT||' '||ifnull((select group_concat(EAN, ' ') from PREINVENTORY_ITEM_EAN where PREINVENTORY_ITEM_ID=A.ID), '') x from PREINVENTORY_ITEM A order by A.ID)"));
	}

	@Test
	public void uploadSendsCountsAndClearsChanges() throws Exception {
		// Adds one to the first row so a change exists and the upload button is enabled.
		count(edit(downloaded()), 0, R.id.buttonAddQuantity);
		MainMenuActivity menu = menu(null);
		assertTrue(menu.findViewById(R.id.buttonUpload).isEnabled());
		menu.findViewById(R.id.buttonUpload).performClick();
		yes();
		// The expected text is taken from the service reply, not from an app resource.
		await(() -> "4 items imported".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful upload, the changes flag is reset to F.
		assertEquals("F", query("select CHANGES_EXISTS from PREINVENTORY"));
		download(menu);
		menu = menu(started(MainMenuActivity.class));
		// Downloading again shows the counted value on the server side: only item 1101 has a
		// physical quantity, 1.0.
		assertEquals("1101 1.0", query("select group_concat(ID||' '||PHYSICAL_QUANTITY) from PREINVENTORY_ITEM where PHYSICAL_QUANTITY is not null"));

		// a reply with no message counts as done
		count(edit(menu), 0, R.id.buttonAddQuantity);
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with status 200 and no body, because length -1 means no response
		// body.
		empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		empty.start();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("assecoandi.port", String.valueOf(empty.getAddress().getPort())).commit();
		try {
			menu(null).findViewById(R.id.buttonUpload).performClick();
			yes();
			await(() -> app.getString(R.string.preinventory_upload_successful).equals(ShadowToast.getTextOfLatestToast()));
			// Even this empty reply clears the changes flag.
			assertEquals("F", query("select CHANGES_EXISTS from PREINVENTORY"));
		} finally {
			// Stopped at once, even when an assertion above fails.
			empty.stop(0);
		}
	}

	@Test
	public void negativeCountIsRefusedWithGoodsDetailOffer() throws Exception {
		EditPreInventoryActivity ea = edit(downloaded());
		// item 1103 (Rozok, last row) has no EAN: a plain warning
		count(ea, 3, R.id.buttonSubQuantity);
		// This upload starts from the edit screen's menu; the later one starts from the main menu
		// button.
		shadowOf(ea).clickMenuItem(R.id.action_upload);
		yes();
		assertTrue(await(() -> message(R.string.warning)).contains("1103"));
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A warning for an item without an EAN hides its positive button, so no goods detail is
		// offered.
		assertEquals(View.GONE, warning.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		// item 1101 has an EAN: the warning offers its goods detail
		count(ea, 0, R.id.buttonSubQuantity);
		menu(null).findViewById(R.id.buttonUpload).performClick();
		yes();
		assertTrue(await(() -> message(R.string.warning)).contains("1101"));
		warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.open_goods_detail), warning.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing the button reopens the edit screen with the item's EAN in the open-detail
		// extra.
		Intent detail = started(EditPreInventoryActivity.class);
		assertEquals("8580001000015", detail.getStringExtra(EditPreInventoryActivity.ACTIVITY_PARAM_OPEN_DETAIL));
		TextView name = edit(detail).findViewById(R.id.editTextGoodsName);
		await(() -> "Minerálna voda 1,5 l".equals(name.getText().toString()) && name.isShown());
		// Refused uploads leave the changes flag at T.
		assertEquals("T", query("select CHANGES_EXISTS from PREINVENTORY"));
	}

	@Test
	public void sendByEmail() throws Exception {
		EditPreInventoryActivity ea = edit(downloaded());
		shadowOf(ea).clickMenuItem(R.id.action_email);
		yes();
		// The info message starts with the signed-in user's address.
		assertTrue(await(() -> message(R.string.info)).startsWith("Export sent to jana.novakova@example.com"));
		File[] mails = outbox.listFiles();
		// Exactly one mail file must have been written to the outbox.
		assertEquals(1, mails.length);
		String csv = new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
		// The name is quoted because it contains a comma, and the field after the estimated
		// quantity is empty because nothing was counted.
		assertTrue(csv, csv.contains("1101,100501,\"Minerálna voda 1,5 l\",8580001000015,0.59,24.0,,ks"));
		// milan has no e-mail address
		signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "4321");
		// A null intent opens the edit screen on the pre-inventory already stored.
		shadowOf(edit((Intent) null)).clickMenuItem(R.id.action_email);
		yes();
		// A user without an address gets an error dialog instead of a sent mail.
		assertEquals("No e-mail address to send the export to", await(() -> message(R.string.error)));
	}
}
