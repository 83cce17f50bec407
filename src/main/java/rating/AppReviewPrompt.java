/*
 * Decides when to ask for an in-app Play review and then runs the Play review flow. Each entry
 * point first checks the REVIEW_ACTION preference and isReviewDue, which needs a network
 * connection and enough days since the stored request time, and which saves the new time when it
 * passes. A passing call sets promptInProgress and then runs ReviewCheckTask, either at once or
 * after a Handler delay. That task tests database counts, history and premium status off the main
 * thread. On success it requests ReviewInfo and launches the flow. On failure it may finish the
 * activity. In both cases it clears the flags.
 */
package rating;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.brarilia.shoppinglist.database.AppRoomDatabase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.device.DateUtils2;
import app.history.HistoryReport;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import pelnozo.PremiumManager;
import app.ui2.ApiClient;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import java.util.Date;

public class AppReviewPrompt
        extends ReviewPrompt {
    /**
     * Assigned in requestReviewInfo; launchReview only runs from that method's callback, so it is
     * set by then.
     */
    private ReviewManager reviewManager;

    private Context context;
    /**
     * When true and the user does not qualify, onPostExecute finishes the activity. Only
     * tryPromptOnce sets it, and it is reset after every check.
     */
    private boolean finishOnDecline;
    /**
     * Blocks overlapping checks. It is set before a check starts and cleared in onPostExecute.
     */
    private boolean promptInProgress;

    public AppReviewPrompt(Context context) {
        this.finishOnDecline = false;
        this.promptInProgress = false;
        this.context = context;
    }

    /**
     * True only when the list DAO count for the current user exceeds 15; any exception is printed
     * and gives false.
     */
    private boolean hasManyItems() {
        AppRoomDatabase database = AppRoomDatabase.getInstance(this.context);
        try {
            if (database.getListDao().countForUser(
                    AppUtils.getUserId(this.context)) > 15) {
                return true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    // True when online and more than the required interval has passed since the last request;
    // the new request time is stored in that case
    private boolean isReviewDue(int required) {
        if (ApiClient.isNetworkAvailable(this.context)) {
            long lastRequest = AppPreferences.getLongOr(this.context, "REQUEST_REVIEW", 0L);
            long now = new Date().getTime();
            // With the default of 0 the gap is measured from epoch time, so the first call
            // normally passes and then stores now.
            if (DateUtils2.daysBetween(lastRequest, now) > required) {
                AppPreferences.setLong(this.context, "REQUEST_REVIEW", now);
                return true;
            }
        }
        return false;
    }

    private void promptWithDelay(Activity activity, int required,
                                 int delay, ReviewPrompt.ReviewCallback callback) {
        // isReviewDue runs before the in-progress test, so the stored request time is updated even
        // when a running check makes this call return early.
        if (isReviewDue(required)) {
            if (this.promptInProgress) {
                return;
            }
            this.promptInProgress = true;
            // Same gate as promptNow, but the check starts after delay milliseconds.
            postReviewCheck(activity, true, delay, callback);
        }
    }

    private void promptNow(Activity activity, int required,
                           ReviewPrompt.ReviewCallback callback) {
        if (isReviewDue(required)) {
            if (this.promptInProgress) {
                return;
            }
            this.promptInProgress = true;
            runReviewCheck(activity, true, callback);
        }
    }

    /**
     * More than two history entries count as enough use.
     */
    private boolean hasUsedApp() {
        return new HistoryReport(this.context)
                .getHistoryCount() > 2L;
    }

    /**
     * True when the time-zone DAO count for the user exceeds 40; exceptions give false.
     */
    private boolean hasManyProducts() {
        AppRoomDatabase database = AppRoomDatabase.getInstance(this.context);
        try {
            if (database.getTimeZoneDao().countByUser(
                    AppUtils.getUserId(this.context)) > 40) {
                return true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * True when the category DAO count for the user exceeds 3; exceptions give false.
     */
    private boolean hasManyLists() {
        AppRoomDatabase database = AppRoomDatabase.getInstance(this.context);
        try {
            if (database.getCategoryDao().countByUsuario(
                    AppUtils.getUserId(this.context)) > 3) {
                return true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * True when the catalog DAO count for the user exceeds 330; exceptions give false.
     */
    private boolean hasLongUsage() {
        AppRoomDatabase database = AppRoomDatabase.getInstance(this.context);
        try {
            if (database.getCatalogDao().countByProduct(
                    AppUtils.getUserId(this.context)) > 330) {
                return true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    private void launchReview(Activity activity, ReviewInfo flowInfo) {
        // The completion listener is empty, so the result of the review flow is not acted on.
        this.reviewManager.launchReviewFlow(activity, flowInfo)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
    }

    /**
     * Creates a new manager on each call. The flow is launched only when the ReviewInfo request
     * succeeds; a failed request ends without feedback.
     */
    private void requestReviewInfo(Activity activity) {
        this.reviewManager = ReviewManagerFactory.create(this.context);
        this.reviewManager.requestReviewFlow().addOnCompleteListener(
                new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo flowInfo = task.getResult();
                            launchReview(activity, flowInfo);
                        }
                    }
                });
    }

    public void runReviewCheck(Activity activity, boolean blocking,
                               ReviewPrompt.ReviewCallback callback) {
        // true runs the eligibility task first; false goes straight to the Play request with no
        // usage test and no callback.
        if (blocking) {
            new ReviewCheckTask(activity, callback).execute(new Void[0]);
        } else {
            requestReviewInfo(activity);
        }
    }

    @Override
    public void requestReview(Activity activity, int required, int delay) {
        promptWithDelay(activity, required, delay, null);
    }

    @Override
    public boolean tryPromptOnce(Activity activity) {
        // REVIEW_ACTION defaults to 1, so only a stored 0 enters here. The return is false
        // whenever a check is running, including one started just now.
        if (AppPreferences.getIntOr(this.context, "REVIEW_ACTION", 1) == 0) {
            this.finishOnDecline = true;
            promptNow(activity, 6,
                    new ReviewPrompt.ReviewCallback() {
                        @Override
                        public void onFinished() {
                            // finishOnDecline is still true from tryPromptOnce when this runs, so
                            // it stores 1.
                            AppPreferences.setInt(AppReviewPrompt.this.context,
                                    "REVIEW_ACTION", finishOnDecline ? 1 : 0);
                        }
                    });
        }
        return !this.promptInProgress;
    }

    @Override
    public void promptAfterDelay(Activity activity) {
        // Each check resets finishOnDecline to false, so a qualifying user here normally stores 0,
        // which makes the next tryPromptOnce run.
        if (AppPreferences.getIntOr(this.context, "REVIEW_ACTION", 1) == 1) {
            promptWithDelay(activity, 6, 1000,
                    new ReviewPrompt.ReviewCallback() {
                        @Override
                        public void onFinished() {
                            AppPreferences.setInt(AppReviewPrompt.this.context,
                                    "REVIEW_ACTION", finishOnDecline ? 1 : 0);
                        }
                    });
        }
    }

    @Override
    public void startReviewFlow(Activity activity) {
        runReviewCheck(activity, false, null);
    }

    public void postReviewCheck(Activity activity, boolean prompt,
                                int delay, ReviewPrompt.ReviewCallback callback) {
        // The no-argument Handler binds to the calling thread's looper, so this needs a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runReviewCheck(activity, prompt, callback);
            }
        }, delay);
    }

    // Checks in the background whether the user qualifies for a review request
     class ReviewCheckTask
     extends AsyncTask<Void, Integer, Boolean> {
    private Activity activity;
    private ReviewPrompt.ReviewCallback callback;

     public ReviewCheckTask(Activity activity, ReviewPrompt.ReviewCallback callback){
        this.activity = activity;
        this.callback = callback;
    }

     @Override
     protected Boolean doInBackground(Void...params){
        PremiumManager premium = new PremiumManager(AppReviewPrompt.this.context);
        // The first true signal qualifies the user; || skips the remaining database queries once
        // one is true.
        return Boolean.valueOf(
                AppReviewPrompt.this.hasUsedApp()
                        || AppReviewPrompt.this.hasManyItems()
                        || AppReviewPrompt.this.hasLongUsage()
                        || AppReviewPrompt.this.hasManyLists()
                        || AppReviewPrompt.this.hasManyProducts()
                        || premium.hasAnyPremium());
    }

     @Override
     protected void onPostExecute(Boolean result){
        // Runs on the main thread, so finish() and the flag resets happen there. Both flags are
        // cleared on every outcome, which allows the next prompt.
        if (result.booleanValue()) {
            if (this.callback != null) {
                this.callback.onFinished();
            }
            AppReviewPrompt.this.requestReviewInfo(this.activity);
        } else if (AppReviewPrompt.this.finishOnDecline) {
            this.activity.finish();
        }
        AppReviewPrompt.this.finishOnDecline = false;
        AppReviewPrompt.this.promptInProgress = false;
    }
}
}
