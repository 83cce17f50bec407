/*
 * Shows a menu screen of links about the app and acts on taps. buildItemList creates section
 * headers (type 0) and tappable rows (types 2 and 4) that carry numeric ids, and onCreate hands
 * that list to a ListItemAdapter. onListItemClick maps the tapped row's id to one action: feedback
 * email, store page, sharing, about screen, Facebook page, terms, privacy policy or YouTube
 * channel. The up button closes the screen, and each resume refreshes the adapter.
 */
package br.com.brarilia.shoppinglist.softlist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.ui.WifiStateBaseActivity;

import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.SobreActivity;

import rating.ListItem;
import rating.ListItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SoftListActivity extends WifiStateBaseActivity {

    /**
     * Row ids for the terms and privacy rows, used both when building rows and in the click switch
     * so the two stay matched.
     */
    private static final int ITEM_ID_PRIVACY_POlICY = 10;
    private static final int ITEM_ID_TERMS = 9;

    /**
     * Opens the app's page in an installed store app through a market: link, so the user can rate
     * it.
     */
    private void openPlayStoreListing() {
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setData(Uri.parse("market://details?id=br.com.brarilia.shoppinglist"));
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles market: links, so there is nothing to open.
        }
    }

    /**
     * The subject is a prefix plus the app name. The message is the app description, a blank line,
     * a download prompt with the app name, and the store web address on its own line, all handed
     * to AppUtils.shareText.
     */
    private void shareApp() {
        String namedApps = getResources().getString(R.string.app_name);
        String subject = getResources().getString(R.string.share_subject_prefix) + " " + namedApps;
        String message = getResources().getString(R.string.app_description) +
                "\n\n" + getResources().getString(R.string.download_now) + " " + namedApps +
                ":\nhttp://play.google.com/store/apps/details?id=br.com.brarilia.shoppinglist";
        AppUtils.shareText(SoftListActivity.this, subject, message);
    }

    /**
     * Starts an email to the address in R.string.my_email. Its body lists the device name, app
     * version, Android release, mobile network country and display language, one per line,
     * followed by two blank lines for the user's own text.
     */
    private void sendFeedback() {
        String namedApp = getResources().getString(R.string.app_name);
        String subject = getResources().getString(R.string.helpimprove_softlist) + " " + namedApp;
        Locale systemLocale = getResources().getConfiguration().locale;
        String language = systemLocale.getDisplayName();

        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();

        // A Locale holding only the network's ISO country code turns that code into a country name
        // in the default locale's language.
        Locale loc = new Locale("", countryCodeValue);
        String country = loc.getDisplayCountry();

        String deviceInfo = AppUtils.deviceName() +
                         "\nSoftList version: " + AppUtils.getVersionName(this) +
                         "\nAndroid version: " + Build.VERSION.RELEASE +
                         "\nCountry: " + country +
                         "\nLanguage: " + language +
                         "\n\n";
        AppUtils.sendEmail(this, getResources().getString(R.string.my_email), subject, deviceInfo);
    }

    /**
     * Builds the rows in display order. The first header comes first, followed by rate, Facebook,
     * YouTube (only for Portuguese), feedback and share. Next are the policies header with terms
     * and privacy, then the information header with the about row. The ids set here are the values
     * onListItemClick switches on, so changing an id here means changing its case there.
     */
    private List buildItemList() {
        Locale systemLocale = getResources().getConfiguration().locale;

        List items = new ArrayList();

        // SoftList -------------------------------------------------------------------------------
        ListItem listItem = new ListItem();
        listItem.setType(0);
        listItem.setTitle(getResources().getString(R.string.softlist_str));
        items.add(listItem);

        // Ratings
        listItem = new ListItem();
        listItem.setType(2);
        listItem.setTitle(getResources().getString(R.string.rate_app));
        listItem.setSubtitle(getResources().getString(R.string.tell_me_what_u_think));
        listItem.setId(5);
        listItem.setIconRes(R.drawable.ic_thumb_up_grey600_24dp);
        items.add(listItem);

        // Facebook
        listItem = new ListItem();
        listItem.setType(2);
        listItem.setTitle(getResources().getString(R.string.facebook_str));
        listItem.setSubtitle(getResources().getString(R.string.like_on_facebook));
        listItem.setId(8);
        listItem.setIconRes(R.drawable.ic_facebook_grey600_24dp);
        items.add(listItem);

        // YouTube
        if (systemLocale.getLanguage().equalsIgnoreCase("pt")) {
            listItem = new ListItem();
            listItem.setType(2);
            listItem.setTitle("YouTube");
            listItem.setSubtitle(getResources().getString(R.string.on_youtube_channel));
            listItem.setId(11);
            listItem.setIconRes(R.drawable.ic_youtube_24dp);
            items.add(listItem);
        }

        // Send Feedback
        listItem = new ListItem();
        listItem.setType(2);
        listItem.setTitle(getResources().getString(R.string.send_feedback));
        listItem.setSubtitle(getResources().getString(R.string.feedback_summary));
        listItem.setId(4);
        listItem.setIconRes(R.drawable.ic_email_grey600_24dp);
        items.add(listItem);

        // Share App
        listItem = new ListItem();
        listItem.setType(2);
        listItem.setTitle(getResources().getString(R.string.share_this_app));
        listItem.setSubtitle(getResources().getString(R.string.tell_your_friends));
        listItem.setId(6);
        listItem.setIconRes(R.drawable.ic_share_grey600_24dp);
        items.add(listItem);

        // Policies & Terms ----------------------------------------------------------------------
        listItem = new ListItem();
        listItem.setType(0);
        listItem.setTitle(getResources().getString(R.string.policies_terms));
        items.add(listItem);

        // Terms
        listItem = new ListItem();
        listItem.setType(4);
        listItem.setTitle(getResources().getString(R.string.terms_of_use));
        listItem.setId(ITEM_ID_TERMS);
        listItem.setIconRes(R.drawable.ic_open_in_browser_grey600_24dp);
        items.add(listItem);

        // Privacy Policy
        listItem = new ListItem();
        listItem.setType(4);
        listItem.setTitle(getResources().getString(R.string.privacy_policy));
        listItem.setId(ITEM_ID_PRIVACY_POlICY);
        listItem.setIconRes(R.drawable.ic_open_in_browser_grey600_24dp);
        items.add(listItem);

        // Info ----------------------------------------------------------------------------------
        listItem = new ListItem();
        listItem.setType(0);
        listItem.setTitle(getResources().getString(R.string.information));
        items.add(listItem);

        // About
        listItem = new ListItem();
        listItem.setType(2);
        listItem.setTitle(getResources().getString(R.string.information));
        // The subtitle joins the version prefix text and the running version name with a space.
        listItem.setSubtitle(getResources().getString(R.string.version_prefix) + " " + AppUtils.getVersionName(this));
        listItem.setId(7);
        listItem.setIconRes(R.drawable.ic_info_grey600_24dp);
        items.add(listItem);

        return items;
    }

    /**
     * Opens the privacy section of the terms page in whatever app handles web links.
     */
    private void openPrivacyPolicy() {
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setData(Uri.parse("http://listapp.example/Terms/terms_and_privacy.html#privacy"));
        startActivity(viewIntent);
    }

    private void configureActionBar() {
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    private void openAboutScreen() {
        Intent intent = new Intent(this, SobreActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the terms page in whatever app handles web links.
     */
    private void openTermsPage() {
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setData(Uri.parse("http://listapp.example/Terms/terms_and_privacy.html"));
        startActivity(viewIntent);
    }

    private void openYouTubeChannel() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        startActivity(intent);
    }

    /**
     * Rows of type 1 flip their checked state, and the adapter is told to redraw. The row id then
     * picks the action; ids without a case do nothing here. Either way the base class still
     * receives the click.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        ListItem listItem = (ListItem) l.getAdapter().getItem(position);
        if(listItem.getType() == 1) {
            listItem.setChecked(! listItem.isChecked());
            ((BaseAdapter) l.getAdapter()).notifyDataSetChanged();
        }

        // The long id is cast to int for the switch, and the cases match the ids given to rows in
        // buildItemList.
        switch ((int) id) {
            case 4:
                sendFeedback();
                break;
            case 5:
                openPlayStoreListing();
                break;
            case 6:
                shareApp();
                break;
            case 7:
                openAboutScreen();
                break;
            case 8:
                openFacebookPage();
                break;
            case ITEM_ID_TERMS:
                openTermsPage();
                break;
            case ITEM_ID_PRIVACY_POlICY:
                openPrivacyPolicy();
                break;
            case 11:
                openYouTubeChannel();
                break;
            default:
                break;
        }

        super.onListItemClick(l, v, position, id);
    }

    public void openFacebookPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String facebookId = "000000000000000";
        intent.setData(Uri.parse("fb://page/" + facebookId));
        // Fall back to the web page when no app handles the fb:// link
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() == 0) {
            intent.setData(Uri.parse("https://www.facebook.com/examplepage"));
        }
        startActivity(intent);
    }

    /**
     * Sets the layout, fills the list from buildItemList and then sets up the action bar. The
     * adapter set here is the one onResume later casts to ListItemAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_list);

        setListAdapter(new ListItemAdapter(this, buildItemList()));

        // Show the Up button in the action bar.
        configureActionBar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_soft_list, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * The home (up) item closes this screen with finish and reports the event as handled. Other
     * items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onCreate runs before the first onResume, so the ListItemAdapter set there is in place for
     * the cast and refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ((ListItemAdapter) getListAdapter()).refresh();
    }
}
