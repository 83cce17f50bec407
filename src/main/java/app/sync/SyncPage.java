package app.sync;

import java.util.List;

/**
 * One page of a table download. It starts with an empty token and completo false, so a new page
 * counts as incomplete with no continuation. itens stays null until set.
 */
public class SyncPage {
    private String tabela;
    private String token;
    private int total;
    private boolean completo;
    private List itens;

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
}
