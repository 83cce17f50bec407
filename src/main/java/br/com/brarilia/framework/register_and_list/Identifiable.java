/*
 * Exposes a boxed Long id through getId2.
 */
package br.com.brarilia.framework.register_and_list;

public interface Identifiable {

    Long getId2();

}
