/*
 * Declares a stream codec: encode writes to an OutputStream, decode reads from an InputStream and
 * may throw CodecException.
 */
package flow;

import coroutines.Continuation2;

import java.io.InputStream;
import java.io.OutputStream;

public interface Codec
{
	Object encode(Object initializer, OutputStream output, Continuation2 continuation);

	Object createDefault();

	Object decode(InputStream input, Continuation2 continuation) throws CodecException;
}
