package br.com.brarilia.shoppinglist.barcode;

import app.barcode.ProductDraft;
import app.lists2.CategoryListLinker;
import app.model.Attachment;
import app.model.Order;
import app.products.PriceRepository;
import app.products.ProductDetail;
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

import androidx.activity.OnBackPressedCallback;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.produtos.ProdutoActivity;

import java.text.NumberFormat;

/**
 * Activity para gerenciar escaneamento de códigos de barras na lista de produtos
 * Similar ao BarcodeItemListActivity, mas especializada para produtos
 */
public class BarcodeProductListActivity extends AbstractBarcodeActivity {

    // UI Components
    private LinearLayout uncheckedLayout;   // Mostra quando produto não foi marcado
    private LinearLayout checkedLayout;     // Mostra quando produto foi marcado
    private TextView priceText;             // Preço do produto
    private LinearLayout contentLayout;     // Layout principal (visível após carregamento)
    private ImageView itemImage;            // Imagem do produto
    private TextView nameText;              // Nome do produto

    // Dados
    private long productListId;             // Id da lista de produtos
    private boolean showImages;             // Se mostra imagens
    private LinearLayout detailLayout;      // Layout com detalhes do produto

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperar dados da Intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The list id defaults to 0 and the image flag to false when the extras are missing.
            productListId = bundle.getLong("PRODUCT_LIST_ID");
            showImages = bundle.getBoolean("SHOW_IMAGES");
        }

        nameText = (TextView) findViewById(R.id.tvItem_titulo);
        priceText = (TextView) findViewById(R.id.tvItem_preco);
        itemImage = (ImageView) findViewById(R.id.ivItem_foto);
        checkedLayout = (LinearLayout) findViewById(R.id.llScannedItem_check);
        // The ids map differently from BarcodeItemListActivity: here llScannedItem_total is the
        // unmarked layout and llScannedItem_preco is the detail layout.
        uncheckedLayout = (LinearLayout) findViewById(R.id.llScannedItem_total);
        detailLayout = (LinearLayout) findViewById(R.id.llScannedItem_preco);
        contentLayout = (LinearLayout) findViewById(R.id.llScannedItem_conteudo);

        // Controlar visibilidade de imagem
        if (showImages) {
            itemImage.setVisibility(View.VISIBLE);
        } else {
            itemImage.setVisibility(View.GONE);
        }

        setupActionBar();
        registerBackHandler();
    }

    /**
     * Registra handler para botão voltar (mesmo padrão do BarcodeItemListActivity)
     */
    private void registerBackHandler() {
        OnBackPressedCallback callback =
                new OnBackPressedCallback(true) {

                    @Override
                    public void handleOnBackPressed() {
                        // The result is set before finish() so the caller receives it.
                        finishWithResult();
                        finish();
                    }
                };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Atualiza o produto escaneado na lista de produtos
     * @param order dados do produto escaneado
     * @return resultado da operação
     */
    private int addProductFromItem(Order order) {
        PriceRepository repository = new PriceRepository(this);
        // The caller discards this return value.
        return repository.deactivateProduct(order.getId());
    }

    /**
     * Retorna o Id da lista de produtos
     */
    @Override
    protected long getListId() {
        // The list comes from the intent extra, not from the selected store as in
        // BarcodeItemListActivity.
        return productListId;
    }

    /**
     * Chamado quando um produto foi atualizado
     * Envia pedido de sincronização e notifica listeners
     */
    @Override
    protected void onScanResultReady(ProductDraft result) {
        // sincronizar dados
        AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
        // This notifies observers of the products URI so they reload the changed row.
        getContentResolver().notifyChange(TableContract.Products.sqlUri, null);
    }

    @Override
    protected void onScanButtonClicked(View view) {
        if (!getScanResult().isActive()) {
            openProductEditor();
        }
    }

    @Override
    protected void onRetryScan() {
        new InsertBarcodeProductTask().execute(new String[0]);
    }

    @Override
    public int getHelpMessage() {
        return R.string.barcode_products_help_message;
    }

    /**
     * Abre ProdutoActivity para editar o produto associado ao código de barras escaneado
     * 
     * Intent flow:
     * - MODO = 2 (editar)
     * - ID = Id do produto
     * - PRODUCTS_LIST_ID = Id da lista de produtos
     */
    private void openProductEditor() {
        Intent intent;
        intent = new Intent(this, ProdutoActivity.class);
        intent.putExtra("MODO", 2);
        // The product is identified by its id, the same value returned as ID in
        // finishWithResult.
        intent.putExtra("ID", getScanResult().getProduct().getProduct().getId());
        intent.putExtra("PRODUCTS_LIST_ID", productListId);
        startActivityForResult(intent, 1);
    }

    /**
     * Chamada após ProdutoActivity retornar
     * Recarrega o produto com dados atualizados
     * Se o produto foi excluído, atualiza UI
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reload happens only on RESULT_OK without ITEM_EXCLUIDO. A deletion just shows the
        // product as marked.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (!data.hasExtra("ITEM_EXCLUIDO")) {
                new ReloadProductListTask().execute(new String[0]);
                return;
            }
            // O produto foi excluído no editor
            getScanResult().setActive(true);
            updateResultView(getScanResult());
        }
    }

    /**
     * Update UI para exibir um produto
     * Produto marcado: esconde o preço
     * Produto não marcado: mostra o preço
     */
    @Override
    protected void updateResultView(ProductDraft result) {
        NumberFormat.getInstance(getResources().getConfiguration().locale);
        Attachment attachment = result.getProduct().getPrice();

        // Exibir nome do produto
        nameText.setText(result.getProduct().getProduct().getName());

        // Se produto foi marcado - esconder detalhes
        if (result.isActive()) {
            detailLayout.setVisibility(View.GONE);
            checkedLayout.setVisibility(View.VISIBLE);
            uncheckedLayout.setVisibility(View.GONE);
        } // senão, mostrar preço e opções
        else {
            checkedLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            uncheckedLayout.setVisibility(View.VISIBLE);
            // The price text is only updated in the unmarked state, so a marked product keeps its
            // previous text.
            priceText.setText(result.getProduct().getStore().getText());
        }

        // atualizar a imagem, se houver
        if (attachment != null) {
            itemImage.setImageBitmap(AppUtils.decodeBitmap(attachment.getContent()));
        } else {
            itemImage.setImageResource(R.drawable.ic_stat_notify_img);
        }
        if (!contentLayout.isShown()) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ao retornar da Activity com um resultado, especifica o Id do produto
     * A Activity chamadora pode usar isso para reposicionar
     */
    private void finishWithResult() {
        // A result is only set for a loaded, unmarked product, so the caller can reposition to it.
        if (getScanResult() != null && !getScanResult().isActive()) {
            Intent intent = new Intent();
            intent.putExtra("ID", getScanResult().getProduct().getProduct().getId());
            intent.putExtra("REPOSICIONAR", true);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_com_barras_produto_detalhe;
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Se multiStore e tipos diferentes de produtos estão habilitados, mostrar nome da lista de produtos
        if (AppPreferences.isMultiStore(this) && AppPreferences.allowsDifferentProductsType(this)) {
            CategoryListLinker linker = new CategoryListLinker(this);
            getSupportActionBar().setSubtitle(linker.getById(productListId).getName());
        }
    }

    /**
     * Handler para o botão home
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
     * AsyncTask que recarrega o produto
     * Busca o produto atualizado no banco
     */
    class ReloadProductListTask extends AsyncTask<String, Void, ProductDraft> {

        /**
         * Recarrega o produto do BD e atualiza o resultado
         */
        @Override
        protected ProductDraft doInBackground(String... params) {
            // The product is reloaded by id on a background thread, and the shared scan
            // result is updated in place.
            ProductDetail res = findProductById(getScanResult().getProduct().getProduct().getId());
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
     * AsyncTask que atualiza o produto na lista de produtos
     */
    class InsertBarcodeProductTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The deactivateProduct result is ignored. onPostExecute marks the product active
            // whatever that result is.
            addProductFromItem(getScanResult().getProduct().getProduct());
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Marcar como ativo e recarregar view
            getScanResult().setActive(true);
            updateResultView(getScanResult());
            
            AppUtils.enqueueSyncWork(BarcodeProductListActivity.this, AppUtils.getUserId(BarcodeProductListActivity.this));
        }
    }

    /**
     * Chamado quando o produto escaneado foi carregado
     * @param scan resultado da leitura
     */
    @Override
    protected void onProductLoaded(ProductDraft scan) {
        // Obter produto do resultado
        Order product = scan.getProduct().getProduct();

        // Only unmarked products with active 0 are written. Any other active value leaves the
        // database untouched.
        if (!scan.isActive()) {
            // Produto não marcado com status zero: gravar com status 1 na lista de produtos
            if (product.getActive() == 0) {
                PriceRepository repository = new PriceRepository(this);

                // The list id must be set before updateProduct so the write targets this activity's
                // list. The active flag is changed on the object before the update so that 1 is
                // what gets stored.
                repository.setListId(productListId);
                product.setActive(1);
                repository.updateProduct(product);
            }
        }
    }
}
