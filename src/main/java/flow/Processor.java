/*
 * A Stage that adds a prepare step, completed through a continuation.
 */
package flow;

import coroutines.Continuation2;

public interface Processor extends Stage
{
	Object prepare(Continuation2 continuation);
}
