package app.barcode;

import android.content.Context;
import android.content.Intent;

import app.barcodes.Barcode;
import app.model.Criteria;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.barcode.BarcodeService;

/**
 * Local side of the barcode lookup (CODIGO_BARRAS through app.barcodes.Barcode) and the hand-off
 * of codes to BarcodeService. A barcode row is answered as a Criteria: owner id = barcode id,
 * parent id = product id, label = code.
 */
public class BarcodeLookup {

    private Context context;

    public BarcodeLookup(Context context) {
        this.context = context;
    }

    /**
     * The code's row among the products of the given products list, or null.
     */
    public Criteria findByCode(long listId, String upc) {
        Barcode barcode = new Barcode(context);
        long barcodeId = barcode.findIdByCodeAndList(upc, listId);
        if (barcodeId == 0L || !barcode.loadById(barcodeId)) {
            return null;
        }
        return toCriteria(barcode);
    }

    /**
     * Links the code to the product with a new CODIGO_BARRAS row; null if the insert fails.
     */
    public Criteria createBarcode(String upc, long productId) {
        Barcode barcode = new Barcode(context);
        barcode.setCode(upc);
        barcode.setProductId(productId);
        long id = barcode.insert();
        if (id < 0L) {
            return null;
        }
        barcode.setId(id);
        return toCriteria(barcode);
    }

    /**
     * Shares a code the user named with the barcode service (product name as description, the
     * product's category as category).
     */
    public void saveBarcode(String upc, String productName, String categoryName, int priority) {
        BarcodeData data = new BarcodeData();
        data.setUpc(upc);
        data.setDescription(productName);
        data.setCategory(categoryName);
        startBarcodeService(data, priority);
    }

    /**
     * Description of the code from an outside product database; "" when not found. The outside
     * source is not part of the recovered code, so every code is "not found" here.
     */
    public String fetchDescription(String upc) {
        return "";
    }

    public void startBarcodeService(BarcodeData data, int priority) {
        Intent intent = new Intent(context, BarcodeService.class);
        intent.putExtra("ACAO", 1);
        intent.putExtra("BARCODE_DATA", AppUtils.serialize(data));
        intent.putExtra("PRIORITY", priority);
        context.startService(intent);
    }

    private Criteria toCriteria(Barcode barcode) {
        Criteria criteria = new Criteria();
        criteria.setOwnerId(barcode.getId());
        criteria.setParentId(barcode.getProductId());
        criteria.setLabel(barcode.getCode());
        return criteria;
    }
}
