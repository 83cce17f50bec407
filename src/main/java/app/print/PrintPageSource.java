/*
 * Supplies the header, footer, repeat-header choice and label view for printed pages.
 */
package app.print;

import android.view.View;

public interface PrintPageSource
{
    public View getHeaderView();
    
    public View getFooterView();
    
    public boolean repeatsHeader();
    
    public View findLabel(View v);
}
