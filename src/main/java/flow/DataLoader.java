/*
 * Declares loading for a read request and access to the loader's DataSource.
 */
package flow;

import coroutines.Continuation2;
import data.DataSource;
import requests.ReadRequest;

public interface DataLoader
{
	Object load(ReadRequest spot, Continuation2 continuation);

	DataSource getData();
}
