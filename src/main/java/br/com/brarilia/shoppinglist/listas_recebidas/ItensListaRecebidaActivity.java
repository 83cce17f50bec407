package br.com.brarilia.shoppinglist.listas_recebidas;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.lists.ListaMessage;
import app.telriza.ReceivedListDao;
import app.telriza.ShoppingItem;
import app.telriza.ShoppingItemAdapter;
import app.ui.WifiStateBaseActivity;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.itens.RawItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of one received list (extras USUARIO_ID, LISTA_ID); opening it marks the list as seen.
 * The import option copies it into the user's own lists (ReceivedListDao.saveListById).
 */
public class ItensListaRecebidaActivity extends WifiStateBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_lists);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        long userId = getIntent().getLongExtra("USUARIO_ID", 0);
        long listId = getIntent().getLongExtra("LISTA_ID", 0);
        ReceivedListDao dao = new ReceivedListDao(this, userId);
        ListaMessage list = dao.loadList(listId);
        List<ShoppingItem> items = new ArrayList<ShoppingItem>();
        if (list != null) {
            setTitle(list.getNome());
            dao.markListViewed(listId);
            long order = 0;
            for (RawItemList raw : list.getItens()) {
                ShoppingItem item = new ShoppingItem();
                item.setId(order);
                item.setSortOrder(order++);
                item.setKind(1);
                item.setStatus(1);
                item.setName(raw.getNomeProduto());
                item.setUnit(raw.getNomeUnidade() == null ? "" : raw.getNomeUnidade());
                item.setNote(raw.getObservacao() == null ? "" : raw.getObservacao());
                item.setCategory(raw.getNomeCategoria());
                item.setWeight(raw.getQuantidade() == null ? 0 : raw.getQuantidade());
                item.setPrice(raw.getValor() == null ? 0 : raw.getValor());
                item.setTaxRate(raw.getTax() == null ? 0 : raw.getTax());
                item.setTaxable(raw.getHaveTax() == null ? 0 : raw.getHaveTax());
                item.setDiscount(raw.getCoupon() == null ? 0 : raw.getCoupon());
                item.setTaxType(raw.getCouponType() == null ? 0 : raw.getCouponType());
                item.setFractional(raw.getMultiplicarValor() == null ? 0 : raw.getMultiplicarValor());
                if (raw.getFoto() != null) {
                    item.setImage(BitmapFactory.decodeByteArray(raw.getFoto(), 0, raw.getFoto().length));
                }
                items.add(item);
            }
        }
        setListAdapter(new ShoppingItemAdapter(this, items));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_itens_lista_recebida, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.importar_lista_recebida) {
            long listId = getIntent().getLongExtra("LISTA_ID", 0);
            ReceivedListDao dao = new ReceivedListDao(this, getIntent().getLongExtra("USUARIO_ID", 0));
            if (dao.saveListById(listId, String.valueOf(getTitle())) > 0) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
