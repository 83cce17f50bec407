package br.com.brarilia.shoppinglist.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.barcode.ScannerActivity;
import app.lists2.CategoryListLinker;
import app.ui2.AppPreferences;

import br.com.brarilia.shoppinglist.R;

/**
 * Activity que lê um código de barras e o devolve à activity chamadora
 * É mais simples que BarcodeItemListActivity
 */
public class BarcodeProductActivity extends ScannerActivity {

    // Identificadores dos dados
    private String productName;   // Nome do produto
    /**
     * This stays 0 when the caller does not pass PRODUCT_LIST_ID.
     */
    private long productListId;   // Id da lista de produtos

    private Toolbar toolbar;

    /**
     * Retorna o layout XML desta Activity
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_com_barras_produto;
    }

    /**
     * Inicializa a Activity
     * Recupera dados passados, inicializa os componentes UI
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperar parâmetros passados via Intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This is null when the extra is missing, and the title then stays empty.
            productName = bundle.getString("PRODUCT_NAME");
            productListId = bundle.getLong("PRODUCT_LIST_ID");
        }

        // Recuperar Toolbar e usá-la como ActionBar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupActionBar();
    }

    /**
     * Chamado quando um código de barras foi lido
     * Retorna o código para a activity chamadora via Intent
     * @param barcode código de barras escaneado
     * @param category não usado aqui
     * @param icon imagem (não usada aqui)
     */
    @Override
    protected void onBarcodeScanned(String barcode, String category, Bitmap icon) {
        // Criar resposta
        Intent result = new Intent();
        // Only the barcode is returned. category and icon are ignored, and the caller reads
        // BARCODE on RESULT_OK.
        result.putExtra("BARCODE", barcode);
        setResult(RESULT_OK, result);

        // Fechar esta activity
        finish();
    }

    /**
     * Handler para o botão home (seta voltar)
     * Simplesmente fecha a activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Leaving through home sets no result, so the caller gets RESULT_CANCELED.
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Configura a ActionBar com o nome do produto como título
     * Se habilitado, mostra o nome da lista de produtos como subtítulo
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(productName);

        // Se multiStore e tipos diferentes de produtos estão habilitados, mostrar nome da lista de produtos
        if (AppPreferences.isMultiStore(this) && AppPreferences.allowsDifferentProductsType(this)) {
            CategoryListLinker linker = new CategoryListLinker(this);
            getSupportActionBar().setSubtitle(linker.getById(productListId).getName());
        }
    }
}
