/*
 * Describes one goods record: id, category id, name, number, type, a deleted flag and the number
 * of its goods type. Identity is the id alone, because equals and hashCode ignore every other
 * field. Two records with the same id therefore match in sets and maps even if their names differ.
 * Two records that both have a null id are also equal.
 */
package sk.zalriro.assecoandiinterface;

import java.io.Serializable;

public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Integer goodsCategoryId;
	private String name;
	private Long number;
	private String type;
	private boolean deleted;
	/** NUMBER of the goods type the goods belongs to. */
	private Integer goodsTypeNumber;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getGoodsCategoryId() {
		return goodsCategoryId;
	}

	public void setGoodsCategoryId(Integer goodsCategoryId) {
		this.goodsCategoryId = goodsCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getGoodsTypeNumber() {
		return goodsTypeNumber;
	}

	public void setGoodsTypeNumber(Integer goodsTypeNumber) {
		this.goodsTypeNumber = goodsTypeNumber;
	}

	@Override
	public int hashCode() {
		return (id == null) ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass rather than using instanceof keeps a subclass instance from ever
		// equalling a plain Goods.
		if (obj == null || getClass() != obj.getClass())
			return false;
		Goods other = (Goods) obj;
		return (id == null) ? other.id == null : id.equals(other.id);
	}
}
