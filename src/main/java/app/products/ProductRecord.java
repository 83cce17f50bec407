/*
 * Active record for one PRODUTOS row: its fields mirror the columns, load fills them from the row
 * joined with its image, and insert and update write them back. Every statement is filtered by the
 * user id and by the products list id fixed at construction, which is the list of the store
 * selected at that moment. Each database operation has an InTransaction variant that takes an open
 * database, so callers can group writes. The plain wrappers fetch the database from
 * DatabaseInitializer, print any exception and call helper.onOpen. Every write sets SINCRONIZAR to
 * 1 and a fresh SEQUENCIAL.
 */
package app.products;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import app.lists2.CategoryListLinker;
import app.store.StoreDao2;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import imagedb.ImageDao;
import imagedb.ImageEntity;

public class ProductRecord {

    private Context context;
    private long id;
    private String name;
    private long unitId;
    /**
     * Nullable: null means no price unit. insert omits the column when it is null, while update
     * writes the null through.
     */
    private Long priceUnitId;
    private long categoryId;
    private double value;
    private String observation;
    private int active;
    /**
     * update writes ORDEM only when this is above 0, so 0 keeps the stored order. insert always
     * writes it.
     */
    private int order;
    /**
     * Saved to the image table only when it carries bytes from getImagem. Otherwise the image
     * reference stays as it was.
     */
    private ImageEntity image;
    private Long userId;
    private Long listId;
    private int categoryDefault;
    private int photoDefault;

    public ProductRecord(Context context) {
        this.context = context;
        this.value = 0;
        this.setUserId(AppUtils.getUserId(this.context));
        // The user id is set on the line before, because createListId reads it.
        this.setListId(createListId());
    }

    public ProductRecord(Context context, long userId) {
        this.context = context;
        this.value = 0;
        this.setUserId(userId);
        // As in the other constructor, the user id must be set before the list id is derived from
        // it.
        this.setListId(createListId());
    }

