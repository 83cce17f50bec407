/*
 * Describes one table in a sync payload for Jackson: its name, column definitions, row values and
 * a merge flag, each under a short JSON key.
 */
package br.com.brarilia.shoppinglist.webservices;

import java.util.List;

import app.sync.SyncField;
import app.sync.ValueList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown keys in the payload are ignored rather than failing deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TableData {
	@JsonProperty("cls")
	private List<SyncField> columns;

	@JsonProperty("m")
	private Boolean merge;
	
	@JsonProperty("n")
	private String nome;
	
	@JsonProperty("rs")
	private List<ValueList> rows;

	/**
	 * Merge defaults to true, so JSON without an "m" key yields true instead of null. An explicit
	 * value overwrites it, since Jackson runs the constructor before setting fields.
	 */
	public TableData() {
		super();
		setMerge(true);
	}

	public List<SyncField> getColumns() {
		return columns;
	}

	public Boolean getMerge() {
		return merge;
	}

	public String getNome() {
		return nome;
	}

	public List<ValueList> getRows() {
		return rows;
	}

	public void setColumns(List<SyncField> columns) {
		this.columns = columns;
	}

	public void setMerge(Boolean merge) {
		this.merge = merge;
	}

	public void setNome(String unit_name) {
		this.nome = unit_name;
	}

	public void setRows(List<ValueList> rows) {
		this.rows = rows;
	}
}
