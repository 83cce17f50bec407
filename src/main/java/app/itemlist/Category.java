package app.itemlist;

/**
 * One category entry of a spinner: the CATEGORIAS _id and NOME. Id 0 is the "select category"
 * placeholder.
 */
public class Category {

	private long id;

	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The text shown for this entry; the same as the name.
	 */
	public String getLabel() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
