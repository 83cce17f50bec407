/*
 * Binding helper that passes the given Drawable directly to an ImageView's setImageDrawable.
 */
package bindings;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageViewBindings {
    public static void setImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
