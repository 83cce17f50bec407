package br.com.brarilia.shoppinglist.imagens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.device.BitmapUtils;

import br.com.brarilia.shoppinglist.R;

/**
 * Full-size view of an image search result (extras TITLE, THUMBNAIL_LINK, DISPLAY_LINK,
 * IMAGE_LINK, CONTEXT_LINK). Choosing it returns the image bytes in BITMAP.
 */
public class InternetImageSearchDetailActivity extends AppCompatActivity {

    private Bitmap bitmap;
    private Target target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_image_detail);

        final ImageView imageView = (ImageView) findViewById(R.id.image_detail);
        final Button useButton = (Button) findViewById(R.id.image_use_button);
        ((TextView) findViewById(R.id.image_title)).setText(getIntent().getStringExtra("TITLE"));
        ((TextView) findViewById(R.id.image_link)).setText(getIntent().getStringExtra("DISPLAY_LINK"));
        useButton.setEnabled(false);

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap loaded, Picasso.LoadedFrom from) {
                bitmap = loaded;
                imageView.setImageBitmap(loaded);
                useButton.setEnabled(true);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        };
        Picasso.with(this).load(getIntent().getStringExtra("IMAGE_LINK")).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(target);

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("BITMAP", BitmapUtils.toByteArray(bitmap));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
