/*
 * Plain holder for a received list message: id, name, sender, date, raw items, type, recipients
 * text, status and a viewed flag. It has a getter and setter for each and no other logic.
 */
package app.lists;

import br.com.brarilia.shoppinglist.itens.RawItemList;

import app.sync.ListSender;

import java.util.Date;
import java.util.List;

public class ListaMessage {
	public long getId() {
		return id;
	}

	public List<RawItemList> getItens() {
		return itens;
	}

	public String getNome() {
		return nome;
	}

	public ListSender getRemetente() {
		return remetente;
	}

	public Date getData() {
		return data;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setItens(List<RawItemList> itens) {
		this.itens = itens;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setRemetente(ListSender remetente) {
		this.remetente = remetente;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public String getDestinatarios() {
		return destinatarios;
	}

	public void setDestinatarios(String destinatarios) {
		this.destinatarios = destinatarios;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getVisualizada() {
		return visualizada;
	}

	public void setVisualizada(Boolean visualizada) {
		this.visualizada = visualizada;
	}

	/**
	 * id is primitive and starts at 0, while every other field starts null. The boxed getters can
	 * therefore return null.
	 */
	private long id;
	private String nome;
	private ListSender remetente;
	private Date data;
	private List<RawItemList> itens;
	private Integer tipo;
	private String destinatarios;
	private Integer status;
	private Boolean visualizada;
}
