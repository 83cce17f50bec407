/*
 * Static accessors over one private SharedPreferences file named "preferences". Named getters and
 * setters cover fixed keys such as DEFAULT_TAX, MULTI_STORE or UNIT_CONVERTER, while generic ones
 * take the key as a parameter. Both kinds touch the same file, so setBoolean(ctx, "MULTI_STORE",
 * true) is what isMultiStore later reads. Each method fetches the file through
 * Context.getSharedPreferences, and every write goes through Editor.commit.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public abstract class AppPreferences
{
	/**
	 * Checks key presence only, whatever the type of the stored value.
	 */
	public static boolean hasPreference(Context context, String name)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.contains(name);
	}

	/**
	 * Removing an absent key still commits; the result is commit's success flag, true once the
	 * file is written.
	 */
	public static boolean removePreference(Context context, String name)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.remove(name);

		return editor.commit();
	}

	/**
	 * An absent key reads as false.
	 */
	public static boolean getBoolean2(Context context, String name)
	{
		return getBooleanOr(context, name, false);
	}

	/**
	 * The typed getters return defaultValue only when the key is absent; a key stored with another
	 * type makes SharedPreferences throw ClassCastException.
	 */
	public static boolean getBooleanOr(Context context, String name, boolean defaultValue)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		boolean defaultValue2 = preferences.getBoolean(name, defaultValue);

		return defaultValue2;
	}

	/**
	 * An absent DEFAULT_TAX reads as 0.
	 */
	public static float getDefaultTax(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		float taxa = preferences.getFloat("DEFAULT_TAX", 0);

		return taxa;
	}

	/**
	 * An absent key reads as 0.
	 */
	public static int getInt2(Context context, String name)
	{
		return getIntOr(context, name, 0);
	}

	public static int getIntOr(Context context, String name, int defaultValue)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		int defaultValue2 = preferences.getInt(name, defaultValue);

		return defaultValue2;
	}

	/**
	 * Same lookup as getIntOr, for long values written by setLong.
	 */
	public static long getLongOr(Context context, String name, long defaultValue)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		long defaultValue2 = preferences.getLong(name, defaultValue);

		return defaultValue2;
	}

	/**
	 * The boolean flags below read as false when never set, except NEW_ITEMS_HAVE_TAX, which
	 * defaults to true.
	 */
	public static boolean allowsDifferentProductsType(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.getBoolean("ALLOW_DIFFERENT_PRODUCTS_TYPE", false);
	}

	public static boolean isMultiStore(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.getBoolean("MULTI_STORE", false);
	}

	public static boolean getNewItemsHaveTax(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.getBoolean("NEW_ITEMS_HAVE_TAX", true);
	}

	/**
	 * The stored key is PESQUISA_SEMPRE_VISIVEL, the same name setSearchAlwaysVisible writes;
	 * renaming either side leaves saved values under the old key.
	 */
	public static boolean isSearchAlwaysVisible(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.getBoolean("PESQUISA_SEMPRE_VISIVEL", false);
	}

	public static boolean isRememberNotes(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.getBoolean("REMEMBER_NOTES", false);
	}

	/**
	 * The key is spelled TAX_CUPOMS_ENABLED in both getter and setter, and stored data depends on
	 * that exact spelling.
	 */
	public static boolean isTaxCouponsEnabled(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.getBoolean("TAX_CUPOMS_ENABLED", false);
	}

	public static boolean isUnitConverter(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		return preferences.getBoolean("UNIT_CONVERTER", false);
	}

	/**
	 * Each setter below commits synchronously on the calling thread and discards the boolean
	 * commit returns, so a failed write is not reported to the caller.
	 */
	public static void setAllowDifferentProductsType(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean("ALLOW_DIFFERENT_PRODUCTS_TYPE", value);

		editor.commit();
	}

	/**
	 * Stored as a float, so it must be read back with getFloat through getDefaultTax; getIntOr on
	 * DEFAULT_TAX would throw ClassCastException.
	 */
	public static void setDefaultTax(Context context, float value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putFloat("DEFAULT_TAX", value);

		editor.commit();
	}

	public static void setMultiStore(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean("MULTI_STORE", value);

		editor.commit();
	}

	public static void setNewItemsHaveTax(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean("NEW_ITEMS_HAVE_TAX", value);

		editor.commit();
	}

	public static void setSearchAlwaysVisible(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean("PESQUISA_SEMPRE_VISIVEL", value);

		editor.commit();
	}

	/**
	 * Generic setters accept any key, including the fixed ones, and replace whatever type was
	 * stored there before.
	 */
	public static void setInt(Context context, String key, int value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putInt(key, value);

		editor.commit();
	}

	/**
	 * Pairs with getLongOr; reading the same key with getIntOr would throw ClassCastException.
	 */
	public static void setLong(Context context, String name, long value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putLong(name, value);

		editor.commit();
	}

	/**
	 * Pairs with getBooleanOr or getBoolean2 for arbitrary keys.
	 */
	public static void setBoolean(Context context, String name, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean(name, value);

		editor.commit();
	}

	public static void setRememberNotes(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean("REMEMBER_NOTES", value);

		editor.commit();
	}

	public static void setTaxCouponsEnabled(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean("TAX_CUPOMS_ENABLED", value);

		editor.commit();
	}

	public static void setUnitConverter(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();

		editor.putBoolean("UNIT_CONVERTER", value);

		editor.commit();
	}
}
