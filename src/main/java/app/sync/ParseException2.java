/*
 * A checked exception that passes just its message to Exception.
 */
package app.sync;

public class ParseException2 extends Exception {
    public ParseException2(String mensagem){
        super(mensagem);
    }
}
