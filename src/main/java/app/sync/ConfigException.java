/*
 * A checked exception that carries only a message string.
 */
package app.sync;

public class ConfigException extends Exception {
    public ConfigException(String mensagem){
        super(mensagem);
    }
}
