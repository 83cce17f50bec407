/*
 * Declares a single fetch operation that answers a ReadRequest through a continuation.
 */
package flow;

import coroutines.Continuation2;
import requests.ReadRequest;

public interface Fetcher
{
	Object fetch(ReadRequest readRequest, Continuation2 continuation);
}
