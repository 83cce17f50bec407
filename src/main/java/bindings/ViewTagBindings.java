package bindings;

import android.util.SparseArray;
import android.view.View;

public abstract class ViewTagBindings {
    private static final SparseArray<Object> tagListeners = new SparseArray<>();

    // Stores the value under the tag id and returns whatever was stored there before.
    public static Object swapTag(View view, Object value, int tagId) {
        // View.setTag(int, Object) needs tagId to be an application resource id, or it throws
        // IllegalArgumentException.
        Object tag = view.getTag(tagId);
        view.setTag(tagId, value);
        return tag;
    }
}
