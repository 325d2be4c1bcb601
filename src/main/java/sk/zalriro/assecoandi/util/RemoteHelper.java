/*
 * Sends JSON requests by HTTP POST to a REST service whose host, port and timeout come from the
 * app's default shared preferences, and turns the replies into arrays or single objects of the
 * shared interface types. The constructor reads the settings first, then builds one HTTP client
 * and one Gson instance that every call on this helper reuses, so cookies set by the server
 * persist between calls on the same instance. Each public method goes through remoteCall, reads
 * the whole reply into a string with StringUtils and parses it with Gson. The two upload methods
 * write the app's version into the objects before serializing them.
 */
package sk.zalriro.assecoandi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import sk.zalriro.assecoandi.R;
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

public class RemoteHelper {
	
	public static final String ENCODING = "UTF-8";
	public static final int TIMEOUT = 5000;
	
	/**
	 * Gson formats and parses every Date field with this pattern, so the server must read and
	 * write dates in the same form.
	 */
	public static final String GSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	
	private String url = null;
	private Integer timeout = null;
	private Gson gson;
	private DefaultHttpClient client;
	private Context context;

	public RemoteHelper(Context context) {
		this.context = context;
		// Settings are read before the client is built because the timeout set there is applied to
		// the connection parameters; a stored timeout that is not an integer makes Integer.valueOf
		// throw NumberFormatException out of this constructor.
		loadUrlFromSettings();
		if(this.timeout == null) {
			this.timeout = RemoteHelper.TIMEOUT;
		}
		BasicHttpParams httpParams = new BasicHttpParams();

		// Both values are milliseconds: the default 5000 gives five seconds to open the connection
		// and five seconds of silence while reading.
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);

