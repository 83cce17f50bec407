/*
 * A checked exception built from a single message string.
 */
package app.sync;

public class ServerException extends Exception {
    public ServerException(String mensagem){
        super(mensagem);
    }
}
