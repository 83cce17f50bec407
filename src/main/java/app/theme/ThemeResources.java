/*
 * Static helpers that resolve color state lists through DrawableLoader and drawables through
 * AppCompatResources, given a context and a resource id.
 */
package app.theme;

import app.compat.DrawableLoader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class ThemeResources
{
	public static ColorStateList getColorStateList(Context context, int idRes)
	{
		return DrawableLoader.getColorStateList(context, idRes);
	}
	
	public static Drawable getDrawable(Context context, int idRes)
	{
		return AppCompatResources.getDrawable(context, idRes);
	}
}
