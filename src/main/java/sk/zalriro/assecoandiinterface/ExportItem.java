/*
 * One exported row of a pre-inventory. It holds the item and goods ids, goods number and name,
 * price, estimated and physical quantities, measure unit and EAN codes, plus the app's version
 * code and name. Price and both quantities are BigDecimal and stay null until set, and nothing
 * here checks them.
 */
package sk.zalriro.assecoandiinterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExportItem {
	private Long id;
	private Long goodsId;
	private Long number;
	private String name;
	private BigDecimal price;
	private BigDecimal estimatedQuantity;
	private BigDecimal physicalQuantity;
	private String measureUnit;
	/**
	 * Starts as an empty list and has no setter; codes are added to the same list that getEan
	 * returns.
	 */
	private List<String> ean = new ArrayList<String>();
	/**
	 * The version fields and goodsId can be set but have no getter here.
	 */
	private int andiVersionCode;
	private String andiVersionName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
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
