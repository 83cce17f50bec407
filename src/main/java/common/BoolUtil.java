package common;

import app.serial.ByteConverter;

/**
 * Small conversions used by the shared Wear models: boolean to 0/1, and Java deserialization of
 * the bytes a watch message carries.
 */
public class BoolUtil {

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    public static Object deserialize(byte[] data) {
        return ByteConverter.convertFromByte(data);
    }
}
