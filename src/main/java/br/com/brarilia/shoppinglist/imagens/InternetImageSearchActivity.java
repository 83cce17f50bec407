package br.com.brarilia.shoppinglist.imagens;

import imagedb.ImageDao;
import imagedb.SearchResultItem;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.products.ProductRecord;

import br.com.brarilia.shoppinglist.R;

/**
 * Internet image search for a product (extras PRODUTO_ID, NOME). The field starts with the product
 * name; a tap on a result shows it in ImageDetailDialog, and its positive choice saves the picture
 * as the product's image and returns RESULT_OK.
 */
public class InternetImageSearchActivity extends AppCompatActivity implements ImageDetailDialog.DialogListener {

    private long productId;
    private EditText searchEdit;
    private ProductImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_image_search);

        productId = getIntent().getLongExtra("PRODUTO_ID", 0);
        searchEdit = findViewById(R.id.image_search_edit);
        GridView grid = findViewById(R.id.image_search_grid);
        adapter = new ProductImageAdapter(this, new ArrayList());
        grid.setAdapter(adapter);

        if (savedInstanceState == null) {
            searchEdit.setText(getIntent().getStringExtra("NOME"));
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.image_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageDetailDialog dialog = new ImageDetailDialog();
                dialog.setItem(adapter.getItem(position));
                dialog.show(getFragmentManager(), "ImageDetailDialog");
            }
        });
    }

    private void search() {
        String query = searchEdit.getText().toString().trim();
        if (query.length() == 0) {
            searchEdit.setError(getString(R.string.image_search_required));
            return;
        }
        new SearchTask(query).execute();
    }

    class SearchTask extends AsyncTask<Void, Void, List<SearchResultItem>> {

        private final String query;

        SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected List<SearchResultItem> doInBackground(Void... params) {
            return new ImageSearchService(InternetImageSearchActivity.this).search(query);
        }

        @Override
        protected void onPostExecute(List<SearchResultItem> results) {
            adapter.setItems(results);
            if (results.isEmpty()) {
                Toast.makeText(InternetImageSearchActivity.this, R.string.image_search_empty, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDialogPositive(ImageDetailDialog dialog) {
        // The picture is the thumbnail, or the full image chosen in the detail screen; until one
        // has arrived there is nothing to save.
        if (dialog.getBitmap() == null) {
            return;
        }
        ProductRecord product = new ProductRecord(this);
        if (product.load(productId)) {
            product.setImage(new ImageDao(this).createImageFromBitmap(dialog.getBitmap()));
            product.update();
        }
        dialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDialogNegative(ImageDetailDialog dialog) {
    }
}
