/*
 * Holds one pre-inventory header: its id, initial, last-change and accounting dates, the
 * department's id and name, the user id, a state string and the price type used. All fields are
 * plain properties with no checks. The Date getters and setters pass the same objects rather than
 * copies, so changing a returned date changes this record.
 */
package sk.zalriro.assecoandiinterface;

import java.util.Date;

public class PreInventory {
	private Long id;
	private Date initialDate;
	private Date lastChangeDate;
	private Date accountingDate;
	private Long departmentId;
	private String departmentName;
	private Long userId;
	/**
	 * Free text; this class checks no values.
	 */
	private String state;
	private String priceTypeUsed;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public void setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
	}

	public Date getLastChangeDate() {
		return lastChangeDate;
	}

	public void setLastChangeDate(Date lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}

	public Date getAccountingDate() {
		return accountingDate;
	}

	public void setAccountingDate(Date accountingDate) {
		this.accountingDate = accountingDate;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPriceTypeUsed() {
		return priceTypeUsed;
	}

	public void setPriceTypeUsed(String priceTypeUsed) {
		this.priceTypeUsed = priceTypeUsed;
	}
}
