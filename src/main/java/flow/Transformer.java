/*
 * Declares one asynchronous step that maps a CodecException to a result.
 */
package flow;

import coroutines.Continuation2;

public interface Transformer
{
	Object apply(CodecException e, Continuation2 cc);
}
