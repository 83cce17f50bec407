/*
 * Empty abstract base type; it declares no fields or methods.
 */
package br.com.brarilia.framework.register_and_list;

public abstract class BaseConfig {

}
