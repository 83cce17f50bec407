/*
 * Gives fragments a key-value state store and shared ViewModels through the Navigation component.
 * State calls go through getStateModel, which picks a StateViewModel scoped either to this
 * fragment (destination id 0) or to a back stack entry. Values therefore outlive configuration
 * changes and, when graph-scoped, are shared by every fragment that asks the same entry.
 * getViewModel applies that scoping to any ViewModel class, using the parent graph of the current
 * destination.
 */
package app.nav;

import androidx.navigation.NavController;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.NavHostFragment;

public class NavFragment extends Fragment
{
	private Bundle savedState;

	/**
	 * Zero marks fragment scope; any other id must be on the NavController back stack or
	 * getBackStackEntry throws IllegalArgumentException. The AndroidViewModelFactory is needed
	 * because StateViewModel's only constructor takes an Application.
	 */
	private StateViewModel getStateModel(int destinationId)
	{
		// se não tiver nenhum destino...
		if(destinationId == 0)
			return new ViewModelProvider(this).get(StateViewModel.class);

		NavController navController = NavHostFragment.findNavController(this);

		// cria o View Model dentro do escopo do destino
		ViewModelStoreOwner destination = navController.getBackStackEntry(destinationId);

		return new ViewModelProvider(destination, ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(StateViewModel.class);
	}

	public Object getState(String key)
	{
		return getStateOrDefault(key, 0, null);
	}

	public Object getStateFromGraph(String key, int destinationId)
	{
		return getStateOrDefault(key, destinationId, null);
	}

	/**
	 * A missing key and a key stored with null both yield defaultValue: after putState("k", null),
	 * getStateOrDefault("k", 0, 5) returns 5.
	 */
	public Object getStateOrDefault(String key, int destinationId, Object defaultValue)
	{
		StateViewModel model = getStateModel(destinationId);

		if(model != null)
		{
			Object obj = model.getValue(key);

			return obj == null ? defaultValue : obj;
		}

		return null;
	}

	/**
	 * Returns the id of the graph containing the current destination, not the destination's own
	 * id; getViewModel uses the same id as its scope.
	 */
	public int getCurrentDestinationId()
	{
		return NavHostFragment.findNavController(this).getCurrentDestination().getParent().getId();
	}

	// método é usado para obter a referência aos diversos objetos ViewModel
	protected ViewModel getViewModel(Class clazz)
	{
		NavController navController = NavHostFragment.findNavController(this);

		// cria o View Model dentro do escopo obtido a partir do NavController
		ViewModelStoreOwner destination = navController.getBackStackEntry(navController.getCurrentDestination().getParent().getId());
		ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());

		return new ViewModelProvider(destination, factory).get(clazz);
	}

	/**
	 * Walks the parent chain recursively and stops at the first DialogFragment ancestor; the
	 * fragment passed in is not itself tested.
	 */
	protected boolean isNestedInDialog(Fragment fragment)
	{
		Fragment parent = fragment.getParentFragment();

		if(parent != null)
		{
			if(parent instanceof DialogFragment)
				return true;

			return isNestedInDialog(parent);
		}

		return false;
	}

	public void putState(String key, Object value)
	{
		putStateToGraph(key, value, 0);
	}

	public void putStateToGraph(String key, Object value, int destinationId)
	{
		StateViewModel model = getStateModel(destinationId);

		if(model != null)
			model.putValue(key, value);
	}

	public void setSavedState(Bundle savedState)
	{
		this.savedState = savedState;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setSavedState(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

	}
}
