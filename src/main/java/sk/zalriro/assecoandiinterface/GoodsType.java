/*
 * Holds a goods type's id, name, owning category id, number and a filter flag as plain properties.
 * It defines no equals or hashCode, so two instances are equal only when they are the same object.
 */
package sk.zalriro.assecoandiinterface;

public class GoodsType {
	private Integer id;
	private String name;
	private Integer goodsCategoryId;
	/** Goods point at their type through Goods.goodsTypeNumber. */
	private Integer number;
	private boolean filterSelected;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGoodsCategoryId() {
		return goodsCategoryId;
	}

	public void setGoodsCategoryId(Integer goodsCategoryId) {
		this.goodsCategoryId = goodsCategoryId;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public boolean isFilterSelected() {
		return filterSelected;
	}

	public void setFilterSelected(boolean filterSelected) {
		this.filterSelected = filterSelected;
	}
}
