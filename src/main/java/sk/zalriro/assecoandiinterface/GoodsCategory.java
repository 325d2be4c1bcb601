/*
 * Holds a goods category's id and name plus a filter flag. Equality and the hash combine id and
 * name, both null-safe. Changing either one after the object is used as a hash map key loses the
 * entry.
 */
package sk.zalriro.assecoandiinterface;

public class GoodsCategory {
	private Integer id;
	private String name;
	/** Local filter state only; not part of equality (the object is a map key). */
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

	public boolean isFilterSelected() {
		return filterSelected;
	}

	public void setFilterSelected(boolean filterSelected) {
		this.filterSelected = filterSelected;
	}

	@Override
	public int hashCode() {
		// Worked case: for id 1 and a null name, result goes 1, then 31*1+1 = 32, then 31*32+0 =
		// 992.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		GoodsCategory other = (GoodsCategory) obj;
		if (id == null ? other.id != null : !id.equals(other.id))
			return false;
		return (name == null) ? other.name == null : name.equals(other.name);
	}
}
