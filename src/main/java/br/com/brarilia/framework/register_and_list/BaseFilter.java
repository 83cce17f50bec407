/*
 * Empty Serializable base type for filters, so they can be stored as bytes.
 */
package br.com.brarilia.framework.register_and_list;

import java.io.Serializable;

public abstract class BaseFilter implements Serializable {

}
