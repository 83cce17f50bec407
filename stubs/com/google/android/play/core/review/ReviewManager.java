/*
 * Stand-in for the Play In-App Review API (com.google.android.play:review), which is not on the
 * class path here. Only the members the app calls. Without a Play Store there is no review flow:
 * requestReviewFlow fails, so the app shows nothing.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {

    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
