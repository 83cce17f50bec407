/*
 * Plain holder for a list being shared: its name, message text, date, raw items and the
 * SyncRecipient entries it is addressed to. It has only getters and setters, and ListaEnvelope
 * carries one.
 */
package app.lists;

import br.com.brarilia.shoppinglist.itens.RawItemList;

import app.sync.SyncRecipient;

import java.util.Date;
import java.util.List;

public class SharedListaPayload {
	public List<SyncRecipient> getDestinatarios() {
		return destinatarios;
	}

	public void setDestinatarios(List<SyncRecipient> destinatarios) {
		this.destinatarios = destinatarios;
	}

	public Date getData() {
		return data;
	}

	public String getMensagem() {
		return mensagem;
	}

	public List<RawItemList> getItens() {
		return itens;
	}

	public String getNome() {
		return nome;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setItens(List<RawItemList> itens) {
		this.itens = itens;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	private List<SyncRecipient> destinatarios;
	private Date data;
	private String mensagem;
	private List<RawItemList> itens;
	private String nome;
}
