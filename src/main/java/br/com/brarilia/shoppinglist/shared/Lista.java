/*
 * Summarises one shopping list: its id, name, active flag and the counts of all items and of
 * checked items. getPath gives "/" plus the id, for example "/3". That is the prefix
 * ItemList.getPath produces for entries whose list id is 3.
 */
package br.com.brarilia.shoppinglist.shared;

import java.io.Serializable;

public class Lista implements Serializable {

    private long id;
    private String nome;
    private boolean ativa;
    private long totalItens;
    private long totalItensChecados;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isAtiva() {
        return ativa;
    }

    public void setAtiva(boolean ativa) {
        this.ativa = ativa;
    }

    public long getTotalItens() {
        return totalItens;
    }

    public void setTotalItens(long totalItens) {
        this.totalItens = totalItens;
    }

    public long getTotalItensChecados() {
        return totalItensChecados;
    }

    public void setTotalItensChecados(long totalItensChecados) {
        this.totalItensChecados = totalItensChecados;
    }

    public String getPath() {
        return "/" + getId();
    }

}
