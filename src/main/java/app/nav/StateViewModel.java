/*
 * Application-aware ViewModel holding an untyped map of values that NavFragment reads and writes
 * by string key.
 */
package app.nav;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.util.HashMap;
import java.util.Map;

public class StateViewModel extends AndroidViewModel
{
	/**
	 * HashMap, so putting an existing key replaces its value.
	 */
	private Map values = new HashMap();

	public StateViewModel(Application application)
	{
		super(application);
	}

	public void putValue(String key, Object value)
	{
		values.put(key, value);
	}

	public Object getValue(String key)
	{
		return values.get(key);
	}
}
