/*
 * Keeps weak references keyed by integer. releaseCallbacks passes each referent, which is null
 * once collected, to b_2.a and removes its entry. clear drops all entries without that call.
 */
package session.cache;

import android.support.v4.media.session.b_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class WeakCallbackMap
{
	private final HashMap<Integer, WeakReference<Object>> entries = new HashMap<>();

	public final void clear()
	{
		this.entries.clear();
	}

	public final void releaseCallbacks(int primal)
	{
		Iterator<Map.Entry<Integer, WeakReference<Object>>> iter = this.entries.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<Integer, WeakReference<Object>> next = iter.next();
			b_2.a(next.getValue().get());
			iter.remove();
		}
	}
}
