/*
 * Declares asynchronous conversion of a load result in and out, and creation of an empty value.
 */
package flow;

import kotlin.coroutines.Continuation;

public interface Converter
{
	Object convertIn(Object loadResult, Continuation continuation);

	Object convertOut(Object loadResult, Continuation continuation);

	Object createEmpty(Continuation continuation);
}