		HttpProtocolParams.setContentCharset(httpParams, RemoteHelper.ENCODING);
		HttpProtocolParams.setHttpElementCharset(httpParams, RemoteHelper.ENCODING);
		this.client = new DefaultHttpClient(httpParams);
		// A new cookie store per helper keeps session cookies only for the life of this instance.
		client.setCookieStore(new BasicCookieStore());
		gson = new GsonBuilder()
		.setDateFormat(RemoteHelper.GSON_DATE_FORMAT)
		.create();
	}
	
	private void loadUrlFromSettings() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String address = sp.getString("assecoandi.hostname", "localhost").trim();
		String port = sp.getString("assecoandi.port", "8080").trim();
		this.url = "http://" + address + ((port != null && !port.isEmpty())?":"+port:"")+"/BlueGastroWS/rest/AssecoAndi";
		this.timeout = Integer.valueOf(sp.getString("assecoandi.timeout", String.valueOf(RemoteHelper.TIMEOUT)).trim());
	}
	
	protected InputStream remoteCall(final String method, Object argument, boolean argumentInPath) throws IOException {
		// The method string becomes extra path segments, and a non-null argument becomes either a
		// last path segment through toString or the request body. For example, user id 42 gives
		// .../DownloadPreInventories/DownloadPreInventories/42. A null argument adds neither.
		String surl =  this.url + ((method!=null)?("/"+method.trim()):"");
        if (argument!=null && argumentInPath) {
            surl = surl + "/" + argument;
        }
        Log.w(getClass().getSimpleName(), surl);
        HttpPost post = new HttpPost(surl);
        
        if(argument != null && !argumentInPath) {
	        // Strings go out unchanged, so a caller can pass ready JSON; any other object is
	        // serialized by Gson with the date format above.
	        String argumentString = (argument!=null && argument instanceof String)?(argument.toString()):(gson.toJson(argument));
	        post.setEntity(new StringEntity(argumentString, RemoteHelper.ENCODING));
        }
        post.setHeader("Accept", "application/json;charset="+RemoteHelper.ENCODING);
        post.setHeader("Content-type", "application/json;charset="+RemoteHelper.ENCODING);
        
        HttpResponse response;
        try {
        	response = client.execute(post);
			HttpEntity httpEntity = response.getEntity();
			// Returns the unread reply body, or null when the reply has no entity; the caller must
			// consume the stream.
			return (httpEntity!=null)?(httpEntity.getContent()):(null);
		} catch (SocketTimeoutException e) {
			Log.e(RemoteHelper.class.getSimpleName(), e.getMessage(), e);
			throw new IllegalStateException(context.getString(R.string.comm_timeout_try_change_settnigs));
		}
	}
	
	
	/**
	 * Downloads preinventories from server
	 * @param userId
	 * @return
	 */
	public PreInventory[] getPreInventories(Long userId) throws IOException {
		// The user id goes into the path, not the body; a null id sends the request to the method
		// path alone.
		InputStream is = remoteCall("DownloadPreInventories/DownloadPreInventories", userId, true);
		// The reply is buffered as a string, then re-read as UTF-8 bytes and parsed by Gson as a
		// JSON array.
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), PreInventory[].class);
	}
	
	/**
	 * Downloads preinventory items from server
	 * @param userId
	 * @return
	 */
	public PreInventoryItem[] getPreInventoryItems(Long userId) throws IOException {
		InputStream is = remoteCall("DownloadPreInventories/DownloadPreInventoryItems", userId, true);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), PreInventoryItem[].class);
	}
	
	/**
	 * Downloads goods list
	 * @return
	 * @throws IOException
	 */
	public Goods[] getGoodsList() throws IOException {
		// With a null argument this is a plain POST to the list path with no body; the list
		// downloads below follow the same pattern.
		InputStream is = remoteCall("SynchronizeLists/SynchroGoodsList", null, true);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), Goods[].class);
	}
	
	/**
	 * Downloads goods category list
	 * @return
	 * @throws IOException
	 */
	public GoodsCategory[] getGoodsCategoryList() throws IOException {
		InputStream is = remoteCall("SynchronizeLists/SynchroGoodsCategoryList", null, true);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), GoodsCategory[].class);
	}
	
	/**
	 * Downloads goods types list
	 * @return
	 * @throws IOException
	 */
	public GoodsType[] getGoodsTypeList() throws IOException {
		InputStream is = remoteCall("SynchronizeLists/SynchroGoodsTypeList", null, true);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), GoodsType[].class);
	}
	
	/**
	 * Downloads user list
	 * @return
	 * @throws IOException
	 */
	public User[] getUserList() throws IOException {
		InputStream is = remoteCall("SynchronizeLists/SynchroUserList", null, true);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), User[].class);
	}
	
	/**
	 * Downloads department list
	 * @return
	 * @throws IOException
	 */
	public Department[] getDepartmentList() throws IOException {
		InputStream is = remoteCall("SynchronizeLists/SynchroDepartmentList", null, true);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), Department[].class);
	}
	
	/**
	 * Sends preinventory items to the server for import.
	 * @param preinventoryList
	 * @return
	 * @throws IOException
	 */
	public ReturnMessage importPreInventory(List<PreInventoryItem> preinventoryList) throws IOException {
		try {
			// The installed package's versionCode and versionName are written into each item,
			// changing the caller's objects; if the package lookup fails, the error is only logged
			// and the items are sent without them.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			for (PreInventoryItem pii : preinventoryList) {
				pii.setAndiVersionCode(packageInfo.versionCode);
				pii.setAndiVersionName(packageInfo.versionName);
			}
		} catch (PackageManager.NameNotFoundException ex) {
			Log.w(context.getPackageName(), ex.getMessage(), ex);
		}
		// The list goes in the body as a JSON array.
		InputStream is = remoteCall("ImportPreInventory", 
				preinventoryList, false);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		ReturnMessage result = null;
		// json is null only when the reply had no body, and then null is returned instead of a
		// message.
		if(json != null) {
			result = gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), ReturnMessage.class);
		}
		return result;
	}
	
	/**
	 * Sends the export to the server to be delivered by e-mail.
	 * @param eh
	 * @return
	 * @throws IOException
	 */
	public ReturnMessage sendExportToEmail(ExportHeader eh) throws IOException {
		try {
			// Same version stamping as importPreInventory, applied to the header and to every
			// export item.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			eh.setAndiVersionCode(packageInfo.versionCode);
			eh.setAndiVersionName(packageInfo.versionName);
			for (ExportItem pii : eh.getItems()) {
				pii.setAndiVersionCode(packageInfo.versionCode);
				pii.setAndiVersionName(packageInfo.versionName);
			}
		} catch (PackageManager.NameNotFoundException ex) {
			Log.w(context.getPackageName(), ex.getMessage(), ex);
		}
		InputStream is = remoteCall("SendExportToEmail", 
				eh, false);
		String json = StringUtils.stringFromInputStream(is, RemoteHelper.ENCODING);
		ReturnMessage result = null;
		if(json != null) {
			result = gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json.getBytes(RemoteHelper.ENCODING))), ReturnMessage.class);
		}
		return result;
	}
}
