package br.com.brarilia.shoppinglist.barcode;

import app.barcode.ProductDraft;
import app.dao2.ListInfo;
import app.dao2.ListItemManager;
import app.dao2.ListItemManager2;
import app.lists.ListRepository;
import app.model.Attachment;
import app.model.Invoice;
import app.model.Order;
import app.products.PriceRepository;
import app.products.ProductDetail;
import app.store.StoreDao2;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItemActivity;

import java.text.NumberFormat;
import java.util.List;

/**
 * Activity para gerenciar um item individual da lista de compras via código de barras
 * 
 * Exibe os detalhes do produto escaneado (nome, preço, imagem, quantidade) e permite interação
 */
public class BarcodeItemListActivity extends AbstractBarcodeActivity {

    /**
     * Null until onProductLoaded assigns it or onCreate restores it. Most handlers below
     * dereference it without a check, so they depend on a product having been loaded first.
     */
    private ListInfo model;         // Modelo com dados do item
    private boolean showImages;       // Flag para mostrar/esconder imagens

    // UI Components específicos de item
    private LinearLayout uncheckedLayout;   // Mostra quando item não foi marcado
    private LinearLayout checkedLayout;     // Mostra quando item foi marcado
    private LinearLayout quantityLayout;    // Seção com quantidade e unidade
    private TextView priceText;             // Preço padrão do produto
    private TextView totalText;             // Quantidade do item
    private TextView unitText;              // Unidade de medida
    private LinearLayout contentLayout;     // Layout principal (aparece após carregamento)
    private ImageView itemImage;            // Imagem do produto
    private TextView nameText;              // Nome do produto

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperar flag de mostrar imagens
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the extra is missing, so images stay hidden unless the
            // caller passes SHOW_IMAGES.
            showImages = bundle.getBoolean("SHOW_IMAGES");
        }

        // Inicializar referências UI
        nameText = (TextView) findViewById(R.id.tvItem_titulo);
        priceText = (TextView) findViewById(R.id.tvItem_preco);
        itemImage = (ImageView) findViewById(R.id.ivItem_foto);
        checkedLayout = (LinearLayout) findViewById(R.id.llScannedItem_check);
        quantityLayout = (LinearLayout) findViewById(R.id.llScannedItem_total);
        totalText = (TextView) findViewById(R.id.tvScannedItem_quantidade);
        unitText = (TextView) findViewById(R.id.tvScannedItem_unidade);
        uncheckedLayout = (LinearLayout) findViewById(R.id.llScannedItem_preco);
        contentLayout = (LinearLayout) findViewById(R.id.llScannedItem_conteudo);

        // Controlar visibilidade da imagem baseado no parâmetro recebido
        if (showImages) {
            itemImage.setVisibility(View.VISIBLE);
        } else {
            itemImage.setVisibility(View.GONE);
        }

        setupActionBar();

        // Recuperar estado se houver (rotação de tela)
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, or the model is lost on
            // recreation.
            model = (ListInfo) AppUtils.deserialize(savedInstanceState.getByteArray("ITEM_LIST_MODEL"));
        }

        registerBackHandler();
    }

    /**
     * Configura a ActionBar
     */
    private void setupActionBar() {
        ListRepository repository = new ListRepository(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(repository.getListName());

        // Se multiStore está habilitado, mostrar nome da loja
        if (AppPreferences.isMultiStore(this)) {
            StoreDao2 store = new StoreDao2(this);
            getSupportActionBar().setSubtitle(store.getSelectedStore().getName());
        }
    }

    /**
     * Registra o comportamento do botão voltar
     * Define que ao voltar, deve chamar finishWithResult() para obter status correto
     */
    private void registerBackHandler() {
        OnBackPressedCallback callback =
                new OnBackPressedCallback(true) {

                    @Override
                    public void handleOnBackPressed() {
                        // The result has to be set before finish(), because the caller receives
                        // whatever result is set when the activity closes.
                        finishWithResult();
                        finish();
                    }
                };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Cria um novo item na lista a partir do produto escaneado
     * @param order dados do produto escaneado
     * @return Invoice criado com dados do item
     */
    private Invoice createItem(Order order) {
        ListItemManager2 manager = new ListItemManager2(this);
        return manager.createItem(order);
    }

    private Invoice findExistingItem(Order order) {
        ListItemManager2 manager = new ListItemManager2(this);
        List<Invoice> items = manager.getItems(order.getId());
        // When several items share the product id, only the first one returned is used.
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    private ListInfo loadModel(long itemId) {
        ListItemManager2 manager = new ListItemManager2(this);
        return manager.getItemDetails(itemId);
    }

    private ListInfo addItemFromBarcode(Order order) {
        ListItemManager2 manager = new ListItemManager2(this);
        // Either branch ends with the item's details reloaded by getId, which serves as the
        // item id throughout this class.
        Invoice item = findExistingItem(order);
        if (item == null) {
            item = createItem(order);
        } else {
            // incrementar quantidade
            final boolean sumAmount = AppPreferences.getBooleanOr(this, "BARCODE_SUM_AMOUNT", true);
            if (sumAmount) {
                // The quantity field is the value shown in totalText. With BARCODE_SUM_AMOUNT on
                // (the default), a repeat scan adds one to it, so 2.0 becomes 3.0. With it off,
                // the value is left unchanged.
                item.setQuantity(1.0 + item.getQuantity());
            }
            // These fields are set on the in-memory item before it is passed to the manager, so
            // the manager call receives the updated values.
            long sequence = DatabaseInitializer.getInstance(this).getSequence(item.getUserId());
            item.setSequence(sequence);
            item.setSync(1);
            manager.updateItem(item);
        }

        return manager.getItemDetails(item.getId());
    }

    /**
     * Abre o ItemActivity para editar o item associado ao código de barras
     */
    private void openItemEditor() {
        ListRepository repository = new ListRepository(this);
        long listId = repository.getOrCreateSelectedList();
        Intent intent;
        intent = new Intent(this, ItemActivity.class);
        intent.putExtra("MODO", 2);
        intent.putExtra("ListaID", listId);
        // This is the same id value that finishWithResult returns as ID.
        intent.putExtra("ID", model.getItem().getId());
        intent.putExtra("ORIGEM_EDICAO", 2);
        intent.putExtra("PERMITE_EXCLUIR", true);
        // PRICE_UNIT_ID is only sent when getPriceUnitId is non-null, so the editor has to
        // handle the extra being absent.
        if (model.getItem().getPriceUnitId() != null) {
            intent.putExtra("PRICE_UNIT_ID", model.getItem().getPriceUnitId());
        }
        intent.putExtra("BARCODE", getScanResult().getName());
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    /**
     * Retorna o Id da lista de produtos da loja selecionada
     */
    @Override
    protected long getListId() {
        StoreDao2 store = new StoreDao2(this);
        return store.getSelectedProductsListId();
    }

    /**
     * Notifica a alteração do item, agenda a sincronização e atualiza a lista
     */
    @Override
    protected void onScanResultReady(ProductDraft result) {
        ListRepository repository = new ListRepository(this);
        long listId = repository.getOrCreateSelectedList();
        ListItemManager manager = new ListItemManager(this, listId);

        // This relies on model being set. Both notify ids come from the item's listId and
        // id.
        tracker.sendItem(model.getItem().getListId(), model.getItem().getId());
        AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
        manager.refresh(2);
    }

    /**
     * Abre o editor do item quando ele ainda não foi marcado
     * @param view
     */
    @Override
    protected void onScanButtonClicked(View view) {
        // The editor only opens while the scan result is not active. Once the item is marked, the
        // button does nothing.
        if (!getScanResult().isActive()) {
            openItemEditor();
        }
    }

    @Override
    protected void onRetryScan() {
        // The task ignores its parameters, and the empty array only satisfies the varargs
        // signature.
        new InsertBarcodeItemTask().execute(new String[0]);
    }

    @Override
    protected void onProductLoaded(ProductDraft scan) {
        // The assignment happens inside the condition, so model is replaced even when the result
        // is null. markProductDeleted runs only for a non-null model.
        if ((model = addItemFromBarcode(scan.getProduct().getProduct())) != null) {
            // item salvo - atualizar o produto
            PriceRepository repository = new PriceRepository(this);
            repository.markProductDeleted(scan.getProduct().getProduct().getId());
        }
    }

    /**
     * Retorno do editor do item (p.e. ITEM_EXCLUIDO)
     * Recarrega os dados do item afetado para refletir mudanças
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is only read when the result is RESULT_OK. Without ITEM_EXCLUIDO the item is
        // reloaded; with it, the scan is shown as marked and no reload happens.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (!data.hasExtra("ITEM_EXCLUIDO")) {
                new ReloadItemListTask().execute(new String[0]);
                return;
            }
            getScanResult().setActive(true);
            updateResultView(getScanResult());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This must use the same key that onCreate reads back.
        outState.putByteArray("ITEM_LIST_MODEL", AppUtils.serialize(model));
    }

    /**
     * Atualiza a UI para mostrar um item
     * Item marcado: esconde preço e quantidade
     * Item não marcado: mostra preço e quantidade
     * @param result ProductDraft com dados a exibir
     */
    @Override
    protected void updateResultView(ProductDraft result) {
        // Formatting follows the device locale. For example, 1.5 is shown as "1,5" in a Portuguese
        // locale.
        NumberFormat format = NumberFormat.getInstance(getResources().getConfiguration().locale);
        Attachment attachment = result.getProduct().getPrice();

        nameText.setText(result.getProduct().getProduct().getName());

        // Se o item foi marcado
        if (result.isActive()) {
            uncheckedLayout.setVisibility(View.GONE);
            checkedLayout.setVisibility(View.VISIBLE);
            quantityLayout.setVisibility(View.GONE);
        } // senão, exibe preço e permite editar
        else {
            checkedLayout.setVisibility(View.GONE);
            uncheckedLayout.setVisibility(View.VISIBLE);
            quantityLayout.setVisibility(View.VISIBLE);
            priceText.setText(result.getProduct().getStore().getText());
        }

        // Mostrar quantidade e unidade do item
        totalText.setText(format.format(model.getItem().getQuantity()));
        unitText.setText(model.getList().getBody());

        // atualizar a imagem, se houver
        if (attachment != null) {
            itemImage.setImageBitmap(AppUtils.decodeBitmap(attachment.getContent()));
        } else {
            // Without an attachment, a fixed drawable replaces any previous image.
            itemImage.setImageResource(R.drawable.ic_stat_notify_img);
        }
        // isShown also checks the ancestors. The content only becomes visible after the first
        // successful update.
        if (!contentLayout.isShown()) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retorna o resultado para a activity chamadora
     * Se o item não foi marcado, devolve o Id para reposicionar a lista
     */
    private void finishWithResult() {
        // The null check covers leaving before any scan. When the result is active or absent, no
        // result is set and the caller gets RESULT_CANCELED.
        if (getScanResult() != null && !getScanResult().isActive()) {
            Intent intent = new Intent();
            intent.putExtra("ID", model.getItem().getId());
            intent.putExtra("REPOSICIONAR", true);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Trata o botão home da ActionBar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finishWithResult();
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * AsyncTask para recarregar dados de um item após edição
     * e remontar o objeto ProductDraft 
     */
    class ReloadItemListTask extends AsyncTask<String, Void, ProductDraft> {

        /**
         * Recarrega o item do BD e atualiza o produto do resultado
         */
        @Override
        protected ProductDraft doInBackground(String... params) {
            // This runs on a background thread and reassigns model. The product is then looked up
            // by the reloaded item's productId.
            model = loadModel(model.getItem().getId());
            ProductDetail res = findProductById(model.getItem().getProductId());
            getScanResult().setProduct(res);
            return getScanResult();
        }

        @Override
        protected void onPostExecute(ProductDraft result) {
            super.onPostExecute(result);
            updateResultView(result);
        }
    }

    /**
     * AsyncTask para gravar o item no banco em background
     */
    class InsertBarcodeItemTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // The stored row is ticked and flagged for sync as the list ticks it, leaving the columns
            // a sync may have set since the read. A value greater than zero counts as success.
            ListItemManager manager = new ListItemManager(BarcodeItemListActivity.this,
                    new ListRepository(BarcodeItemListActivity.this).getOrCreateSelectedList());
            return manager.setItemChecked(model.getItem().getId(), true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Marking, notifying and syncing happen only on success. Otherwise the scan stays
            // unmarked and an error toast is shown.
            if (result > 0) {
                // marcar item na lista
                getScanResult().setActive(true);
                updateResultView(getScanResult());
                
                tracker.sendItem(model.getItem().getListId(), model.getItem().getId());
                // disparar sincronização
                AppUtils.enqueueSyncWork(BarcodeItemListActivity.this, AppUtils.getUserId(BarcodeItemListActivity.this));
            } else {
                Toast.makeText(BarcodeItemListActivity.this,
                        getString(R.string.err_db_opensql_default), Toast.LENGTH_LONG).show();
            }
        }
    }

}
