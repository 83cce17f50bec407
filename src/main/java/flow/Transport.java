/*
 * A Stage that exposes its Session and handles write requests and read requests through
 * continuations.
 */
package flow;

import coroutines.Continuation2;
import requests.ReadRequest;
import requests.WriteRequest;

public interface Transport extends Stage
{
	Session getSession();

	Object write(WriteRequest writeRequest, Continuation2 continuation);

	Object read(ReadRequest readRequest, Continuation2 continuation);
}
