package app.sync;

/**
 * Sender of a received list: name, e-mail and the message written with it.
 */
public class ListSender {

    private String nome;
    private String email;
    private String mensagem;

    public String getNome() {
        return nome;
    }

    public String getEmail() {
        return email;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
