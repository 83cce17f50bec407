/*
 * Carries a user-related server reply that Jackson binds from JSON through short keys:
 * identifiers, a return code, a message, a language, credentials and flags for account readiness,
 * device number and first sync. It has no logic of its own. Every field is a boxed type with a
 * plain getter and setter, so a key missing from the JSON leaves its field null rather than 0 or
 * false.
 */
package br.com.brarilia.shoppinglist.webservices;

import app.account.Credentials;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Extra keys in the reply are ignored instead of raising a deserialisation error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoUsuario {
	@JsonProperty("id")
	private Long id;

	/**
	 * The JSON key "uuid" maps to a field with a different name, so renaming the field leaves the
	 * wire format unchanged; only the annotation controls it.
	 */
	@JsonProperty("uuid")
	private String userUid;

	@JsonProperty("r")
	private Integer codigoRetorno;

	@JsonProperty("da")
	private Long diasAvaliacao;

	@JsonProperty("m")
	private String mensagem;
	
	@JsonProperty("i")
	private String idioma;

	/**
	 * The value under "cred" is bound as a nested Credentials object by Jackson, not as a string.
	 */
	@JsonProperty("cred")
	private Credentials credenciais;

	@JsonProperty("cp")
	private Boolean contaProntaParaUtilizacao;

	@JsonProperty("dn")
	private Integer deviceNumber;

	@JsonProperty("fs")
	private Boolean firstSync;

	public Integer getCodigoRetorno() {
		return codigoRetorno;
	}

	public Boolean getContaProntaParaUtilizacao() {
		return contaProntaParaUtilizacao;
	}

	public Credentials getCredenciais() {
		return credenciais;
	}

	public Integer getDeviceNumber() {
		return deviceNumber;
	}

	public Long getDiasAvaliacao() {
		return diasAvaliacao;
	}

	public Boolean getFirstSync() {
		return firstSync;
	}

	public Long getId() {
		return id;
	}

	public String getIdioma() {
		return idioma;
	}

	public String getMensagem() {
		return mensagem;
	}

	public String getUserUid() {
		return userUid;
	}

	public void setCodigoRetorno(Integer codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public void setContaProntaParaUtilizacao(Boolean contaProntaParaUtilizacao) {
		this.contaProntaParaUtilizacao = contaProntaParaUtilizacao;
	}

	public void setCredenciais(Credentials credenciais) {
		this.credenciais = credenciais;
	}

	public void setDeviceNumber(Integer deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public void setDiasAvaliacao(Long diasAvaliacao) {
		this.diasAvaliacao = diasAvaliacao;
	}

	public void setFirstSync(Boolean firstSync) {
		this.firstSync = firstSync;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}
}
