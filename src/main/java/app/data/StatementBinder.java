/*
 * Closeable binder that sets a statement's positional parameters to string, long, double, blob or
 * null.
 */
package app.data;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindString(int inx, String value);

    void bindLong(int inx, long value);

    void bindDouble(int inx, double v);

    void bindBlob(int inx, byte[] value);

    void bindNull(int inx);
}
