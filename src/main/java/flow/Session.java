/*
 * Declares a session over a DataSource that can be configured with a ConfigRequest, started,
 * finished, and asked to transfer data for a ReadRequest, each through a continuation.
 */
package flow;

import coroutines.Continuation2;
import data.DataSource;
import requests.ConfigRequest;
import requests.ReadRequest;

public interface Session
{
	DataSource getDataSource();

	Object configure(ConfigRequest configRequest, Continuation2 continuation);

	Object transfer(ReadRequest requestReadSelection, Continuation2 continuation);

	Object start(Continuation2 continuation);

	Object finish(Continuation2 continuation);
}
