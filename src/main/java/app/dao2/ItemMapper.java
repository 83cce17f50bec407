/*
 * Turns rows of joined item queries into item objects and computes an item's price. Each read
 * method reads the cursor's current row by column name and fills one of three item shapes. One is
 * a display row with a decoded picture, one is a full item with raw picture bytes and price
 * options, and one is a raw record that keeps flags as ints and both pictures. No read method
 * moves the cursor, so the caller positions it first. The price methods are plain arithmetic and
 * share no state with the readers.
 */
package app.dao2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.itens.RawItemList;
import br.com.brarilia.shoppinglist.shared.ItemList;

public class ItemMapper {

    /**
     * Used only by readItemList, to decode the picture into a Bitmap.
     */
    private Context context;

    public ItemMapper(Context context) {
        this.context = context;
    }

    /**
     * Gives the full price with the discount and tax steps applied, by delegating with adjust set
     * to false.
     */
    public double calculatePrice(double price1unit, double price1quantity, boolean multiply,
                                 boolean discount, double discountPercent,
                                 int discountType, boolean tax, double taxPercent) {
        return calculatePriceWithAdjustments(price1unit, price1quantity, multiply,
                discount, discountPercent, discountType, tax, taxPercent, false);
    }

    /**
     * Starts from price1quantity, which is taken as the total unless multiply is set. With
     * multiply set, the total is the quantity times price1unit, rounded to 2 places. The discount
     * step then runs before the tax step, so tax is charged on the discounted amount. Example:
     * unit 2.50, quantity 3 and multiply give 7.50. Discount type 1 with 1.00 then gives 6.50, and
     * tax 0.1 adds 0.65 for 7.15.
     */
    public double calculatePriceWithAdjustments(double price1unit, double price1quantity, boolean multiply,
                                 boolean discount, double discountPercent,
                                 int discountType, boolean tax, double taxPercent, boolean adjust) {
        double totalPrice = price1quantity;
        if (multiply) {
            totalPrice = AppUtils.roundDouble(price1quantity * price1unit, 2);
        }

        // With adjust set, the base total is returned before any discount or tax, so those
        // arguments are ignored.
        if (adjust) {
            return totalPrice;
        }

        // Needs both the flag and a positive discountPercent; a zero or negative value leaves the
        // total unchanged.
        if (discount) {
            if (discountPercent > 0) {
                switch (discountType) {
                    // Type 1 subtracts discountPercent as a fixed amount, and nothing clamps the
                    // result, so it can reach zero or below.
                    case 1:
                        totalPrice = AppUtils.roundDouble(totalPrice - discountPercent, 2);
                        break;
                    // Type 2 treats discountPercent as a fraction: 7.50 with 0.1 removes 0.75 for
                    // 6.75. Any type other than 1 or 2 applies no discount.
                    case 2:
                        totalPrice = AppUtils.roundDouble(totalPrice - AppUtils.roundDouble(discountPercent * totalPrice, 2), 2);
                        break;
                }
            }
        }

        if (tax) {
            // Tax is skipped when the total after discount is zero or negative. taxPercent is a
            // fraction of the total, and both the tax part and the sum are rounded to 2 places.
            if (totalPrice > 0) {
                return AppUtils.roundDouble(totalPrice + AppUtils.roundDouble(taxPercent * totalPrice, 2), 2);
            }
        }

        return totalPrice;
    }

