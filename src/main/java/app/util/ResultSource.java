/*
 * A DataSource that also exposes its RecordSet through getResult.
 */
package app.util;

import source.RecordSet;
import source.DataSource;

public interface ResultSource extends DataSource {
    RecordSet getResult();
}
