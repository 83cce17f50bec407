/*
 * Empty abstract base type for the state that RegisterListViewModel holds.
 */
package br.com.brarilia.framework.register_and_list;

public abstract class RegisterListState {
}
