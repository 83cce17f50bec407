package br.com.brarilia.shoppinglist.softlistcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.account.AccountManager;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.premium.PremiumActivity;
import br.com.brarilia.shoppinglist.usuario.LoginActivity;

/**
 * SoftList Cloud offer: the premium screen opened on the cloud page (feature 1, "softlist_cloud"),
 * whose purchase state comes from the billing client as in PremiumActivity. Without an account a
 * login button is added under the page, since sharing a list needs one.
 */
public class SoftListCloudActivity extends PremiumActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("FEATURE", 1);
        super.onCreate(savedInstanceState);

        if (new AccountManager(this).countAccounts(true) == 0) {
            Button login = new Button(this);
            login.setText(R.string.label_login);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SoftListCloudActivity.this, LoginActivity.class));
                    finish();
                }
            });
            ((ViewGroup) findViewById(R.id.premium_container).getParent()).addView(login);
        }
    }
}
