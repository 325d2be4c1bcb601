/*
 * Holds one counted line of a pre-inventory: its id, the owning pre-inventory and goods ids,
 * estimated and physical quantities, price, measure unit and EAN codes. It also holds the app's
 * version code and name. The class is Serializable, so every non-transient field must stay
 * serialisable; the EAN list is created as an ArrayList, which is.
 */
package sk.zalriro.assecoandiinterface;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PreInventoryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long preInventoryId;
	private Long goodsId;
	private BigDecimal estimatedQuantity;
	/**
	 * Stays null until a count is set, which keeps "not counted" apart from a zero count.
	 */
	private BigDecimal physicalQuantity;
	private BigDecimal price;
	private String measureUnit;
	/**
	 * Starts empty and has no setter; codes are added to the list that getEan returns.
	 */
	private List<String> ean = new ArrayList<String>();
	private int andiVersionCode;
	private String andiVersionName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPreInventoryId() {
		return preInventoryId;
	}

	public void setPreInventoryId(Long preInventoryId) {
		this.preInventoryId = preInventoryId;
	}

	public Long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

	public BigDecimal getEstimatedQuantity() {
		return estimatedQuantity;
	}

	public void setEstimatedQuantity(BigDecimal estimatedQuantity) {
		this.estimatedQuantity = estimatedQuantity;
	}

	public BigDecimal getPhysicalQuantity() {
		return physicalQuantity;
	}

	public void setPhysicalQuantity(BigDecimal physicalQuantity) {
		this.physicalQuantity = physicalQuantity;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getMeasureUnit() {
		return measureUnit;
	}

	public void setMeasureUnit(String measureUnit) {
		this.measureUnit = measureUnit;
	}

	public List<String> getEan() {
		return ean;
	}

	public void setAndiVersionCode(int andiVersionCode) {
		this.andiVersionCode = andiVersionCode;
	}

	public void setAndiVersionName(String andiVersionName) {
		this.andiVersionName = andiVersionName;
	}
}
