/*
 * A mutable holder for one int, which stays zero until setValue is called.
 */
package app.sync;

public class ValueHolder {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
