/*
 * Launch screen that runs DatabaseInitializer on a background task. Then, on the main thread, it
 * makes sure the shared web service client exists, opens MainActivity and finishes itself.
 */
package br.com.brarilia.shoppinglist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.ui2.AppUtils;
import app.ui2.ServiceClient;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.webservices.WSService;

public class StartActivity extends Activity {

    private void openMainActivity() {
        Intent intentStart = new Intent(this, MainActivity.class);
        startActivity(intentStart);
        finish();
    }

    private void clearDatabase() {
        DatabaseInitializer.getInstance(this).initialize();
    }

    private void ensureWebService() {
        if (MyApplication.getWebService() == null) {
            MyApplication.setWebService(new ServiceClient(getApplicationContext(), WSService.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        int databaseVersion = AppUtils.getDatabaseVersion(this);
        // The splash layout is shown only when the database version is not 29. The init task runs
        // either way.
        if (databaseVersion != 29) {
            setContentView(R.layout.splash);
            new InitTask().execute();
        } else {
            new InitTask().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empty body, so back presses do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    class InitTask extends AsyncTask<String, String, String> {

        protected String runInBackground(String... params) {
            // Runs DatabaseInitializer.initialize on the worker thread, and the returned string is
            // not used.
            clearDatabase();
            return "";
        }

        /**
         * Runs on the main thread after initialization. The client is ensured before MainActivity
         * opens, and finish removes this screen from the back stack.
         */
        protected void publishResult(String result) {
            super.onPostExecute(result);
            ensureWebService();
            openMainActivity();
        }

        @Override
        protected String doInBackground(String ... strings) {
            return runInBackground(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            publishResult(result);
        }
    }
}
