/*
 * Reads and rewrites the ITENS_LISTA rows of one list for one user, and turns fetched rows into
 * the list shown on screen. A row is either a product entry (TIPO 0) or an extra row (TIPO 1).
 * Unchecked extras act as category headers, and a checked extra with no category marks that the
 * list holds checked products. Write methods change rows and then call refresh, which adds or
 * drops the checked extra row, inserts missing headers, deletes headers whose category has
 * emptied, and notifies content observers. In memory, buildDisplayList filters fetched entries,
 * inserts header entries, prices each entry and sums the prices per category into the headers.
 */
package app.dao2;

import app.category.Category;
import app.category.CategoryRepository;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.device.UnitConverter;
import app.lists.ListRepository;
import app.sync.ExclusionSync;
import app.ui2.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.shared.ItemList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Each instance is bound to the user id read from AppUtils at construction, and usually to one
 * list id. Most queries filter on both, so the list id must be given through the two-argument
 * constructor or setListId before list-scoped methods are called.
 */
public class ListItemManager {
    /**
     * These are the modes accepted by refresh. Every mode runs reconcileCheckedItems first.
     * MODE_ALL and MODE_PENDING then insert missing headers, and MODE_PENDING and MODE_REUSE
     * delete headers left without products. Any other value skips all three steps but still
     * notifies observers.
     */
    private static final int MODE_ALL = 1;
    private static final int MODE_PENDING = 2;
    private static final int MODE_REUSE = 3;

    /**
     * The field is boxed, so a manager built with the context-only constructor holds null here
     * until setListId is called.
     */
    private Long listId;
    private Long userId;

    private Context context;

    /**
     * The setting is asked again on every call, through a new ListRepository. The answer picks
     * which SQL variant countPendingItems and insertCategoryItems run.
     */
    private boolean useCategoryOrder() {
        return new ListRepository(context).isCartOrderEnabled(getListId());
    }

