/*
 * Exposes the progressWebView view id as a plain static constant for other code.
 */
package app.ids;

import br.com.brarilia.shoppinglist.R;

public abstract class ResourceIds
{
	public final static int resourceId = R.id.progressWebView;
}
