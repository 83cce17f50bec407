/*
 * Shows a scrollable help page with an up button and opens a help video chosen by UI language. The
 * video opens either through openYoutube or through a long vertical drag after the user has
 * scrolled to the end of the page. A scroll listener tracks whether the end is reached and
 * attaches or removes the touch listener that detects the drag. onPause removes that listener, and
 * onResume restores it if the page is still at the end. The gesture flags are shared by these
 * listeners and cleared together in resetTouchListener.
 */
package br.com.brarilia.shoppinglist.history_statistics;

import app.ui.WifiStateActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import br.com.brarilia.shoppinglist.R;

import java.util.Locale;

public class HistoryStatisticsHelpActivity extends WifiStateActivity {

    private Toolbar toolbar;
    private NestedScrollView scrollView;
    /**
     * Raw Y of the last down event. The drag distance is measured from this point.
     */
    private int touchStartY = 0;
    /**
     * touchActive holds from a down event until the gesture ends or opens the video. videoOpened
     * blocks a second launch until the next reset. atBottom is set only by the scroll listener.
     */
    private boolean touchActive = false, listenerAttached = false, videoOpened, atBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_statistics_help);
        toolbar = findViewById(R.id.toolbar);
        scrollView = findViewById(R.id.scrollView1);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView snv, int scrollX, int scrollY, int oscrollx, int oscrolly) {
                // The end counts as reached when the content's bottom edge lies within the visible
                // window. For example, with a content bottom of 2000 and an 800-pixel-high view,
                // any scrollY of 1200 or more qualifies.
                if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                    attachTouchListener();
                    atBottom = true;
                } else {
                    // Leaving the end removes the listener and clears videoOpened, so after
                    // scrolling back another drag can open the video.
                    resetTouchListener();
                    atBottom = false;
                }
            }
        });
        setSupportActionBar(toolbar);
        enableHomeUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void enableHomeUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reset also clears videoOpened, so on return from the video a new drag can launch it
        // again.
        resetTouchListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // atBottom survives the pause, so the listener is restored without a new scroll event.
        if (atBottom) {
            attachTouchListener();
        }
    }

    // a long drag once the end of the page is reached opens the video
    private void attachTouchListener()  {
        // The guard stops repeated scroll callbacks at the end from installing a new listener each
        // time.
        if (!listenerAttached) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int y = (int) event.getRawY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartY = (int) event.getRawY();
                            touchActive = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // More than 200 raw pixels of vertical movement from the down point,
                            // in either direction, counts as a long drag. It fires at most once
                            // until the next reset.
                            if (Math.abs(y - touchStartY) > 200) {
                                if (atBottom && !videoOpened && touchActive) {
                                    videoOpened = true;
                                    touchActive = false;
                                    openVideo();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            touchActive = false;
                            break;
                    }
                    // Returning false leaves the event for the scroll view, so scrolling still
                    // works.
                    return false;
                }
            });
            listenerAttached = true;
        }
    }

    /**
     * Public and taking a View, the shape of a click handler. The view argument is ignored.
     */
    public void openYoutube(View v) {
        openVideo();
    }

    private void openVideo() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/watch?v=" + getYoutubeId()));
        startActivity(intent);
    }

    /**
     * Picks the video by UI language, and languages not listed keep the default. The checks are
     * independent, but a language matches at most one code, so their order does not matter.
     */
    private String getYoutubeId() {
        String youtubeId = "IVPRXpqWv7s";
        if (isLocale("pt")) {
            youtubeId = "5zXCj20FLAQ";
        }
        if (isLocale("es")) {
            youtubeId = "86SmB5Db-yE";
        }
        if (isLocale("it")) {
            youtubeId = "7bpynVM0m78";
        }
        if (isLocale("fr")) {
            youtubeId = "JqkZtjuPQjI";
        }
        if (isLocale("de")) {
            youtubeId = "n-pe31Dq4Xk";
        }
        if (isLocale("ru")) {
            youtubeId = "uAwzrs_oE-M";
        }
        return youtubeId;
    }

    private boolean isLocale(String languageCode) {
        // Both sides go through Locale's language form, so the comparison is between codes in the
        // same form.
        return getResources().getConfiguration().locale.getLanguage()
                .equals(new Locale(languageCode).getLanguage());
    }

    private void resetTouchListener() {
        // Clears the listener and every gesture flag except atBottom, which only the scroll
        // listener sets.
        scrollView.setOnTouchListener(null);
        videoOpened = false;
        listenerAttached = false;
        touchActive = false;
    }
}
