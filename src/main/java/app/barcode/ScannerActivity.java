package app.barcode;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.ui.DefaultThemeActivity;

import br.com.brarilia.shoppinglist.R;

/**
 * Stand-in for the camera barcode scanner (the scanning library is not in the recovered code):
 * the screen shows a field where the code is typed, and "OK" hands it to onBarcodeScanned with
 * the format "MANUAL" and no image. The layout given by getLayoutResId must hold
 * scanner_input_layout, scanner_code and scanner_ok.
 */
public abstract class ScannerActivity extends DefaultThemeActivity {

    private View inputLayout;
    private EditText codeText;
    private ToneGenerator beepTone;

    protected abstract int getLayoutResId();

    protected abstract void onBarcodeScanned(String code, String format, Bitmap bitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As a View: the base's setContentView(int) sets the layout's toolbar as the action bar, and the
        // subclasses' own setSupportActionBar on it would then keep that first title over theirs.
        setContentView(getLayoutInflater().inflate(getLayoutResId(), null));
        inputLayout = findViewById(R.id.scanner_input_layout);
        codeText = (EditText) findViewById(R.id.scanner_code);
        Button okButton = (Button) findViewById(R.id.scanner_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeText.getText().toString().trim();
                if (!code.isEmpty()) {
                    onBarcodeScanned(code, "MANUAL", null);
                }
            }
        });
    }

    /**
     * Ready for the next code.
     */
    protected void startScanner() {
        codeText.setText("");
        showScanLayout(true);
        codeText.requestFocus();
    }

    protected void showScanLayout(boolean show) {
        inputLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Beep type 0 short, other values normal (2, silent, is never passed here).
     */
    protected void playBeep(int beepType) {
        try {
            if (beepTone == null) {
                beepTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            beepTone.startTone(ToneGenerator.TONE_PROP_BEEP, beepType == 0 ? 100 : 200);
        } catch (RuntimeException e) {
            // no audio device
        }
    }

    @Override
    protected void onDestroy() {
        if (beepTone != null) {
            beepTone.release();
            beepTone = null;
        }
        super.onDestroy();
    }
}
