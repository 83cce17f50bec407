/*
 * Callback that receives event objects and option selections with a BaseConfig.
 */
package br.com.brarilia.framework.register_and_list;

public interface RegisterListCallback {
	void onEvent(Object object);

	boolean onOptionSelected(Object object, int selectedOption, BaseConfig config);
}
