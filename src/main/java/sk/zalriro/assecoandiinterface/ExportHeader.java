/*
 * Carries one export. It holds when and by whom it was created, the target e-mail, title,
 * description, pre-inventory id and the app's version code and name. It also holds header strings
 * and the exported items. Only some fields have getters. Both lists start empty and have no
 * setters: callers fill the very lists that getHeader and getItems return.
 */
package sk.zalriro.assecoandiinterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExportHeader {
	private Date created;
	private String userName;
	private String toEmail;
	private String title;
	private List<String> header = new ArrayList<String>();
	private String description;
	private Long preinventoryId;
	private List<ExportItem> items = new ArrayList<ExportItem>();
	private int andiVersionCode;
	private String andiVersionName;

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToEmail() {
		return toEmail;
	}

	public void setToEmail(String toEmail) {
		this.toEmail = toEmail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getHeader() {
		return header;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPreinventoryId(Long preinventoryId) {
		this.preinventoryId = preinventoryId;
	}

	public List<ExportItem> getItems() {
		return items;
	}

	public void setAndiVersionCode(int andiVersionCode) {
		this.andiVersionCode = andiVersionCode;
	}

	public void setAndiVersionName(String andiVersionName) {
		this.andiVersionName = andiVersionName;
	}
}
