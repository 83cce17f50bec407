/*
 * A checked exception holding only a message, with no cause.
 */
package app.sync;

public class NetworkException extends Exception {
    public NetworkException(String mensagem){
        super(mensagem);
    }
}