    /**
     * Builds a display row from the cursor's current row. Quantity and price are read as floats
     * here, while readItem reads them as doubles.
     */
    public ItemList readItemList(Cursor cursor) {
        ItemList itemList = null;
        try {
            // Columns are looked up by name on each call, so the query must project every one of
            // them, including both photo columns.
            long listId = cursor.getLong(cursor.getColumnIndex("LISTA_ID"));
            long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
            String itemName = cursor.getString(cursor.getColumnIndex("PRODUTO_NOME"));
            int checkedCode = cursor.getInt(cursor.getColumnIndex("CHECADO"));
            int type = cursor.getInt(cursor.getColumnIndex("TIPO"));
            String category = cursor.getString(cursor.getColumnIndex("CATEGORIA_NOME"));
            String unitName = cursor.getString(cursor.getColumnIndex("UNIDADE_NOME"));
            int categoryOrder = cursor.getInt(cursor.getColumnIndex("CATEGORIA_ORDEM"));
            long categoryId = cursor.getLong(cursor.getColumnIndex("CATEGORIA"));
            long unitId = cursor.getLong(cursor.getColumnIndex("UNIDADE"));
            long productId = cursor.getLong(cursor.getColumnIndex("PRODUTO_ID"));
            float quantity = cursor.getFloat(cursor.getColumnIndex("QUANTIDADE"));
            float price = cursor.getFloat(cursor.getColumnIndex("VALOR"));
            int multiplyValue = cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR"));
            byte[] productPhoto = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
            byte[] itemPhoto = cursor.getBlob(cursor.getColumnIndex("FOTO_ALTERNATIVA"));
            Bitmap itemImage;
            // The item's own photo wins over the product photo, and list_bg is passed to
            // loadBitmap as the fallback drawable.
            if (itemPhoto != null) {
                itemImage = AppUtils.loadBitmap(context, itemPhoto, R.drawable.list_bg);
            } else {
                itemImage = AppUtils.loadBitmap(context, productPhoto, R.drawable.list_bg);
            }

            itemList = new ItemList(listId, itemId);
            itemList.setNomeProduto(itemName);
            itemList.setNomeCategoria(category);
            itemList.setNomeUnidade(unitName);
            itemList.setTipo(type);
            // Only a stored 1 counts as checked; any other code means unchecked.
            itemList.setChecado(checkedCode == 1);
            itemList.setOrdem(categoryOrder);
            itemList.setCategoriaId(categoryId);
            itemList.setUnidadeId(unitId);
            itemList.setProdutoId(productId);
            itemList.setQuantidade(quantity);
            itemList.setValor(price);
            itemList.setMultiplicarValor(multiplyValue);
            itemList.setBitmap(itemImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Builds a full item with its price options, and keeps the picture as raw bytes rather than
     * decoding it.
     */
    public ItemData readItem(Cursor cursor) {
        ItemData itemData = null;
        try {
            Long listId = cursor.getLong(cursor.getColumnIndex("LISTA_ID"));
            Long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
            String itemName = cursor.getString(cursor.getColumnIndex("PRODUTO_NOME"));
            int checkedCode = cursor.getInt(cursor.getColumnIndex("CHECADO"));
            int type = cursor.getInt(cursor.getColumnIndex("TIPO"));
            String categoryName = cursor.getString(cursor.getColumnIndex("CATEGORIA_NOME"));
            String unitName = cursor.getString(cursor.getColumnIndex("UNIDADE_NOME"));
            String priceUnitName = cursor.getString(cursor.getColumnIndex("PRICE_UNIT_NAME"));
            int order = cursor.getInt(cursor.getColumnIndex("ORDEM"));
            long categoryId = cursor.getLong(cursor.getColumnIndex("CATEGORIA"));
            long unitId = cursor.getLong(cursor.getColumnIndex("UNIDADE"));
            Long priceUnitId;
            // getLong cannot tell a NULL from 0, so isNull is checked first to keep a missing
            // price unit as null.
            if (cursor.isNull(cursor.getColumnIndex("PRICE_UNIT_ID"))) {
                priceUnitId = null;
            } else {
                priceUnitId = cursor.getLong(cursor.getColumnIndex("PRICE_UNIT_ID"));
            }
            long productId = cursor.getLong(cursor.getColumnIndex("PRODUTO_ID"));
            double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTIDADE"));
            double price = cursor.getDouble(cursor.getColumnIndex("VALOR"));
            int multiplyValue = cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR"));
            byte[] pictureImage = cursor.getBlob(cursor.getColumnIndex("FOTO_ALTERNATIVA"));
            // The tax and coupon flags are true only for a stored 1.
            boolean haveTax = cursor.getInt(cursor.getColumnIndex("HAVE_TAX")) == 1;
            boolean haveCoupon = cursor.getInt(cursor.getColumnIndex("HAVE_COUPON")) == 1;
            double tax = cursor.getDouble(cursor.getColumnIndex("TAX"));
            double coupon = cursor.getDouble(cursor.getColumnIndex("COUPON"));
            int couponType = cursor.getInt(cursor.getColumnIndex("COUPON_TYPE"));
            String note = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
            // fall back to the product picture when the item has no own picture
            if (pictureImage == null) {
                pictureImage = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
            }

            // Created only after all columns are read, so any read failure makes the method print
            // the trace and return null.
            itemData = new ItemData();
            itemData.setItemId(itemId);
            itemData.setListId(listId);
            itemData.setName(itemName);
            itemData.setUnitName(unitName);
            itemData.setCategoryName(categoryName);
            itemData.setPriceUnitName(priceUnitName);
            itemData.setType(type);
            itemData.setChecked(checkedCode == 1);
            itemData.setPosition(order);
            itemData.setCategoryId(categoryId);
            itemData.setUnitId(unitId);
            itemData.setPriceUnitId(priceUnitId);
            itemData.setProductId(productId);
            itemData.setQuantity(quantity);
            itemData.setPrice(price);
            itemData.setMultiplyValue(multiplyValue);
            itemData.setImage(pictureImage);
            itemData.setHaveTax(haveTax);
            itemData.setHaveCoupon(haveCoupon);
            itemData.setTax(tax);
            itemData.setCoupon(coupon);
            itemData.setCouponType(couponType);
            itemData.setNote(note);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemData;
    }

    /**
     * Copies the row without interpreting it. The checked, tax and coupon flags stay as ints, and
     * both pictures and the image unique id are kept separately and undecoded. No list, item,
     * category or unit ids are read.
     */
    public RawItemList readRawItem(Cursor cursor) {
        RawItemList rawItemList = null;
        try {
            String itemName = cursor.getString(cursor.getColumnIndex("PRODUTO_NOME"));
            int checkedCode = cursor.getInt(cursor.getColumnIndex("CHECADO"));
            int type = cursor.getInt(cursor.getColumnIndex("TIPO"));
            String category = cursor.getString(cursor.getColumnIndex("CATEGORIA_NOME"));
            String unitName = cursor.getString(cursor.getColumnIndex("UNIDADE_NOME"));
            String priceUnitName = null;
            if (!cursor.isNull(cursor.getColumnIndex("PRICE_UNIT_NAME"))) {
                priceUnitName = cursor.getString(cursor.getColumnIndex("PRICE_UNIT_NAME"));
            }
            int order = cursor.getInt(cursor.getColumnIndex("ORDEM"));
            double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTIDADE"));
            double price = cursor.getDouble(cursor.getColumnIndex("VALOR"));
            int multiplyValue = cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR"));
            int haveTax = cursor.getInt(cursor.getColumnIndex("HAVE_TAX"));
            int haveCoupon = cursor.getInt(cursor.getColumnIndex("HAVE_COUPON"));
            double tax = cursor.getDouble(cursor.getColumnIndex("TAX"));
            double coupon = cursor.getDouble(cursor.getColumnIndex("COUPON"));
            int couponType = cursor.getInt(cursor.getColumnIndex("COUPON_TYPE"));
            String note = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
            byte[] image = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
            byte[] image2 = cursor.getBlob(cursor.getColumnIndex("FOTO_ALTERNATIVA"));
            String imageUniqueId = cursor.getString(cursor.getColumnIndex("IMAGEM_ID_UNICO"));

            // Built after every read, so a failed read returns null, while a failing setter would
            // return a partly filled record.
            rawItemList = new RawItemList();
            rawItemList.setNomeProduto(itemName);
            rawItemList.setNomeCategoria(category);
            rawItemList.setNomeUnidade(unitName);
            rawItemList.setPriceUnitName(priceUnitName);
            rawItemList.setChecado(checkedCode);
            rawItemList.setTipo(type);
            rawItemList.setOrdem(order);
            rawItemList.setQuantidade(quantity);
            rawItemList.setValor(price);
            rawItemList.setMultiplicarValor(multiplyValue);
            rawItemList.setHaveTax(haveTax);
            rawItemList.setHaveCoupon(haveCoupon);
            rawItemList.setTax(tax);
            rawItemList.setCoupon(coupon);
            rawItemList.setCouponType(couponType);
            rawItemList.setObservacao(note);
            rawItemList.setFotoAlternativa(image2);
            rawItemList.setFoto(image);
            rawItemList.setImagemIdUnico(imageUniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawItemList;
    }
}
