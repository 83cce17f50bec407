package br.com.brarilia.shoppinglist.listas_recebidas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.account.Account;
import app.account.AccountManager;
import app.telriza.ReceivedListDao;
import app.telriza.ShoppingListSummary;
import app.telriza.ShoppingListSummaryAdapter;
import app.ui.WifiStateBaseActivity;

import br.com.brarilia.shoppinglist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per account that receives lists, with the count of lists not seen yet; a row opens that
 * account's received lists.
 */
public class ListasRecebidasPorContaActivity extends WifiStateBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_lists);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<ShoppingListSummary> items = new ArrayList<ShoppingListSummary>();
        ReceivedListDao dao = new ReceivedListDao(this);
        for (Account account : (List<Account>) new AccountManager(this).listAccounts(1)) {
            ShoppingListSummary summary = new ShoppingListSummary();
            summary.setId(account.getId());
            summary.setTitle(account.getCredenciais().getName());
            summary.setSubtitle(account.getCredenciais().getEmail());
            summary.setPendingCount(dao.countPendingForUser(account.getId()));
            summary.setItemCount(new ReceivedListDao(this, account.getId()).loadTelriZa().size());
            items.add(summary);
        }
        setListAdapter(new ShoppingListSummaryAdapter(this, items));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(this, ListasRecebidasActivity.class);
        intent.putExtra("USUARIO_ID", id);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
