/*
 * A Processor that also processes a given load result through a continuation.
 */
package flow;

import coroutines.Continuation2;

public interface ProcessorWithInput extends Processor
{
	Object process(Object loadResult, Continuation2 continuation);
}
