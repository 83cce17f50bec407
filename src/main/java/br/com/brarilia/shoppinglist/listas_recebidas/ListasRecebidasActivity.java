package br.com.brarilia.shoppinglist.listas_recebidas;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.lists.ListaMessage;
import app.telriza.MessageAdapter;
import app.telriza.MessageItem;
import app.telriza.ReceivedListDao;
import app.telriza.ReceivedListSelectionCallback;
import app.ui.WifiStateBaseActivity;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;

import br.com.brarilia.shoppinglist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists received by one account (extra USUARIO_ID), newest first. A row opens its items; the
 * contextual mode opens or deletes the checked lists.
 */
public class ListasRecebidasActivity extends WifiStateBaseActivity implements ConfirmDialog.ConfirmListener {

    private long userId;
    private ReceivedListSelectionCallback selectionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_lists);

        userId = getIntent().getLongExtra("USUARIO_ID", 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        selectionCallback = new ReceivedListSelectionCallback(this, getListView(), userId);
        getListView().setMultiChoiceModeListener(selectionCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLists();
    }

    private void loadLists() {
        List<MessageItem> items = new ArrayList<MessageItem>();
        for (ListaMessage list : new ReceivedListDao(this, userId).loadTelriZa()) {
            MessageItem item = new MessageItem();
            item.setType(1);
            item.setId(list.getId());
            item.setText(list.getNome());
            item.setSender(list.getRemetente());
            item.setDate(list.getData());
            item.setRead(list.getVisualizada() != null && list.getVisualizada());
            items.add(item);
        }
        setListAdapter(new MessageAdapter(this, items));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(this, ItensListaRecebidaActivity.class);
        intent.putExtra("USUARIO_ID", userId);
        intent.putExtra("LISTA_ID", id);
        startActivity(intent);
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        List<Long> ids = new ArrayList<Long>();
        for (long id : getListView().getCheckedItemIds()) {
            ids.add(id);
        }
        new ReceivedListDao(this, userId).deleteListsById(ids);
        if (selectionCallback.getActionMode() != null) {
            selectionCallback.getActionMode().finish();
        }
        loadLists();
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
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
