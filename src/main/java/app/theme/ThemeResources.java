package app.theme;

import compat.DrawableLoader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.T_2;

/**
 * Abstract only to block direct instantiation; both lookups are static and delegate elsewhere.
 */
public abstract class ThemeResources
{
	public static ColorStateList getColorStateList(Context context, int idRes)
	{
		return DrawableLoader.getColorStateList(context, idRes);
	}
	
	public static Drawable getDrawable(Context context, int idRes)
	{
		return T_2.h().j(context, idRes);
	}
}
