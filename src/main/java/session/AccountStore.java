package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-user counter for the SEQUENCIAL column of new and changed rows, kept in the "preferences"
 * file under "SEQUENCIAL_" plus the user id.
 */
public class AccountStore {

    private Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    /**
     * Returns the user's next sequence number, starting at 1, and stores it.
     */
    public synchronized long nextSequence(long userId) {
        SharedPreferences pref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String key = "SEQUENCIAL_" + userId;
        long sequence = pref.getLong(key, 0L) + 1;
        pref.edit().putLong(key, sequence).commit();
        return sequence;
    }
}
