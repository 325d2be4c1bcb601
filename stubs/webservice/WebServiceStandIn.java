/*
 * Stand-in for the company's web service that RemoteHelper calls. It is not the real service: a
 * small server (JDK com.sun.net.httpserver + Gson, the sk.zalriro.assecoandiinterface classes)
 * that answers the POST calls that RemoteHelper makes (see PATH) from the data in seed.json, keeps
 * uploaded counts in memory and writes e-mail exports as CSV files into an outbox folder instead
 * of sending them.
 *
 * Start: java -cp <compiled classes>:<gson jar> webservice.WebServiceStandIn [port [seed [outbox]]]
 * (defaults 8080, stubs/webservice/seed.json, target/outbox; runs until killed).
 * Tests: WebServiceStandIn.start(0, seedFile, outboxDir), getPort(), stop().
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.zalriro.assecoandi.util.RemoteHelper;
import sk.zalriro.assecoandiinterface.Department;
import sk.zalriro.assecoandiinterface.ExportHeader;
import sk.zalriro.assecoandiinterface.ExportItem;
import sk.zalriro.assecoandiinterface.Goods;
import sk.zalriro.assecoandiinterface.GoodsCategory;
import sk.zalriro.assecoandiinterface.GoodsType;
import sk.zalriro.assecoandiinterface.PreInventory;
import sk.zalriro.assecoandiinterface.PreInventoryItem;
import sk.zalriro.assecoandiinterface.ReturnMessage;
import sk.zalriro.assecoandiinterface.User;

public class WebServiceStandIn implements HttpHandler {

	public static final String PATH = "/BlueGastroWS/rest/AssecoAndi/";

	/** The content of seed.json. */
	static class Seed {
		List<User> users = new ArrayList<User>();
		List<Department> departments = new ArrayList<Department>();
		List<GoodsCategory> goodsCategories = new ArrayList<GoodsCategory>();
		List<GoodsType> goodsTypes = new ArrayList<GoodsType>();
		List<Goods> goods = new ArrayList<Goods>();
		List<PreInventory> preInventories = new ArrayList<PreInventory>();
		List<PreInventoryItem> preInventoryItems = new ArrayList<PreInventoryItem>();
	}

	private final Gson gson = new GsonBuilder().setDateFormat(RemoteHelper.GSON_DATE_FORMAT).create();
	private final Seed data;
	private final File outbox;
	private HttpServer server;

	private WebServiceStandIn(File seed, File outbox) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(seed), "UTF-8");
		try {
			this.data = gson.fromJson(reader, Seed.class);
		} finally {
			reader.close();
		}
		this.outbox = outbox;
	}

	/** Starts the server on localhost; port 0 takes a free port. */
	public static WebServiceStandIn start(int port, File seed, File outbox) throws IOException {
		WebServiceStandIn ws = new WebServiceStandIn(seed, outbox);
		ws.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ws.server.createContext(PATH, ws);
		ws.server.start();
		return ws;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = new File(args.length > 1 ? args[1] : "stubs/webservice/seed.json");
		File outbox = new File(args.length > 2 ? args[2] : "target/outbox");
		WebServiceStandIn ws = start(port, seed, outbox);
		System.out.println("Web service stand-in: http://localhost:" + ws.getPort() + PATH);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "POST only");
				return;
			}
			String call = ex.getRequestURI().getPath().substring(PATH.length());
			Reader body = new InputStreamReader(ex.getRequestBody(), "UTF-8");
			Object answer;
			if (call.equals("SynchronizeLists/SynchroUserList")) {
				answer = data.users;
			} else if (call.equals("SynchronizeLists/SynchroDepartmentList")) {
				answer = data.departments;
			} else if (call.equals("SynchronizeLists/SynchroGoodsCategoryList")) {
				answer = data.goodsCategories;
			} else if (call.equals("SynchronizeLists/SynchroGoodsTypeList")) {
				answer = data.goodsTypes;
			} else if (call.equals("SynchronizeLists/SynchroGoodsList")) {
				answer = data.goods;
			} else if (call.startsWith("DownloadPreInventories/DownloadPreInventories/")) {
				answer = preInventories(Long.valueOf(call.substring(call.lastIndexOf('/') + 1)));
			} else if (call.startsWith("DownloadPreInventories/DownloadPreInventoryItems/")) {
				answer = preInventoryItems(Long.valueOf(call.substring(call.lastIndexOf('/') + 1)));
			} else if (call.equals("ImportPreInventory")) {
				answer = importPreInventory(gson.fromJson(body, PreInventoryItem[].class));
			} else if (call.equals("SendExportToEmail")) {
				answer = sendExportToEmail(gson.fromJson(body, ExportHeader.class));
			} else {
				send(ex, 404, "Unknown call " + call);
				return;
			}
			send(ex, 200, gson.toJson(answer));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e));
		}
	}

	private void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + ";charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** The pre-inventories of a department; -1 gives all of them. */
	private List<PreInventory> preInventories(Long departmentId) {
		List<PreInventory> result = new ArrayList<PreInventory>();
		for (PreInventory pi : data.preInventories) {
			if (departmentId == -1L || departmentId.equals(pi.getDepartmentId()))
				result.add(pi);
		}
		return result;
	}

	private List<PreInventoryItem> preInventoryItems(Long preInventoryId) {
		List<PreInventoryItem> result = new ArrayList<PreInventoryItem>();
		for (PreInventoryItem pii : data.preInventoryItems) {
			if (preInventoryId.equals(pii.getPreInventoryId()))
				result.add(pii);
		}
		return result;
	}

	/**
	 * Refuses the whole upload (type 2) at the first unknown item or negative count, giving that
	 * item's EANs back; otherwise stores counts and EANs (type 4).
	 */
	private ReturnMessage importPreInventory(PreInventoryItem[] items) {
		for (PreInventoryItem pii : items) {
			PreInventoryItem stored = findItem(pii.getId());
			boolean negative = pii.getPhysicalQuantity() != null && pii.getPhysicalQuantity().signum() < 0;
			if (stored == null || negative) {
				String goodsName = goodsName(stored != null ? stored.getGoodsId() : pii.getGoodsId());
				String message = (stored == null ? "Unknown item " : "Negative physical quantity of item ")
						+ pii.getId() + (goodsName != null ? " (" + goodsName + ")" : "");
				List<String> eans = new ArrayList<String>();
				if (pii.getEan() != null)
					eans.addAll(pii.getEan());
				return message(2, message, eans);
			}
		}
		for (PreInventoryItem pii : items) {
			PreInventoryItem stored = findItem(pii.getId());
			stored.setPhysicalQuantity(pii.getPhysicalQuantity());
			stored.getEan().clear();
			if (pii.getEan() != null)
				stored.getEan().addAll(pii.getEan());
		}
		return message(4, items.length + (items.length == 1 ? " item" : " items") + " imported", null);
	}

	/** Writes the export as a CSV file into the outbox instead of mailing it. */
	private ReturnMessage sendExportToEmail(ExportHeader eh) throws IOException {
		if (eh.getToEmail() == null || eh.getToEmail().trim().isEmpty())
			return message(2, "No e-mail address to send the export to", null);
		StringBuilder csv = new StringBuilder();
		row(csv, eh.getHeader());
		for (ExportItem ei : eh.getItems()) {
			row(csv, Arrays.asList(ei.getId(), ei.getNumber(), ei.getName(),
					ei.getEan() != null ? String.join(" ", ei.getEan()) : null, ei.getPrice(),
					ei.getEstimatedQuantity(), ei.getPhysicalQuantity(), ei.getMeasureUnit()));
		}
		outbox.mkdirs();
		File file = File.createTempFile("export-", ".csv", outbox);
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			w.write(csv.toString());
		} finally {
			w.close();
		}
		return message(4, "Export sent to " + eh.getToEmail() + " (outbox file " + file.getName() + ")", null);
	}

	private static void row(StringBuilder csv, List<?> cells) {
		for (int i = 0; i < cells.size(); i++) {
			Object o = cells.get(i);
			String s = o == null ? "" : (o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString());
			if (s.contains(",") || s.contains("\"") || s.contains("\n"))
				s = "\"" + s.replace("\"", "\"\"") + "\"";
			csv.append(i > 0 ? "," : "").append(s);
		}
		csv.append("\n");
	}

	private PreInventoryItem findItem(Long id) {
		for (PreInventoryItem pii : data.preInventoryItems) {
			if (pii.getId().equals(id))
				return pii;
		}
		return null;
	}

	private String goodsName(Long goodsId) {
		for (Goods g : data.goods) {
			if (g.getId().equals(goodsId))
				return g.getName();
		}
		return null;
	}

	private static ReturnMessage message(int type, String text, List<String> parameters) {
		ReturnMessage rm = new ReturnMessage();
		rm.setMessageType(type);
		rm.setMessage(text);
		if (parameters != null)
			rm.setReturnParameters(parameters);
		return rm;
	}
}
