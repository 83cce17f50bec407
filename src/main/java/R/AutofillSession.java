/*
 * Prepares a host view for the platform autofill framework. The constructor keeps the view and its
 * field map, gets the AutofillManager from the view's context, and marks the view as important for
 * autofill. The three getters then expose these objects to autofill code.
 */
package R;

import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillSession implements AutofillHandler {

    private final View view;

    private final ViewFieldMap fieldMap;

    private final AutofillManager manager;


    public AutofillSession(View view, ViewFieldMap viewFieldMap) {
        super();
        this.view = view;
        this.fieldMap = viewFieldMap;


        // getSystemService returns null when no autofill service can be found, so construction
        // fails here rather than leaving a null manager.
        AutofillManager autofillManager = view.getContext().getSystemService(AutofillManager.class);
        if (autofillManager == null) {
            throw new IllegalStateException("Autofill service could not be located.");
        }

        this.manager = autofillManager;


        // Marks this view for inclusion when the framework collects autofill structure.
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }


    public final AutofillManager getManager() {
        return this.manager;
    }

    public final ViewFieldMap getFieldMap() {
        return this.fieldMap;
    }

    public final View getView() {
        return this.view;
    }

}
