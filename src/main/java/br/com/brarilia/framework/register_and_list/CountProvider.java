/*
 * Supplies a count as a boxed Integer, so an implementation may return null.
 */
package br.com.brarilia.framework.register_and_list;

public interface CountProvider {

    Integer getCount();

}
