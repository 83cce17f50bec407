package br.com.brarilia.framework.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

import app.device.BitmapUtils;

import br.com.brarilia.shoppinglist.R;

/**
 * Crops the image of the intent's data Uri: shows it with a square crop frame (drag moves it, a
 * pinch sizes it) and returns the part inside the frame, at most OUTPUT_SIZE pixels a side, as PNG
 * bytes in the extra BITMAP. Saving is in the action bar and in the button panel (R.id.buttonPanel),
 * which subclasses may hide. Subclasses give the frame colour.
 */
public abstract class CropImageActivity extends AppCompatActivity {

    private static final int INPUT_SIZE = 2048;
    private static final int OUTPUT_SIZE = 512;

    private CropImageView cropView;

    protected abstract int getColorResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        cropView = findViewById(R.id.crop_image_view);
        cropView.setFrameColor(ContextCompat.getColor(this, getColorResId()));
        Bitmap bitmap = loadImage(getIntent().getData());
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView.setImageBitmap(bitmap);

        findViewById(R.id.crop_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    /**
     * Decodes the image, halving it while its longer side exceeds INPUT_SIZE; null when it cannot
     * be read.
     */
    private Bitmap loadImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > INPUT_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void crop() {
        Bitmap cropped = cropView.getCroppedBitmap();
        if (cropped.getWidth() > OUTPUT_SIZE) {
            cropped = Bitmap.createScaledBitmap(cropped, OUTPUT_SIZE, OUTPUT_SIZE, true);
        }
        Intent result = new Intent();
        result.putExtra("BITMAP", BitmapUtils.toByteArray(cropped));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.salvar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_salvar) {
            crop();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
