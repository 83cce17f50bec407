/*
 * Turns objects into byte arrays with standard Java serialization and back. Both directions return
 * null for null input and also for any exception, after printing its stack trace, so callers see a
 * failure only as null. Every object reachable from the one being written must implement
 * Serializable, or writeObject throws and the result is null.
 */
package app.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of the objects sent to the watch (ItemList, Lista, lists of them).
 */
public class ByteConverter {

    public static byte[] convertToByte(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            // flush pushes ObjectOutputStream's buffered block data into bos; without it,
            // toByteArray could miss the trailing bytes.
            out.flush();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object convertFromByte(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
