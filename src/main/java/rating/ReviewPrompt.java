/*
 * Review-prompt contract with four entry points, each taking the current Activity. ReviewCallback
 * lets an implementation report that a prompt step finished.
 */
package rating;

import android.app.Activity;

public abstract class ReviewPrompt {
    interface ReviewCallback {
        void onFinished();
    }

    public abstract void promptAfterDelay(Activity activity);

    public abstract void requestReview(Activity activity, int reviewOption,
                                       int delay);

    public abstract void startReviewFlow(Activity activity);

    public abstract boolean tryPromptOnce(Activity activity);
}
