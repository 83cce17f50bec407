/*
 * Holds an insertion-ordered map of autofill fields, exposed directly through getFields, so
 * callers add and remove entries themselves.
 */
package R;

import android.support.v4.media.session.ValueCheck;

import app.runtime.UnitValue;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewFieldMap {

    /**
     * LinkedHashMap keeps insertion order, so iterating the fields always yields them in the order
     * they were added.
     */
    private final Map fields = new LinkedHashMap();


    public final Map getFields() {
        return this.fields;
    }


    public final UnitValue findField(int i, String str) {
        ValueCheck.check(this.fields.get(Integer.valueOf(i)));
        return null;
    }

}
