package adapter;

/**
 * A screen that names the view model class holding its filter.
 */
public interface FilterHost {
    Class getViewModelClass();
}