    /**
     * Returns the products list id of the store StoreDao2 reports as selected for this user. That
     * list scopes all reads and writes of this record.
     */
    private long createListId() {
        StoreDao2 storeDao2 = new StoreDao2(this.context);
        storeDao2.setUserId(this.getUserId());
        CategoryListLinker linker = new CategoryListLinker(this.context);
        linker.setUserId(this.getUserId());
        return storeDao2.getProductsListId(storeDao2.getSelectedStoreId());
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryDefault(int categoryDefault) {
        this.categoryDefault = categoryDefault;
    }

    public void setPhotoDefault(int photoDefault) {
        this.photoDefault = photoDefault;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPriceUnitId(Long priceUnitId) {
        this.priceUnitId = priceUnitId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Returns the number of rows updated, or -1 when the update throws. It runs without an
     * explicit transaction.
     */
    public int update() {
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.getContext());
        SupportSQLiteDatabase db = helper.getReadableDatabase();
        int result = -1;
        try {
            result = updateInTransaction(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.onOpen();
        return result;
    }

    public int updateInTransaction(SupportSQLiteDatabase db) {
        // The list id is part of the filter, so a record loaded under one store's list cannot
        // change a product in another list.
        String where = "_id = ? AND USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?";
        String[] whereArgs = new String[3];
        whereArgs[0] = String.valueOf(this.getId());
        whereArgs[1] = String.valueOf(this.getUserId());
        whereArgs[2] = String.valueOf(this.getListId());
        Long imageId = null;
        if (this.getImage() != null && this.getImage().getImagem() != null) {
            ImageDao imageDao = new ImageDao(this.getContext());
            // The image is saved before the product row so its new id can be written to IMAGEM_ID
            // in the same update.
            imageId = imageDao.saveImage(db, this.getImage());
        }
        ContentValues values = new ContentValues();
        String normalizedName = AppUtils.normalizeSearchText(context, this.getName());
        values.put("NOME", this.getName());
        // The normalized name is lowercased here and in insert, so lookups by normalized name must
        // pass the lowercased form.
        values.put("NOME_NORMALIZADO", normalizedName.toLowerCase());
        values.put("UNIDADE", this.getUnitId());
        values.put("PRICE_UNIT_ID", this.getPriceUnitId());
        values.put("CATEGORIA", this.getCategoryId());
        values.put("VALOR", this.getValue());
        values.put("OBSERVACAO", this.getObservation());
        values.put("ATIVO", this.getActive());
        // IMAGEM_ID is replaced only when a new image was saved. Without image bytes the row keeps
        // its existing image.
        if (imageId != null)
            values.put("IMAGEM_ID", imageId);
        values.put("CATEGORIA_PADRAO", this.getCategoryDefault());
        values.put("FOTO_PADRAO", this.getPhotoDefault());
        values.put("SINCRONIZAR", 1);
        values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this.context).getSequence(getUserId()));
        if (this.getOrder() > 0)
            values.put("ORDEM", this.getOrder());
        return db.update("PRODUTOS", SQLiteDatabase.CONFLICT_ABORT, values, where, whereArgs);
    }

    /**
     * Returns false when no row matches the id, user and list, or when the query throws. In both
     * cases the fields keep their previous values.
     */
    public boolean load(long id) {
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.getContext());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        boolean result = false;
        try {
            result = loadInTransaction(db, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.onOpen();
        return result;
    }

    public boolean loadInTransaction(SupportSQLiteDatabase db, long id) {
        String[] columns = new String[] {"PRODUTOS._id AS _id",
                "PRODUTOS.NOME AS NOME",
                "PRODUTOS.UNIDADE AS UNIDADE",
                "PRODUTOS.PRICE_UNIT_ID AS PRICE_UNIT_ID",
                "PRODUTOS.CATEGORIA AS CATEGORIA",
                "PRODUTOS.VALOR AS VALOR",
                "PRODUTOS.OBSERVACAO AS OBSERVACAO",
                "PRODUTOS.ATIVO AS ATIVO",
                "IMAGENS._id AS IMAGEM_ID",
                "IMAGENS.ID_UNICO AS ID_UNICO",
                "IMAGENS.IMAGEM AS PRODUTO_FOTO",
                "PRODUTOS.FOTO_PADRAO AS FOTO_PADRAO",
                "PRODUTOS.CATEGORIA_PADRAO AS CATEGORIA_PADRAO",
                "PRODUTOS.ORDEM AS ORDEM"};
        String[] values = new String[] {String.valueOf(id),
                String.valueOf(this.getUserId()),
                String.valueOf(this.getListId())};
        ImageDao imageDao = new ImageDao(this.getContext(), this.getUserId());
        // The left outer join keeps products without an image; their image columns come back null.
        Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("PRODUTOS LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = "
                + this.getUserId() + ")").columns(columns)
                .selection("PRODUTOS._id = ? AND PRODUTOS.USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?", values).create());
        boolean result;
        if (cursor.moveToFirst()) {
            long newId = cursor.getLong(cursor.getColumnIndex("_id"));
            String newName = cursor.getString(cursor.getColumnIndex("NOME"));
            long newUnitId = cursor.getLong(cursor.getColumnIndex("UNIDADE"));
            Long newPriceUnitId = null;
            // The null check keeps a missing price unit as null instead of reading it as a number.
            if (!cursor.isNull(cursor.getColumnIndex("PRICE_UNIT_ID")))
                newPriceUnitId = cursor.getLong(cursor.getColumnIndex("PRICE_UNIT_ID"));
            long newCategoryId = cursor.getLong(cursor.getColumnIndex("CATEGORIA"));
            double newValue = cursor.getDouble(cursor.getColumnIndex("VALOR"));
            int newActive = cursor.getInt(cursor.getColumnIndex("ATIVO"));
            int newOrder = cursor.getInt(cursor.getColumnIndex("ORDEM"));
            long newImageId = cursor.getLong(cursor.getColumnIndex("IMAGEM_ID"));
            String newImageUniqueId = cursor.getString(cursor.getColumnIndex("ID_UNICO"));
            byte[] newBytes = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
            int newPhotoDefault = cursor.getInt(cursor.getColumnIndex("FOTO_PADRAO"));
            int newCategoryDefault = cursor.getInt(cursor.getColumnIndex("CATEGORIA_PADRAO"));
            String newObservation = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
            this.setId(newId);
            this.setName(newName);
            this.setUnitId(newUnitId);
            this.setPriceUnitId(newPriceUnitId);
            this.setCategoryId(newCategoryId);
            this.setValue(newValue);
            this.setActive(newActive);
            this.setOrder(newOrder);
            this.setPhotoDefault(newPhotoDefault);
            this.setCategoryDefault(newCategoryDefault);
            // An image object is built from the joined columns even for products without an image.
            this.setImage(imageDao.createImage(newImageId, newImageUniqueId, newBytes));
            this.setObservation(newObservation);
            result = true;
        } else {
            result = false;
        }
        cursor.close();
        return result;
    }

    public int getActive() {
        return active;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getCategoryDefault() {
        return categoryDefault;
    }

    public Context getContext() {
        return context;
    }

    public int getPhotoDefault() {
        return photoDefault;
    }

    public long getId() {
        return id;
    }

    public ImageEntity getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getObservation() {
        return observation;
    }

    public int getOrder() {
        return order;
    }

    public Long getPriceUnitId() {
        return priceUnitId;
    }

    public Long getListId() {
        return listId;
    }

    /**
     * Exact NOME match within the user and list. It returns the first row's id, or 0 when none
     * matches. Query errors propagate to the caller.
     */
    public long findIdByNameInTransaction(SupportSQLiteDatabase db, String name) {
        String[] columns = new String[] {"_id"};
        String[] values = new String[] {name, String.valueOf(this.getUserId()),
                String.valueOf(this.getListId())};
        Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("PRODUTOS").columns(columns)
                .selection("NOME = ? AND USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?", values).create());
        long id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return id;
    }

    /**
     * Wraps the lookup so a query error yields 0, the same value as "not found".
     */
    public long findIdByName(String name) {
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.getContext());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        long result = 0;
        try {
            result = findIdByNameInTransaction(db, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.onOpen();
        return result;
    }

    /**
     * Compares against NOME_NORMALIZADO exactly as given. Since insert and update store the
     * lowercased normalized name, the caller must pass that form to match. Returns 0 when nothing
     * matches or the query throws.
     */
    public long findIdByNormalizedName(String normalizedName) {
        String[] columns = new String[] {"_id"};
        String[] values = new String[] {normalizedName, String.valueOf(this.getUserId()),
                String.valueOf(this.getListId())};
        long id = 0;
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.getContext());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        try {
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("PRODUTOS").columns(columns)
                    .selection("NOME_NORMALIZADO = ? AND USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?", values).create());
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.onOpen();
        return id;
    }

    public long getUnitId() {
        return unitId;
    }

    public Long getUserId() {
        return userId;
    }

    public double getValue() {
        return value;
    }

    /**
     * Returns the new row id, or -1 when the insert throws. helper.onOpen runs only when the
     * insert does not throw.
     */
    public long insert() {
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.getContext());
        SupportSQLiteDatabase db = helper.getReadableDatabase();
        long result = -1;
        try {
            result = insertInTransaction(db);
            helper.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Saves the image first so IMAGEM_ID can point at it. IMAGEM_ID is null when there are no
     * image bytes, and PRICE_UNIT_ID is left out when null. Unlike update, it stamps
     * PRODUCTS_LIST_ID and USUARIO_ID from this record and always writes ORDEM. CATEGORIA_PADRAO
     * and FOTO_PADRAO are not set here.
     */
    public long insertInTransaction(SupportSQLiteDatabase db) {
        Long imageId = null;
        if (this.getImage() != null && this.getImage().getImagem() != null) {
            ImageDao imageDao = new ImageDao(this.getContext(), this.getUserId());
            imageId = imageDao.saveImage(db,this.getImage());
        }
        ContentValues values = new ContentValues();
        String normalizedName = AppUtils.normalizeSearchText(context, this.getName());
        values.put("NOME", this.getName());
        values.put("NOME_NORMALIZADO", normalizedName.toLowerCase());
        values.put("UNIDADE", this.getUnitId());
        if (this.getPriceUnitId() != null)
            values.put("PRICE_UNIT_ID", this.getPriceUnitId());
        values.put("CATEGORIA", this.getCategoryId());
        values.put("VALOR", this.getValue());
        values.put("OBSERVACAO", this.getObservation());
        values.put("ATIVO", this.getActive());
        values.put("IMAGEM_ID", imageId);
        values.put("ORDEM", this.getOrder());
        values.put("SINCRONIZAR", 1);
        values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this.context).getSequence(getUserId()));
        values.put("PRODUCTS_LIST_ID", this.getListId());
        values.put("USUARIO_ID", this.getUserId());
        return db.insert("PRODUTOS", SQLiteDatabase.CONFLICT_ABORT, values);
    }
}
