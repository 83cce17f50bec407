/*
 * Presents a protobuf message as an InputStream that serializes it lazily. State only moves
 * forward: the message is held until the first read or drain. A drain writes it straight to the
 * target. A read either serializes it directly into the caller's array or copies it into an
 * in-memory buffer that later reads consume. Once both message and buffer are null, the stream is
 * exhausted. The schema is kept alongside and returned unchanged.
 */
package app.protobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.g0_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import streams.OutputDrainable;
import streams.SizedInput;

final class MessageInputStream
  extends InputStream
  implements SizedInput, OutputDrainable
{
    private final g0_2 schema;
    private MessageLite message;
    private ByteArrayInputStream buffer;
    
    MessageInputStream(MessageLite message, g0_2 schema)
    {
	this.message = message;
	this.schema = schema;
    }
    
    MessageLite getMessage()
    {
	// Fails once the message has been drained or turned into bytes.
	if(message != null)
	    return message;
	else
	    throw new IllegalStateException("message not available");
    }
    
    g0_2 getSchema()
    {
	return schema;
    }
    
    @Override
    public int available()
    {
	// Before serialization this is the full message size; afterwards it is whatever the buffer
	// still holds.
	if(message != null)
	    return message.getSerializedSize();
	else if(buffer != null)
	    return buffer.available();
	else
	    return 0;
    }
    
    @Override
    public int drainTo(OutputStream out)
      throws IOException
    {
	if(message != null)
	{
	    int size = message.getSerializedSize();
	    // Writes directly to the target without building an intermediate byte array.
	    message.writeTo(out);
	    message = null;
	    return size;
	}
	else if(buffer != null)
	{
	    int size = (int) StreamUtils.copy(buffer, out);
	    buffer = null;
	    return size;
	}
	else
	    return 0;
    }
    
    @Override
    public int read()
    {
	if(message != null)
	{
	    // Even a single-byte read serializes the whole message into the buffer first.
	    buffer = new ByteArrayInputStream(message.toByteArray());
	    message = null;
	}
	if(buffer != null)
	    return buffer.read();
	else
	    return -1;
    }
    
    @Override
    public int read(byte[] b, int offset, int length)
    {
	if(message != null)
	{
	    int size = message.getSerializedSize();
	    // An empty message ends the stream at once.
	    if(size == 0)
	    {
		message = null;
		buffer = null;
		return -1;
	    }
	    else if(length >= size)
	    {
		// When the caller's space fits the message, it is written in place. For example, size 10
		// and length 16 fill offset to offset+9 and return 10.
		CodedOutputStream newCodedOut = CodedOutputStream.newInstance(b, offset, size);
		try
		{
		    message.writeTo(newCodedOut);
		    newCodedOut.Z();
		    newCodedOut.d();
		}
		catch(IOException e)
		{
		    throw new IllegalStateException("serializing into a byte array failed", e);
		}
		//The whole message was serialized straight into the caller's array
		message = null;
		buffer = null;
		return size;
	    }
	    else
	    {
		// When it does not fit, the message is buffered and a partial read falls through below.
		buffer = new ByteArrayInputStream(message.toByteArray());
		message = null;
	    }
	}
	if(buffer != null)
	    return buffer.read(b, offset, length);
	else
	    return -1;
    }
}
