package flow;

import coroutines.Continuation2;

/**
 * Both conversions take and return untyped values. createEmpty returns one untyped value.
 */
public interface Converter
{
	Object convertIn(Object loadResult, Continuation2 continuation);

	Object convertOut(Object loadResult, Continuation2 continuation);

	Object createEmpty(Continuation2 continuation);
}
