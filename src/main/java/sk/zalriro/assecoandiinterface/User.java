/*
 * Holds one user's id, full name, user name, e-mail, quick password hash and language as plain
 * properties with no checks.
 */
package sk.zalriro.assecoandiinterface;

public class User {
	private Long id;
	private String fullName;
	private String userName;
	/**
	 * May be null; nothing here requires an address.
	 */
	private String email;
	/** Lower-case MD5 hex of the quick password. */
	private String quickPassword;
	/**
	 * Kept as a plain string; its format is not checked here.
	 */
	private String language;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQuickPassword() {
		return quickPassword;
	}

	public void setQuickPassword(String quickPassword) {
		this.quickPassword = quickPassword;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
