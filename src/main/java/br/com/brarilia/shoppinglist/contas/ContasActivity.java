/*
 * Shows one user account's name and email and lets two flags be changed: receiving notifications,
 * and a checkbox that hides received lists. In mode 2 the row is loaded by ID. The done action
 * then writes back only the two flags, starts ServiceReceberListas with ACAO 1 and closes.
 * Checking the notification box requests POST_NOTIFICATIONS under request code 1. A denial
 * unchecks the box again and may show an explanatory dialog.
 */
package br.com.brarilia.shoppinglist.contas;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.webservices.ServiceReceberListas;

import app.ui.WifiStateActivity;
import app.ui2.AlertMessageDialog;
import app.compat.DrawableLoader;
import app.device.PermissionDialogs;

public class ContasActivity extends WifiStateActivity {

  CheckBox notificationCheckBox;
  CheckBox listsCheckBox;
  EditText nameField;
  EditText emailField;
  /**
   * 2 means edit an existing account. Any other value makes the done action save nothing and
   * starts with notifications checked.
   */
  int mode;
  /**
   * Read from the intent only in mode 2. An id of 0 makes both checkboxes read-only after loading.
   */
  long accountId;

  private void startReceiveListsService() {
    Intent service = new Intent(this, ServiceReceberListas.class);
    // ACAO 1 is passed on every save.
    service.putExtra("ACAO", 1);

    startService(service);
  }

  /**
   * The lists box is inverted: it is checked when RECEBER_LISTAS is 0, because it means hide.
   * Exceptions are printed, and true is returned in every case.
   */
  private boolean loadAccount() {
    String[] projection = {"_id",
        "NOME",
        "EMAIL",
        "RECEBER_LISTAS",
        "RECEBER_NOTIFICACAO"};

    String selection = "_id = ?";
    String[] selectionArgs = {String.valueOf(accountId)};

    try {
      Cursor cursor = this.getContentResolver()
          .query(
              TableContract.UserAccounts.contentUri,
              projection,
              selection,
              selectionArgs,
              null);

      if (cursor.moveToFirst()) {
        int hasNotification =
            cursor.getInt(cursor.getColumnIndex("RECEBER_NOTIFICACAO"));
        int showLists =
            cursor.getInt(cursor.getColumnIndex("RECEBER_LISTAS"));

        nameField.setText(cursor.getString(cursor.getColumnIndex("NOME")));
        emailField.setText(cursor.getString(cursor.getColumnIndex("EMAIL")));
        notificationCheckBox.setChecked(hasNotification == 1);
        listsCheckBox.setChecked(showLists == 0);

        // For account 0 the boxes show the stored flags but cannot be changed.
        if (accountId == 0) {
          notificationCheckBox.setEnabled(false);
          listsCheckBox.setEnabled(false);
        }
      }

      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return true;
  }

  private void requestNotificationPermission() {
    // Asks only when the permission is not yet granted. Request code 1 is matched in
    // onRequestPermissionsResult.
    if (DrawableLoader.checkSelfPermission(ContasActivity.this, Manifest.permission.POST_NOTIFICATIONS)
        != PackageManager.PERMISSION_GRANTED) {

      ActivityCompat.requestPermissions(ContasActivity.this,
          new String[] { Manifest.permission.POST_NOTIFICATIONS },
          1);
    }
  }

  private void setupActionBar() {
    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    if (mode == 2) this.getSupportActionBar()
        .setTitle(this.getResources().getString(R.string.txt_activity_title_edit_user_account));
  }

  /**
   * Saves the two flags for accountId and leaves name and email untouched.
   */
  private void saveAccount() {
    ContentValues values = new ContentValues();

    String selection = "_id = ?";
    String[] selectionArgs = {String.valueOf(accountId)};

    int receiveNotification = notificationCheckBox.isChecked() ? 1 : 0;
    int receiveLists = listsCheckBox.isChecked() ? 1 : 0;

    values.put("RECEBER_NOTIFICACAO", receiveNotification);
    // Turns the box state back into the stored meaning: a checked hide box gives 1 ^ 1 = 0 for
    // RECEBER_LISTAS, and an unchecked one gives 0 ^ 1 = 1.
    values.put("RECEBER_LISTAS", receiveLists ^ 1); //toggle boolean value

    // When lists are hidden, PRIMEIRA_CARGA_LISTAS_RECEBIDAS is reset to 0.
    if (receiveLists == 1) {
      values.put("PRIMEIRA_CARGA_LISTAS_RECEBIDAS", 0);
    }

    this.getContentResolver()
        .update(
            TableContract.UserAccounts.contentUri,
            values,
            selection,
            selectionArgs);

    startReceiveListsService();

    this.finish();
  }

  public void bindViews() {
    nameField = (EditText) findViewById(R.id.txt_user_account_name);
    emailField = (EditText) findViewById(R.id.txt_user_account_email);
    notificationCheckBox = (CheckBox) findViewById(R.id.show_notification);
    listsCheckBox = (CheckBox) findViewById(R.id.hide_lists);

    notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the box on asks for permission.
        if (isChecked) requestNotificationPermission();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = this.getIntent().getExtras();

    if (extras != null) {
      this.mode = extras.getInt("MODO");
      if (mode == 2) this.accountId = extras.getLong("ID");
    }

    this.setContentView(R.layout.activity_user_account);

    setupActionBar();
    bindViews();

    if (mode == 2) {
      loadAccount();
    } else {
      // The listener is attached in bindViews, so this default also triggers the permission
      // request.
      notificationCheckBox.setChecked(true);
    }

    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = this.getMenuInflater();
    inflater.inflate(R.menu.menu_acoes_abrir_activity, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case android.R.id.home:
        this.finish();
        return true;
      case R.id.action_done:
        // A non-empty name in mode 1 does nothing. An empty name shows an alert and saves nothing.
        if (!nameField.getText().toString().equalsIgnoreCase("")) {
          if (mode != 1) this.saveAccount();
        } else {
          AlertMessageDialog dialog = new AlertMessageDialog();

          dialog.setTitle(this.getResources().getString(R.string.txt_dialog_title));
          dialog.setMessage(this.getResources().getString(R.string.txt_fill_account_name));
          dialog.show(this.getFragmentManager(), "NoticeDialogFragment");
        }

        return super.onOptionsItemSelected(item);
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == 1) {
      // An empty result array, as when the request is interrupted, changes nothing.
      if (grantResults.length > 0) {
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          notificationCheckBox.setChecked(false);

          // When the system says no rationale is needed, as after a permanent denial, the app's
          // own permission dialog is shown.
          if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            PermissionDialogs.showPermissionDialog(this,
                1,
                R.layout.dialog_permission);
          }
        }
      }
    }
  }
}
