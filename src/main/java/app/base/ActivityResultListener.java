/*
 * Receives an activity result: request code, result code and returned data.
 */
package app.base;

import android.content.Intent;

public interface ActivityResultListener {
    public void onActivityResult3(int requestCode, int resultCode, Intent data);
}
