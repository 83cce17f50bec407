/*
 * Detail fragment that also passes an ITEM_PARENT_ID argument to its view model, which must then
 * be a SubItemViewModel.
 */
package br.com.brarilia.framework.register_and_list;

public abstract class DetailSubItemFragment<T> extends br.com.brarilia.framework.register_and_list.DetailFragmentBase<T> {

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Requires arguments to be present, which onCreate ensures by falling back to the activity
        // intent.
        if (getArguments().containsKey("ITEM_PARENT_ID")) {
            ((SubItemViewModel) getBaseViewModel()).setItemParentId(getArguments().getLong("ITEM_PARENT_ID"));
        }

    }

}
