package app.barcode;

import app.common.StatusResponse;

/**
 * Reply of the barcode lookup: the server code and, when found, the barcode data.
 */
public class GetBarcodeResponse extends StatusResponse {

    private BarcodeData barcodeData;

    public BarcodeData getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(BarcodeData barcodeData) {
        this.barcodeData = barcodeData;
    }
}
