/*
 * Holds one page of synced rows for a table: the table, a token, a total, a completion flag and
 * the items, plus the table definition used to apply them. The constructor starts with an empty
 * token and completo false, so a new page reads as incomplete. Items and fields are raw lists.
 * setFields accepts any List, but getFields returns it as List<FieldRule>, so a wrong element type
 * fails only when an element is read as a FieldRule.
 */
package app.sync;

import java.util.List;

public class SyncPage {
    private String tabela;
    private String token;
    private int total;
    private boolean completo;
    private List itens;
    // Table definition used by SyncClient/SyncManager: local table, its id (EXCLUSOES.TIPO),
    // reference/key field rules, merge by key fields, and an SQL filter for uploaded rows.
    private String tableName;
    /**
     * Declared as Integer but set through an int setter, so it is null until setTableId is called.
     */
    private Integer tableId;
    private List<FieldRule> fields;
    private boolean mergeByKey;
    private String filter;

    public SyncPage() {
        setToken("");
        setCompleto(false);
    }

    public String getToken() {
        return token;
    }

    public List getItens() {
        return itens;
    }

    public String getTabela() {
        return tabela;
    }

    public int getTotal() {
        return total;
    }

    public boolean isCompleto() {
        return completo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCompleto(boolean completo) {
        this.completo = completo;
    }

    public void setItens(List itens) {
        this.itens = itens;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTableName() {
        return tableName;
    }

    public Integer getTableId() {
        return tableId;
    }

    public List<FieldRule> getFields() {
        return fields;
    }

    public boolean isMergeByKey() {
        return mergeByKey;
    }

    public String getFilter() {
        return filter;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setFields(List fields) {
        this.fields = fields;
    }

    public void setMergeByKey(boolean mergeByKey) {
        this.mergeByKey = mergeByKey;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
