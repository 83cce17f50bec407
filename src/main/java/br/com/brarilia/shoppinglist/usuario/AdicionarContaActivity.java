package br.com.brarilia.shoppinglist.usuario;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

/**
 * Adds an account: the user either logs in to an existing account (LoginActivity, MODO 1) or
 * creates a new one (CriarContaActivity). Either way this screen closes when that screen does,
 * and with RESETAR_LOADERS the screens reload once the account is added.
 */
public class AdicionarContaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_conta);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.loginButton).setOnClickListener(view -> {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("MODO", 1);
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.createAccountButton).setOnClickListener(view ->
                startActivityForResult(new Intent(this, CriarContaActivity.class), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && getIntent().getBooleanExtra("RESETAR_LOADERS", false)) {
            AppUtils.sendResetLoadersBroadcast(this);
        }
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
