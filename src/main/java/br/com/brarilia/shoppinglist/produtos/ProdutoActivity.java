package br.com.brarilia.shoppinglist.produtos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.barcode.BarcodeLookup;
import app.model.Order;
import app.products.PriceRepository;
import app.products.ProductDetail;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.barcode.BarcodeProductActivity;

/**
 * Product editor opened from the barcode product screen (extras MODO 2, ID = product id,
 * PRODUCTS_LIST_ID). Saving renames the product; deleting marks it deleted and answers
 * ITEM_EXCLUIDO. A code read by the barcode button is linked to the product. Database work runs off
 * the main thread.
 */
public class ProdutoActivity extends AppCompatActivity {

    private EditText nameText;
    private Order product;
    private long productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produto);

        nameText = (EditText) findViewById(R.id.produto_nome);
        Button saveButton = (Button) findViewById(R.id.produto_salvar);
        Button deleteButton = (Button) findViewById(R.id.produto_excluir);
        Button barcodeButton = (Button) findViewById(R.id.produto_codigo_barras);

        productId = getIntent().getLongExtra("ID", 0L);
        final long productsListId = getIntent().getLongExtra("PRODUCTS_LIST_ID", 0L);
        final PriceRepository repository = new PriceRepository(this);
        repository.setListId(productsListId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ProductDetail detail = repository.findDetailById(productId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (detail != null) {
                            product = detail.getProduct();
                            nameText.setText(product.getName());
                        }
                    }
                });
            }
        }).start();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = nameText.getText().toString().trim();
                if (product == null || name.isEmpty()) {
                    nameText.setError(getString(R.string.barcode_product_name_required));
                    return;
                }
                product.setName(name);
                product.setNormalizedName(AppUtils.normalizeSearchText(ProdutoActivity.this, name));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        repository.updateProduct(product);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent result = new Intent();
                                result.putExtra("ID", productId);
                                setResult(RESULT_OK, result);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        repository.deactivateProduct(productId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent result = new Intent();
                                result.putExtra("ID", productId);
                                result.putExtra("ITEM_EXCLUIDO", true);
                                setResult(RESULT_OK, result);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        });

        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProdutoActivity.this, BarcodeProductActivity.class);
                i.putExtra("PRODUCT_NAME", nameText.getText().toString());
                i.putExtra("PRODUCT_LIST_ID", productsListId);
                startActivityForResult(i, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            new BarcodeLookup(this).createBarcode(data.getStringExtra("BARCODE"), productId);
        }
    }
}
