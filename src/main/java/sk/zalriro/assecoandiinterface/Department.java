/*
 * Holds one department's id, name and type name as plain properties with no checks; its text form
 * is the name alone.
 */
package sk.zalriro.assecoandiinterface;

public class Department {
	private Long id;
	private String name;
	private String typeName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/** Shown by the department list in the action bar. */
	@Override
	public String toString() {
		return name;
	}
}
