/*
 * Runs barcode work off the main thread. The integer extra ACAO selects the path: 1 submits a
 * serialized BarcodeData, 2 looks up a UPC's description and submits it, and any other value does
 * nothing. Both paths give a BarcodeApiClient the current user id and pass PRIORITY, default 1, as
 * the attempt count.
 */
package br.com.brarilia.shoppinglist.barcode;

import app.barcode.BarcodeApiClient;
import app.barcode.BarcodeData;
import app.barcode.BarcodeLookup;
import app.ui2.AppUtils;

import android.app.IntentService;
import android.content.Intent;

/**
 * Serviço que processa códigos de barras em segundo plano
 */
public class BarcodeService extends IntentService {

    public BarcodeService() {
        super("BarcodeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        synchronized (this) {
            // A missing ACAO reads as 0, which matches no case, so the intent is ignored.
            int action = intent.getIntExtra("ACAO", 0);
            switch (action) {
                case 1: {
                    handleSavedData(intent);
                    break;
                }
                case 2: {
                    handleLookup(intent);
                    break;
                }
            }
        }
    }

    private void handleLookup(Intent intent) {
        try {
            // recuperar dados da execução
            String barcode = intent.getStringExtra("UPC");
            int attempts = intent.getIntExtra("PRIORITY", 1);

            BarcodeLookup lookup = new BarcodeLookup(this);
            String description = lookup.fetchDescription(barcode);
            // Returning here skips the API client entirely, so only barcodes with a description
            // get submitted.
            if (description.equalsIgnoreCase("")) { // não encontrado;
                return;
            }

            BarcodeData data = new BarcodeData();
            data.setUpc(barcode);
            data.setDescription(description);
            // The lookup supplies only a description, so the category is sent empty.
            data.setCategory("");

            BarcodeApiClient client = new BarcodeApiClient(this);
            client.setUserId(AppUtils.getUserId(this));
            client.addBarcode(data, attempts);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSavedData(Intent intent) {
        try {
            // If the bytes are not a serialized BarcodeData, the cast throws and the catch below
            // absorbs it.
            BarcodeData data = (BarcodeData) AppUtils.deserialize(intent.getByteArrayExtra("BARCODE_DATA"));

            int attempts = intent.getIntExtra("PRIORITY", 1);
            BarcodeApiClient client = new BarcodeApiClient(this);
            client.setUserId(AppUtils.getUserId(this));
            client.addBarcode(data, attempts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
