/*
 * Base list screen that loads its items in the background, or restores them after recreation, then
 * shows either the list or an empty-state message. onCreate runs the subclass hooks, looks up the
 * progress and empty-state views, and then either calls startLoading on a fresh start or
 * deserializes the saved items. startLoading locks the orientation, shows a progress indicator and
 * runs LoadTask, whose result picks list or empty view and releases the lock. The firstLoad flag
 * makes startLoading and LoadTask use the same indicator: the full loading header on the first
 * load, and the small refresh bar after that. The primary and secondary menu actions run only when
 * items is non-empty.
 */
package app.ui3;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.base.AbstractListActivity;
import app.device.BitmapUtils;
import app.device.DeviceUtils;

import app.res.MenuIds;
import app.res.StringIds;
import app.res.ViewIds;

import java.util.List;

public abstract class BaseListActivity extends AbstractListActivity {

    /**
     * loadItemCount runs on a worker thread in doInBackground; the String params are ignored.
     * onPostExecute runs on the UI thread with the returned count.
     */
    class LoadTask extends AsyncTask<String, Boolean, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return loadItemCount();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Only a count above zero shows the list. Zero or a negative count shows the
            // empty-state views.
            boolean state = false;
            if (result > 0) {
                state = true;
            }

            // Called before showContent, so empty messages set by the subclass here are the ones
            // showContent displays.
            onLoadResult(result);

            // Hides whichever indicator startLoading showed for the same firstLoad value.
            if (firstLoad) {
                headerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            else {
                secondaryProgressBar.setVisibility(View.GONE);
            }
            showContent(state);
            if (state) {
                onItemsLoaded();
            }

            // Release the orientation lock taken in startLoading()
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

            // Once the first load completes, every later startLoading uses the secondary refresh
            // bar.
            firstLoad = false;
        }

    }

    /**
     * Written into the saved state as bytes under "ITEMS" and read back in onCreate. The menu
     * handlers call size() on it.
     */
    protected List items;

    private String emptyMessage;
    private String emptyMessageDetails;

    /**
     * True only for a fresh create with no saved state, and only until the first LoadTask
     * finishes.
     */
    private boolean firstLoad;

    private ImageView emptyIcon;
    private TextView emptySubtitleView;
    private TextView emptyTitleView;
    private TextView headerView;

    private ProgressBar progressBar, secondaryProgressBar;

    private void configureActionBar() {
        getSupportActionBar().u(true);
        getSupportActionBar().z(true);
        getSupportActionBar().w(true);
    }

    /**
     * The false branch fills the texts from the current empty messages and shows the empty views.
     * It does not change the list view's visibility; startLoading is what hides it.
     */
    private void showContent(boolean showList) {
        if (showList) {
            emptyIcon.setVisibility(View.GONE);
            emptyTitleView.setVisibility(View.GONE);
            emptySubtitleView.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
        else {
            emptyTitleView.setText(getEmptyMessage());
            emptySubtitleView.setText(getEmptyMessageDetails());
            emptyIcon.setVisibility(View.VISIBLE);
            emptyTitleView.setVisibility(View.VISIBLE);
            emptySubtitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from LoadTask's background thread, so the implementation must not touch views.
     */
    protected abstract int loadItemCount();

    /**
     * Runs on the UI thread with the loaded count, before the list or empty state is shown.
     */
    protected abstract void onLoadResult(Integer count);

    protected abstract void readArguments(Bundle savedInstanceState);

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public String getEmptyMessageDetails() {
        return emptyMessageDetails;
    }

    protected abstract void initialize();

    protected abstract void onPrimaryActionSelected();

    protected abstract void onTertiaryActionSelected();

    protected abstract void onSecondaryActionSelected();

    protected abstract void onItemsLoaded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three hooks run before the view fields below are looked up, so they cannot rely on
        // those views yet.
        onPreCreate(savedInstanceState);
        readArguments(savedInstanceState);
        initialize();

        if (savedInstanceState == null) {
            firstLoad = true;
        }
        else {
            firstLoad = false;
            // Restores the messages written by onSaveInstanceState; the keys must match.
            setEmptyMessage(savedInstanceState.getString("EMPTY_MESSAGE"));
            setEmptyMessageDetails(savedInstanceState.getString("EMPTY_MESSAGE_DETAILS"));
        }

        headerView = findViewById(ViewIds.loading_text);
        progressBar = findViewById(ViewIds.loading_progress);
        secondaryProgressBar = findViewById(ViewIds.refresh_progress);
        emptyIcon = findViewById(ViewIds.empty_icon);
        emptyTitleView = findViewById(ViewIds.empty_title);
        emptySubtitleView = findViewById(ViewIds.empty_details);

        configureActionBar();

        if (savedInstanceState == null) {
            startLoading();
        }
        else {
            // Restore path: no reload happens. For example, three saved items show the list and
            // call onItemsLoaded, while an empty saved list shows the restored empty messages.
            boolean showList = false;
            items = (List<? extends Object>) BitmapUtils.deserialize(savedInstanceState.getByteArray("ITEMS"));
            if (items.size() > 0) {
                showList = true;
            }
            showContent(showList);
            if (items.size() > 0) {
                onItemsLoaded();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.list_actions, menu);

        MenuItem menuItem = menu.findItem(ViewIds.secondary_action);
        // The secondary action is made visible every time the menu is built.
        menuItem.setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up navigation closes the screen and returns at once, skipping the superclass handler.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        // The primary and secondary actions need at least one item; otherwise a list_empty toast
        // is shown. The tertiary action runs regardless, and all three then fall through to the
        // superclass result.
        if (itemId == ViewIds.secondary_action) {
            if (items.size() > 0) {
                onSecondaryActionSelected();
            }
            else {
                Toast.makeText(BaseListActivity.this, getString(StringIds.list_empty),
                        Toast.LENGTH_LONG).show();
            }
        }
        else if (itemId == ViewIds.primary_action) {
            if (items.size() > 0) {
                onPrimaryActionSelected();
            }
            else {
                Toast.makeText(BaseListActivity.this, getString(StringIds.list_empty),
                        Toast.LENGTH_LONG).show();
            }
        }
        else if (itemId == ViewIds.tertiary_action) {
            onTertiaryActionSelected();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The three keys here must match the ones read in onCreate.
        outState.putByteArray("ITEMS", BitmapUtils.serialize(items));
        outState.putString("EMPTY_MESSAGE", getEmptyMessage());
        outState.putString("EMPTY_MESSAGE_DETAILS", getEmptyMessageDetails());
    }

    public void setEmptyMessage(String message) {
        emptyMessage = message;
    }

    public void setEmptyMessageDetails(String message) {
        emptyMessageDetails = message;
    }

    protected void startLoading() {
        // Lock the current orientation while the items are loading
        int lockscreenorientation = DeviceUtils.getScreenOrientation(this);
        // Any orientation value other than portrait, including undefined, locks to landscape.
        if (lockscreenorientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Mirrors the indicator choice in onPostExecute, so the indicator shown here is the one
        // hidden there.
        if (firstLoad) {
            headerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            secondaryProgressBar.setVisibility(View.VISIBLE);
        }
        // The list and all empty-state views stay hidden until LoadTask decides which to show.
        getListView().setVisibility(View.GONE);
        emptyTitleView.setVisibility(View.GONE);
        emptySubtitleView.setVisibility(View.GONE);
        emptyIcon.setVisibility(View.GONE);
        // A new task is created on every call, since an AsyncTask instance can be executed only
        // once.
        new LoadTask().execute();
    }
}