    /**
     * Keeps the unchecked entries whose type is 1, which are the headers created by
     * insertCategoryHeaders.
     */
    private List filterPending(List list) {
        // The result is a new list holding the same ItemData objects, so totals set on them later
        // also show up in the input list.
        List<ItemData> result = new ArrayList<>();

        for (Object obj : list) {
            ItemData item = (ItemData) obj;

            if ((item.getType() == 1) && (!item.getChecked())) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Builds the display list by inserting header entries (type 1) in front of each group's
     * run of items. The input must already be grouped by category id, with checked items after
     * unchecked ones. A new header starts only when the category id changes, so a group split into
     * two runs gets two headers.
     */
    private List insertCategoryHeaders(List list, boolean showHeaderForCheckedItems) {
        List<ItemData> finalList = new ArrayList<>();

        // groupId remembers the category of the current run. addItem turns false once the shared
        // checked header has been emitted, and after that no category header is added, so all
        // later items sit under that single header.
        long groupId = 0;
        boolean addItem = true;

        ItemData categoryItem;

        // Categories are loaded once per call and looked up in memory for each run, instead of one
        // query per header.
        CategoryRepository categoryRepository = new CategoryRepository(context,userId);
        List categoryList = categoryRepository.listCategories();
        Category category;

        ItemData item;

        for (Object obj : list) {
            item = (ItemData) obj;

            // Only the first checked item can enter this block, because addItem is cleared right
            // after the header is added. When showHeaderForCheckedItems is false, checked items
            // get category headers like any other run.
            if (showHeaderForCheckedItems) {
                if (item.getChecked() && (addItem)) {
                    categoryItem = new ItemData();
                    categoryItem.setType(1);
                    // The id -1 marks the shared checked header. Category headers use -2 minus the
                    // category id, so for category ids of zero or more the two kinds never share
                    // an id. For example, category 5 gives -7.
                    categoryItem.setItemId(-1L);
                    categoryItem.setProductId(-1L);
                    categoryItem.setCategoryId(item.getCategoryId());
                    categoryItem.setCategoryName(context.getString(R.string.checked));
                    categoryItem.setListId(item.getListId());
                    categoryItem.setChecked(true);

                    finalList.add(categoryItem);

                    addItem = false;
                }
            }

            // groupId starts at 0, so a first item whose category id is 0 gets no header.
            if ((groupId != item.getCategoryId()) && (addItem)) {
                categoryItem = new ItemData();
                category = categoryRepository.findInList(categoryList,item.getCategoryId());
                // A category with the default flag gets no header, yet groupId still moves to it
                // below, so its items follow the previous group with no divider.
                if (!category.getDefaultFlag()) {
                    categoryItem.setType(1);
                    categoryItem.setItemId(-2L - item.getCategoryId());
                    categoryItem.setProductId(-2L - item.getCategoryId());
                    categoryItem.setCategoryId(item.getCategoryId());
                    categoryItem.setCategoryName(category.getName());
                    categoryItem.setListId(item.getListId());
                    categoryItem.setChecked(false);

                    finalList.add(categoryItem);
                }

                groupId = item.getCategoryId();
            }

            // Every input item is kept, in its input order; headers are only added in front of
            // runs.
            finalList.add(item);
        }

        return finalList;
    }

    // Propriedades
    public Long getUserId() {
        return userId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getListId() {
        return listId;
    }

    // Métodos

    public void updateTotals(List list) {
        // Header entries are the unchecked entries with type 1. The shared checked header is
        // created with checked set to true, so it gets no total here.
        List headers = filterPending(list);

        double discount;

        // For each header, the inner loop scans the whole list and adds the total of every product
        // entry (type 0) with the same category id, checked or not. The cost grows as headers
        // times entries. For example, a header for category 3 over entries of category 3 with
        // totals 2.5 and 4.0 gets 6.5.
        for (Object obj : headers) {
            ItemData item = (ItemData) obj;
            discount = 0;

            for (Object objD : list) {
                ItemData itemDiscount = (ItemData) objD;

                // Objects.equals compares the boxed category ids by value and treats two nulls as
                // equal, whereas == on two Long objects would compare references.
                if ((itemDiscount.getType() == 0) && Objects.equals(itemDiscount.getCategoryId(), item.getCategoryId())) {
                    discount = discount + itemDiscount.getTotal();
                }
            }

            // The header total is overwritten, not added to, so calling updateTotals again on the
            // same list gives the same result.
            item.setTotal(discount);
        }
    }

    /**
     * Computes the price of each type-0 entry and stores it in the entry's total field,
     * where updateTotals sums it. Other entries are left untouched.
     */
    public void computePrices(List list) {
        // The converter and the mapper are created once per call and reused for every entry.
        UnitConverter converter = new UnitConverter(context);
        ItemMapper mapper = new ItemMapper(context);

        for (Object obj : list) {
            ItemData item = (ItemData) obj;

            if (item.getType() == 0) {
                // taxedPrice holds the quantity, which multiplies the price when unitType is 1. The
                // haveTax and haveCoupon flags switch the tax and the coupon, whose kind is given
                // by couponType.
                double taxedPrice = item.getQuantity();
                double price = item.getPrice();
                boolean taxStatus = item.getHaveTax();
                boolean couponStatus = item.getHaveCoupon();
                double tax = item.getTax();
                double coupon = item.getCoupon();
                int couponType = item.getCouponType();
                int unitType;

                // With a priceUnitId set, the unit type comes from comparing the unitName and
                // priceUnitName units. The quantity is then converted from the item unit to the
                // price unit before it is passed to calculatePrice. Without one, the stored
                // multiplyValue is used and the quantity is not converted.
                if (item.getPriceUnitId() != null) {
                    // unitType becomes 0 only when the two units are neither reported compatible
                    // by UnitConverter nor equally named.
                    if (converter.areUnitsCompatible(item.getPriceUnitName(), item.getUnitName()) || item.getUnitName().equals(item.getPriceUnitName())) {
                        unitType = 1;
                    } else {
                        unitType = 0;
                    }

                    // This conversion runs in both outcomes of the unit test above, so a quantity
                    // is converted even when unitType is 0.
                    taxedPrice = converter.convert(taxedPrice, item.getUnitName(), item.getPriceUnitName());
                } else {
                    // Here unitType is whatever integer the row's multiplyValue holds. Only the
                    // value 1 is passed on as true, so any other value, 0 or 2 alike, is passed as
                    // false.
                    unitType = item.getMultiplyValue();
                }

                // The result replaces the entry's total, so running computePrices twice does not
                // double it.
                item.setTotal(mapper.calculatePrice(taxedPrice, price, unitType == 1, couponStatus, coupon, couponType, taxStatus, tax));
            }
        }
    }

    /**
     * Sets SINCRONIZAR and a new SEQUENCIAL so the change is picked up for sync. Exceptions from
     * the update are not caught here, unlike in toggleChecked. Returns the number of rows changed.
     */
    public int setItemChecked(long itemId, boolean checked) {
        // The row is matched on _id alone, so the list and user fields play no part in which row
        // changes.
        String whereClause = "_id = ?";
        String whereArgs[] = {String.valueOf(itemId)};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();

        ContentValues itemValues = new ContentValues();
        itemValues.put("CHECADO", checked ? 1 : 0);
        itemValues.put("SINCRONIZAR", 1);
        // getSequence is called once per update with the user id as argument. getUserId must not
        // be null here, because longValue() is called on it.
        itemValues.put("SEQUENCIAL",DatabaseInitializer.getInstance(context).getSequence(getUserId().longValue()));

        int rows = db.update("ITENS_LISTA", SQLiteDatabase.CONFLICT_ABORT, itemValues, whereClause, whereArgs);
        // The update is outside any try block, so an exception skips both onOpen and refresh and
        // reaches the caller.
        initializer.onOpen();

        // refresh(MODE_PENDING) repairs the derived rows: the checked extra row appears or
        // disappears with the first or last checked product, and headers follow the new set of
        // unchecked products.
        refresh(MODE_PENDING);
        return rows;
    }

    public boolean toggleChecked(long itemId) {
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();

        boolean done = false;

        try {
            // The CASE turns 1 into 0 and any other value, including 0 or NULL, into 1, in a
            // single statement that needs no prior read. Unlike setItemChecked, no new SEQUENCIAL
            // is assigned here.
            db.execSQL("UPDATE ITENS_LISTA SET SINCRONIZAR = 1, CHECADO = CASE WHEN CHECADO = 1 THEN 0 ELSE 1 END WHERE LISTA_ID = "
                    + this.listId + " AND _ID = " + itemId + " AND USUARIO_ID = " + getUserId());

            // done only reports that execSQL did not throw. A statement matching no row, such as
            // an id from another list, still returns true.
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onOpen and refresh run after a failed update as well.
        initializer.onOpen();
        refresh(ListItemManager.MODE_PENDING);

        return done;
    }

    public void setAllChecked(long listId, boolean checked) {
        // Only product rows (TIPO 0) change. Headers and the checked extra row keep their flags
        // and are adjusted afterwards by refresh.
        String whereClause = "LISTA_ID = ? AND TIPO = 0 AND USUARIO_ID = ? ";
        String whereArgs[] = {String.valueOf(listId), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();

        ContentValues itemValues = new ContentValues();
        itemValues.put("CHECADO", checked ? 1 : 0);
        itemValues.put("SINCRONIZAR", 1);
        itemValues.put("SEQUENCIAL",DatabaseInitializer.getInstance(context).getSequence(getUserId().longValue()));

        db.update("ITENS_LISTA", SQLiteDatabase.CONFLICT_ABORT, itemValues, whereClause, whereArgs);
        initializer.onOpen();

        // refresh works on the listId field, not on the listId argument, so when another list is
        // passed only its flags change here.
        refresh(MODE_PENDING);
    }

    public void setAllChecked(boolean checked) {
        setAllChecked(getListId(), checked);
    }

    public void refresh(int mode) {
        switch (mode) {
            case MODE_ALL:
                // The step order is the same in every mode that runs them: the checked extra row
                // is reconciled first, then headers are inserted, then emptied headers are
                // deleted.
                reconcileCheckedItems();
                addCategoryItems();
                break;
            case MODE_PENDING:
                reconcileCheckedItems();
                addCategoryItems();
                countPendingItems();
                break;
            case MODE_REUSE:
                reconcileCheckedItems();
                countPendingItems();
                break;
        }

        // Forçando a atualização de observadores
        context.getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
        // Both the item URI and the list URI are notified, so observers of either reload. This
        // runs for any mode value, including unknown ones.
        context.getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
    }

    public int countPendingItems() {
        // The three arguments fill the three placeholders in order: the list id and user id of the
        // header rows, then the list id inside the NOT EXISTS subquery.
        String whereArgs[] = {String.valueOf(getListId()), String.valueOf(getUserId()), String.valueOf(getListId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();

        int count = 0;

        try {
            // The subquery picks type-1 rows of this list and user whose category has no product
            // rows left in the list. With category order on, only unchecked products count. It
            // also picks rows matching VISIVEL = 0 AND TIPO = 1, as SQL binds AND before OR. For
            // example, with category order on, a header for category 4 whose only product was just
            // checked is deleted; with it off, that header stays until the product row itself is
            // gone.
            String whereClause = useCategoryOrder()
                    ? "_id in (select A._id from ITENS_LISTA as A LEFT OUTER JOIN CATEGORIAS ON (A.CATEGORIA = CATEGORIAS._id AND A.USUARIO_ID = "
                    + getUserId()
                    + ")where A.TIPO = 1  and A.LISTA_ID = ?   and A.USUARIO_ID = ?   and not exists(select 1 \t\t\t\t  from ITENS_LISTA as B\t\t\t\t\t where B.CATEGORIA = A.CATEGORIA\t\t\t\t\t   and B.TIPO = 0\t\t\t\t\t   and B.LISTA_ID = ?\t\t\t\t\t   and B.CHECADO = 0)\t OR (VISIVEL = 0 AND TIPO = 1)) and CHECADO = 0"
                    : "_id in (select A._id from ITENS_LISTA as A LEFT OUTER JOIN CATEGORIAS ON (A.CATEGORIA = CATEGORIAS._id AND A.USUARIO_ID = "
                    + getUserId()
                    + ")where A.TIPO = 1  and A.LISTA_ID = ?   and A.USUARIO_ID = ?   and not exists(select 1 \t\t\t\t  from ITENS_LISTA as B\t\t\t\t\t where B.CATEGORIA = A.CATEGORIA\t\t\t\t\t   and B.TIPO = 0\t\t\t\t\t   and B.LISTA_ID = ?)\t OR (VISIVEL = 0 AND TIPO = 1)) and CHECADO = 0";

            // The outer CHECADO = 0 keeps the checked extra row out of this delete. The method
            // returns the number of rows deleted, or 0 when the delete throws.
            count = db.delete("ITENS_LISTA", whereClause, whereArgs);

            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public int deleteCheckedItems() {
        String whereClause = "LISTA_ID = ? and TIPO = 0 and CHECADO = 1 AND USUARIO_ID = ?";
        String whereArgs[] = {String.valueOf(getListId()), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();

        // Recording the exclusions and deleting the rows share one transaction. If either throws,
        // setTransactionSuccessful is skipped, endTransaction rolls both back, and 0 is returned.
        db.beginTransaction();

        int result = 0;

        ExclusionSync exclusionSync = new ExclusionSync(context);
        exclusionSync.setType(5);
        exclusionSync.setTableName("ITENS_LISTA");

        // Guarda os itens marcados para remoção
        try {
            // The ids are read before the delete, since afterwards the rows are gone.
            // getCheckedItemIds returns null when no checked product exists, and that null is what
            // addExclusions then receives.
            exclusionSync.addExclusions(db,getCheckedItemIds());

            result = db.delete("ITENS_LISTA", whereClause, whereArgs);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the transaction and calls onOpen whether or not the work
            // succeeded.
            db.endTransaction();
            initializer.onOpen();
        }

        return result;
    }

    public int countCheckedExtras() {
        String whereClause = "LISTA_ID = ? and TIPO = 1 and CHECADO = 1 AND USUARIO_ID = ?";
        String whereArgs[] = {String.valueOf(getListId()), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();

        // This deletes every checked type-1 row of the list for this user, such as the row
        // insertBlankItem adds, and returns how many were deleted. The delete is not inside a try
        // block, so errors reach the caller.
        int result = db.delete("ITENS_LISTA", whereClause, whereArgs);

        initializer.onOpen();

        return result;
    }

    public boolean hasCheckedExtras() {
        boolean result = false;

        // Selecting the constant 1 is enough, because only whether a first row exists is used. On
        // an exception the method returns false.
        String[] dataColumns = {"1"};
        String whereClause = "LISTA_ID = ? and TIPO = 1 and CHECADO = 1 and USUARIO_ID = ?";
        String whereArgs[] = {String.valueOf(getListId()), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        try {
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA")
                    .columns(dataColumns)
                    .selection(whereClause, whereArgs)
                    .create());

            result = cursor.moveToFirst();

            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean itemExists(long listId,long _id) {
        boolean result = false;

        String[] dataColumns = {"1"};

        String whereClause = "LISTA_ID = ? and _id = ? and USUARIO_ID = ?";
        // Unlike most methods here, the list comes from the argument, so this also works on a
        // manager built without a list id.
        String whereArgs[] = {String.valueOf(listId), String.valueOf(_id), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        try {
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA")
                    .columns(dataColumns)
                    .selection(whereClause, whereArgs)
                    .create());

            result = cursor.moveToFirst();

            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean hasCheckedItems() {
        boolean result = false;

        String[] dataColumns = {"1"};
        // Only product rows (TIPO 0) count. The checked extra row is TIPO 1 and does not make this
        // true, which lets reconcileCheckedItems tell the two apart.
        String whereClause = "LISTA_ID = ? and CHECADO = 1 and TIPO = 0 AND USUARIO_ID = ?";
        String whereArgs[] = {String.valueOf(getListId()), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        try {
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA")
                    .columns(dataColumns)
                    .selection(whereClause, whereArgs)
                    .create());

            result = cursor.moveToFirst();

            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public long[] getCheckedItemIds() {
        // The result stays null when no row matches or the query throws. A non-null result always
        // has at least one element.
        long[] result = null;

        String[] dataColumns = {"_id"};
        String whereClause = "LISTA_ID = ? and CHECADO = 1 and TIPO = 0 AND USUARIO_ID = ?";
        String whereArgs[] = {String.valueOf(getListId()), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        try {
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA")
                    .columns(dataColumns)
                    .selection(whereClause, whereArgs)
                    .create());

            if (cursor.moveToFirst()) {
                // getCount sizes the array up front, and the do-while fills it from index 0 in
                // cursor order.
                result = new long[cursor.getCount()];

                int index = 0;

                do {
                    result[index] = cursor.getLong(0);

                    index++;
                } while (cursor.moveToNext());
            }

            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public ItemList getItem(long itemId) {
        ItemList result = null;
        ItemMapper mapper = new ItemMapper(context);

        String[] dataColumns = {
                "ITENS_LISTA.LISTA_ID AS LISTA_ID",
                "ITENS_LISTA._id AS _id",
                "ITENS_LISTA.QUANTIDADE AS QUANTIDADE",
                "ITENS_LISTA.VALOR AS VALOR",
                "ITENS_LISTA.CHECADO AS CHECADO",
                "ITENS_LISTA.CATEGORIA AS CATEGORIA",
                "ITENS_LISTA.TIPO AS TIPO",
                "ITENS_LISTA.OBSERVACAO AS OBSERVACAO",
                "ITENS_LISTA.FOTO_ALTERNATIVA AS FOTO_ALTERNATIVA",
                "ITENS_LISTA.PRODUTO_ID AS PRODUTO_ID",
                "ITENS_LISTA.UNIDADE AS UNIDADE",
                "PRODUTOS.NOME AS PRODUTO_NOME",
                "IMAGENS.IMAGEM AS PRODUTO_FOTO",
                "CATEGORIAS.NOME AS CATEGORIA_NOME",
                "CATEGORIAS.ORDEM AS CATEGORIA_ORDEM",
                "UNIDADES.NOME AS UNIDADE_NOME",
                "UNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR",
        };

        String whereClause = "LISTA_ID= ? AND ITENS_LISTA._id= ? AND ITENS_LISTA.USUARIO_ID = ?";
        // listId here is the field, so the item must belong to this manager's list. getItem
        // returns null when no row matches or the query fails.
        String whereArgs[] = {String.valueOf(listId), String.valueOf(itemId), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        try {
            // Left outer joins keep the item even when it has no product, unit, category or image,
            // and leave those columns null. Each join also requires the user id, which is written
            // into the SQL as a number.
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA LEFT OUTER JOIN PRODUTOS ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._id AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN CATEGORIAS ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = "
                            + getUserId() + ")")
                    .columns(dataColumns)
                    .selection(whereClause, whereArgs)
                    .orderBy("ITENS_LISTA.CHECADO,CATEGORIAS.ORDEM,ITENS_LISTA.CATEGORIA,ITENS_LISTA.TIPO DESC")
                    .create());

            // Only the first row is mapped. If several rows match, the ordering decides which one:
            // unchecked before checked, then by category order.
            if (cursor.moveToFirst()) {
                result = mapper.readItemList(cursor);
            }

            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public List getItems() {
        ItemList item;
        ItemMapper mapper = new ItemMapper(context);
        List result = new ArrayList();

        String[] dataColumns = {
                "ITENS_LISTA.LISTA_ID AS LISTA_ID",
                "ITENS_LISTA._id AS _id",
                "ITENS_LISTA.QUANTIDADE AS QUANTIDADE",
                "ITENS_LISTA.VALOR AS VALOR",
                "ITENS_LISTA.CHECADO AS CHECADO",
                "ITENS_LISTA.CATEGORIA AS CATEGORIA",
                "ITENS_LISTA.TIPO AS TIPO",
                "ITENS_LISTA.OBSERVACAO AS OBSERVACAO",
                "ITENS_LISTA.FOTO_ALTERNATIVA AS FOTO_ALTERNATIVA",
                "ITENS_LISTA.PRODUTO_ID AS PRODUTO_ID",
                "ITENS_LISTA.UNIDADE AS UNIDADE",
                "PRODUTOS.NOME AS PRODUTO_NOME",
                "IMAGENS.IMAGEM AS PRODUTO_FOTO",
                "CATEGORIAS.NOME AS CATEGORIA_NOME",
                "CATEGORIAS.ORDEM AS CATEGORIA_ORDEM",
                "UNIDADES.NOME AS UNIDADE_NOME",
                "UNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR",
        };

        String whereClause = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?";

        String whereArgs[] = {String.valueOf(listId), String.valueOf(getUserId())};
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        new SQLiteQueryBuilder();
        new HashMap<>();

        try {
            // Rows are sorted unchecked before checked, then by category order and id so each
            // category's rows are contiguous. Within a category, TIPO DESC puts headers before
            // products, and products are sorted by normalized name. This matches the grouping
            // insertCategoryHeaders expects.
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA LEFT OUTER JOIN PRODUTOS ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._id  AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN CATEGORIAS ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id  AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = "
                            + getUserId() + ")")
                    .columns(dataColumns)
                    .selection(whereClause, whereArgs)
                    .orderBy("ITENS_LISTA.CHECADO,CATEGORIAS.ORDEM,ITENS_LISTA.CATEGORIA,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC")
                    .create());

            if (cursor.moveToFirst()) {
                do {
                    item = mapper.readItemList(cursor);
                    result.add(item);
                } while (cursor.moveToNext());
            }

            // If an exception is thrown midway, the rows read up to that point are still returned.
            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only type-0 entries are kept. showPending keeps the unchecked ones and showChecked the
     * checked ones, so with both false the result is empty. Headers must be inserted before prices
     * and totals, because updateTotals writes into the headers.
     */
    public List buildDisplayList(List list, boolean showPending, boolean showChecked, boolean showHeaderForCheckedItems) {
        List items = new ArrayList();
        ItemData itemData;

        for (Object obj : list) {
            itemData = (ItemData) obj;

            if (itemData.getType() != 3) {
                if (itemData.getType() == 0) {
                    if ((showPending) && (!itemData.getChecked())) {
                        items.add(itemData);
                    } else if ((showChecked) && (itemData.getChecked())) {
                        items.add(itemData);
                    }
                }
            }
        }

        // Example: unchecked products in categories 2, 2 and 5 plus one checked product, with
        // showHeaderForCheckedItems true and no default categories, become header 2, two products,
        // header 5, a product, the checked header, and the checked product.
        items = insertCategoryHeaders(items, showHeaderForCheckedItems);
        // Prices are computed before totals, since updateTotals sums the totals that computePrices
        // writes.
        computePrices(items);
        updateTotals(items);

        return items;
    }

    public List getItemsByMode(int mode) {
        ItemMapper mapper = new ItemMapper(context);

        List items = new ArrayList();

        String[] dataColumns = {
                "ITENS_LISTA.QUANTIDADE AS QUANTIDADE",
                "ITENS_LISTA.VALOR AS VALOR",
                "ITENS_LISTA.HAVE_TAX AS HAVE_TAX",
                "ITENS_LISTA.TAX AS TAX",
                "ITENS_LISTA.HAVE_COUPON AS HAVE_COUPON",
                "ITENS_LISTA.COUPON AS COUPON",
                "ITENS_LISTA.COUPON_TYPE AS COUPON_TYPE",
                "ITENS_LISTA.CHECADO AS CHECADO",
                "ITENS_LISTA.OBSERVACAO AS OBSERVACAO",
                "ITENS_LISTA.FOTO_ALTERNATIVA AS FOTO_ALTERNATIVA",
                "ITENS_LISTA.TIPO AS TIPO",
                "ITENS_LISTA.ORDEM AS ORDEM",
                "PRODUTOS.NOME AS PRODUTO_NOME",
                "IMAGENS.IMAGEM AS PRODUTO_FOTO",
                "IMAGENS.ID_UNICO AS IMAGEM_ID_UNICO",
                "CATEGORIAS.NOME AS CATEGORIA_NOME",
                "CATEGORIAS.ORDEM AS CATEGORIA_ORDEM",
                "UNIDADES.NOME AS UNIDADE_NOME",
                "PRICE_UNIT.NOME AS PRICE_UNIT_NAME",
                "UNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR",
        };

        String whereClause;
        String whereArgs[];

        // Mode 1 selects product rows, mode 2 unchecked product rows, and mode 3 every unchecked
        // row including headers. Any other value selects every row of the list. These values are
        // matched as literals, apart from the MODE_ constants that refresh uses.
        switch (mode) {
            case 1:
                whereClause = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?" + " AND TIPO = 0";

                whereArgs = new String[]{String.valueOf(listId), String.valueOf(getUserId())};
                break;
            case 2:
                whereClause = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?" + " AND ITENS_LISTA.CHECADO= 0 AND TIPO = 0";

                whereArgs = new String[]{String.valueOf(listId), String.valueOf(getUserId())};
                break;
            case 3:
                whereClause = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?" + " AND ITENS_LISTA.CHECADO= 0";

                whereArgs = new String[]{String.valueOf(listId), String.valueOf(getUserId())};
                break;
            default:
                // Busca todos os itens
                whereClause = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?";

                whereArgs = new String[]{String.valueOf(listId), String.valueOf(getUserId())};
                break;
        }

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        try {
            // UNIDADES is joined twice under two aliases, once on the item's unit and once as
            // PRICE_UNIT on its price unit, so both unit names come back in the same row.
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA LEFT OUTER JOIN PRODUTOS ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN UNIDADES UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._id  AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN UNIDADES PRICE_UNIT ON (ITENS_LISTA.PRICE_UNIT_ID = PRICE_UNIT._id  AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN CATEGORIAS ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id  AND ITENS_LISTA.USUARIO_ID = "
                            + getUserId()
                            + ") LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = "
                            + getUserId() + ")")
                    .columns(dataColumns)
                    .selection(whereClause, whereArgs)
                    .orderBy("ITENS_LISTA.CHECADO,CATEGORIAS.ORDEM,ITENS_LISTA.CATEGORIA,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME ASC")
                    .create());

            if (cursor.moveToFirst()) {
                do {
                    items.add(mapper.readRawItem(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    public void resetValues() {
        resetValues(getListId());
    }

    public void resetValues(long listId) {
        // VALOR is cleared only on product rows of the given list, which are also marked for sync.
        // Headers keep their values.
        String whereClause = "LISTA_ID = ? AND TIPO = 0 AND USUARIO_ID = ? ";
        String whereArgs[] = {String.valueOf(listId), String.valueOf(getUserId())};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();

        ContentValues itemValues = new ContentValues();
        itemValues.put("VALOR", 0);
        itemValues.put("SINCRONIZAR", 1);
        itemValues.put("SEQUENCIAL",DatabaseInitializer.getInstance(context).getSequence(getUserId().longValue()));

        // The update is outside a try block, so a failure skips onOpen and refresh and propagates
        // to the caller.
        db.update("ITENS_LISTA",
                SQLiteDatabase.CONFLICT_ABORT,
                itemValues,
                whereClause,
                whereArgs);

        initializer.onOpen();

        // As in setAllChecked, refresh uses the listId field rather than the argument.
        refresh(MODE_PENDING);
    }

    public int getMaxOrder(SupportSQLiteDatabase db,long listId) {
        // The query runs on the caller's handle and matches every row of the list regardless of
        // user. No onOpen call is made, so the caller keeps ownership of the connection. -1 is
        // returned only if the query yields no row.
        Cursor cursor = db.query("SELECT max(ordem) FROM ITENS_LISTA WHERE lista_id = ?",new String[]{String.valueOf(listId)});

        int result = -1;

        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        cursor.close();

        return result;
    }

    public void addCategoryItems() {
        insertCategoryItems(getListId());
    }

    /**
     * Responsável por adicionar nomes de categoria na lista de itens, a fim de separar grupos de itens distintos
     */
    public void insertCategoryItems(long listId) {
        // The placeholders are filled in order: the list id and user id for the product rows, then
        // the list id for the NOT EXISTS subquery.
        String[] params = {String.valueOf(listId), String.valueOf(getUserId()), String.valueOf(listId)};

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();
        ContentValues groupValues = new ContentValues();

        try {
            // The query returns one category for each group of visible product rows in the list
            // that has no unchecked header row. With category order on, only unchecked products
            // count, so a category whose products are all checked gets no header. For example,
            // products in categories 2 and 5 with an unchecked header only for 2 yield one row,
            // for category 5.
            String sql = useCategoryOrder()
                    ? "select CATEGORIA from ITENS_LISTA as A LEFT OUTER JOIN CATEGORIAS ON (A.CATEGORIA = CATEGORIAS._id AND A.USUARIO_ID = "
                    + getUserId()
                    + ")where A.TIPO = 0  and A.LISTA_ID = ?   and A.USUARIO_ID = ?  and not exists(select 1 \t\t\t\t  from ITENS_LISTA as B\t\t\t\t\t where B.CATEGORIA = A.CATEGORIA\t\t\t\t\t   and B.TIPO = 1\t\t\t\t\t   and B.LISTA_ID = ?\t\t\t\t\t   and B.CHECADO = 0) and CHECADO = 0 and VISIVEL = 1 GROUP BY CATEGORIA"
                    : "select CATEGORIA from ITENS_LISTA as A LEFT OUTER JOIN CATEGORIAS ON (A.CATEGORIA = CATEGORIAS._id AND A.USUARIO_ID = "
                    + getUserId()
                    + ")where A.TIPO = 0  and A.LISTA_ID = ?   and A.USUARIO_ID = ?  and not exists(select 1 \t\t\t\t  from ITENS_LISTA as B\t\t\t\t\t where B.CATEGORIA = A.CATEGORIA\t\t\t\t\t   and B.TIPO = 1\t\t\t\t\t   and B.LISTA_ID = ?\t\t\t\t\t   and B.CHECADO = 0) and VISIVEL = 1 GROUP BY CATEGORIA";

            Cursor cursor = db.query(sql, params);

            if (cursor.moveToFirst()) {
                do {
                    // The category is read with getInt, so the id is narrowed to int before it is
                    // stored.
                    int groupId = cursor.getInt(0);

                    // groupValues is reused for every row, but every key is set again each time,
                    // so no value carries over from the previous category.
                    groupValues.put("LISTA_ID", listId);
                    groupValues.putNull("UNIDADE");
                    groupValues.put("QUANTIDADE", 0);
                    groupValues.put("VALOR", 0);
                    groupValues.put("ORDEM", 0);
                    groupValues.put("CATEGORIA", groupId);
                    groupValues.put("TIPO", 1);
                    groupValues.put("CHECADO", 0);
                    groupValues.put("USUARIO_ID", getUserId());

                    // Each insert adds an unchecked type-1 header with zero quantity, value and
                    // order, and no unit. An exception in any insert ends the loop, and the
                    // headers already inserted stay in place.
                    db.insert("ITENS_LISTA",
                            SQLiteDatabase.CONFLICT_ABORT,
                            groupValues);

                } while (cursor.moveToNext());
            }

            cursor.close();

            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Este método é responsável por inserir um item vazio na lista
     */
    public void insertBlankItem() {
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();
        ContentValues itemValues = new ContentValues();

        itemValues.put("LISTA_ID", getListId());
        itemValues.put("QUANTIDADE", 0);
        itemValues.putNull("CATEGORIA");
        itemValues.putNull("UNIDADE");
        itemValues.put("VALOR", 0);
        itemValues.put("ORDEM", 0);
        // Type 1 with CHECADO 1 and no category makes this the checked extra row. hasCheckedExtras
        // finds it, countCheckedExtras deletes it, and countPendingItems and updateTotals leave it
        // alone because they only touch unchecked rows.
        itemValues.put("TIPO", 1);
        itemValues.put("CHECADO", 1);
        itemValues.put("USUARIO_ID", getUserId());

        try {
            db.insert("ITENS_LISTA",
                    SQLiteDatabase.CONFLICT_ABORT,
                    itemValues);

            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Insere ou apaga o item reusável conforme existam itens marcados na lista
     */
    public void reconcileCheckedItems() {
        // The checked extra row is kept in step with checked products. One is added when checked
        // products exist and none is present, and all are deleted once no checked product remains.
        // When both checks are true, or both false, nothing changes.
        boolean hasReusableItems = hasCheckedExtras();
        boolean hasCheckedItems = hasCheckedItems();

        if (hasCheckedItems && !hasReusableItems) {
            insertBlankItem();
        }

        if (hasReusableItems && !hasCheckedItems) {
            // Se não há itens checados na lista, todos os itens "reusáveis"
            // devem ser apagados
            countCheckedExtras();
        }

    }

    public List readItems(Cursor cursor) {
        List itemList = new ArrayList();

        ItemMapper mapper = new ItemMapper(context);

        // moveToFirst rewinds the cursor from wherever it was. The cursor is left open for the
        // caller to close.
        if (cursor.moveToFirst()) {
            do {
                itemList.add(mapper.readItem(cursor));
            } while (cursor.moveToNext());
        }

        return itemList;
    }

    // Construtor
    public ListItemManager(Context context, long listId) {
        // This constructor binds both ids. The one-argument form leaves listId null, so with it
        // only methods that take their list from an argument and do not refresh, such as
        // itemExists or getListIds, are ready to use.
        this.context = context;

        setListId(listId);
        // The user id is read from AppUtils once, at construction. A later change there is not
        // seen by this instance unless setUserId is called.
        setUserId(AppUtils.getUserId(context));
    }

    // Construtor para métodos específicos
    public ListItemManager(Context context) {
        this.context = context;

        setUserId(AppUtils.getUserId(context));
    }

    public List getListIds(List globalIds) {
        String[] dataColumns = {
                "LISTA_ID"
        };

        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();

        List result = new ArrayList();

        // The IN list is built by hand. For example, ids 4, 9 and 12 give "4,9,12", with a comma
        // placed before every id but the first.
        String itemIds = "";

        for (Object obj : globalIds) {
            // Each element must be a Long; any other type throws ClassCastException at this cast.
            long id = (Long) obj;

            if (!itemIds.equalsIgnoreCase("")) {
                itemIds = itemIds + ",";
            }

            itemIds = itemIds + id;
        }

        // The ids and the user id are written into the clause as numbers, so selection gets no
        // arguments. An empty input gives "ID_GLOBAL in ()", which SQLite accepts and which
        // matches no row, so the result is empty.
        String whereClause = "ID_GLOBAL in (" + itemIds + ") AND USUARIO_ID = " + getUserId();

        try {
            // Grouping by LISTA_ID returns each list once, even when several of the given items
            // belong to it. Since no ORDER BY is given, the order of the returned ids is not
            // fixed.
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA")
                    .columns(dataColumns)
                    .selection(whereClause,null)
                    .groupBy("LISTA_ID")
                    .create());

            if (cursor.moveToFirst()) {
                do {
                    long listId = cursor.getLong(cursor.getColumnIndex("LISTA_ID"));
                    result.add(listId);
                } while (cursor.moveToNext());
            }

            cursor.close();
            initializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
