package br.com.brarilia.shoppinglist.usuario;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.brarilia.shoppinglist.R;

/**
 * Adds an account: the user either logs in to an existing account (LoginActivity, MODO 1) or
 * creates a new one (CriarContaActivity). Either way this screen closes.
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
            startActivity(intent);
            finish();
        });
        findViewById(R.id.createAccountButton).setOnClickListener(view -> {
            startActivity(new Intent(this, CriarContaActivity.class));
            finish();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
