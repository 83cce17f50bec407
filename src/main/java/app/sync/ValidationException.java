/*
 * A checked exception made only from a message string.
 */
package app.sync;

public class ValidationException extends Exception {
    public ValidationException(String mensagem){
        super(mensagem);
    }
}
