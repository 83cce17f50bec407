/*
 * Declares the two lookups on stored lists: one row by id, and a count of rows for one user.
 */
package app.lists;

import app.model.Schedule;

public interface ListaDao {
    Schedule findById(long id);
    int countByUsuario(long id);
}
