/*
 * Copies a received list, given as a header row plus raw items, into the local database under one
 * user and one store. importLista inserts the list row through ListRepository first. Then, for
 * each item, it resolves or creates the product, unit, optional price unit and category by name,
 * and inserts an ITENS_LISTA row pointing at them. Every lookup is a find-by-name that treats 0 as
 * not found and then inserts, so repeated names reuse existing rows. All work goes through the
 * SupportSQLiteDatabase passed in.
 */
package app.lists;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.category.CategoryRepository;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.lists2.CategoryListLinker;
import app.products.ProductRecord;
import app.store.StoreDao2;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.RawItemList;

import imagedb.ImageDao;
import imagedb.ImageEntity;

import units.UnitRepository;

import java.util.List;

public class ListaImporter {
    private Context context;
    /**
     * These fields are boxed so the setters accept null. importLista unboxes both, so a null here
     * throws NullPointerException there.
     */
    private Long usuarioId;
    private Long storeId;

    public ListaImporter(Context context, long usuarioId, long storeId) {
        super();
        this.context = context;
        setUsuarioId(usuarioId);
        setStoreId(storeId);
    }

    /**
     * Walks store, then the store's products list id, then its category list id, then the category
     * by name inside that list.
     */
    private long findOrCreateCategory(SupportSQLiteDatabase db, String categoria) {
        StoreDao2 storeDao = new StoreDao2(context);
        storeDao.setUserId(getUsuarioId());

        long productsListId = storeDao.queryProductsListId(db, getStoreId());

        CategoryListLinker linker = new CategoryListLinker(context);
        linker.setUserId(getUsuarioId());

        long categoryListId = linker.resolveCategoryListId(db, productsListId);

        CategoryRepository categoryRepository
                = new CategoryRepository(context, getUsuarioId(), categoryListId);

        long id = categoryRepository.queryIdByName(db, categoria);

        // 0 means no category has this name, so one is created and its new id is returned.
        if (id == 0)
            id = categoryRepository.createCategory(db, categoria);

        return id;
    }

    /**
     * Returns the id of the product with the item's name in the store's products list. A product
     * is inserted only when none exists; an existing product is returned unchanged, and the item's
     * unit, value, photo and category are not applied to it.
     */
    private long saveProduct(SupportSQLiteDatabase db, RawItemList itemLista) {
        StoreDao2 storeDao = new StoreDao2(context);
        storeDao.setUserId(getUsuarioId());

        ImageDao imagemDao = new ImageDao(context, getUsuarioId());
        ProductRecord produto = new ProductRecord(context, getUsuarioId());

        long listId = storeDao.queryProductsListId(db, getStoreId());
        produto.setListId(listId);

        long produtoId
                = produto.findIdByNameInTransaction(db, itemLista.getNomeProduto());

        if (produtoId == 0) {
            long unidadeId = findOrCreateUnit(db, itemLista.getNomeUnidade(),
                    itemLista.getMultiplicarValor());
            long categoriaId = findOrCreateCategory(db, itemLista.getNomeCategoria());
            Long priceUnitId = null;

            String priceUnitName = itemLista.getPriceUnitName();

            // The price unit is optional and, when present, uses the same multiplier as the main
            // unit.
            if (priceUnitName != null)
                priceUnitId =findOrCreateUnit(db, priceUnitName,
                        itemLista.getMultiplicarValor());

            produto.setName(itemLista.getNomeProduto());
            produto.setUnitId(unidadeId);
            produto.setPriceUnitId(priceUnitId);
            produto.setCategoryId(categoriaId);
            produto.setValue(itemLista.getValor());
            produto.setActive(1);

            // Stores the item's unique image id and photo through ImageDao, and the returned
            // ImageEntity becomes the product's image.
            ImageEntity photoId =
                    imagemDao.createImage(null,
                            itemLista.getImagemIdUnico(),
                            itemLista.getFoto());

            produto.setImage(photoId);
            produto.setPhotoDefault(0);
            produto.setCategoryDefault(0);
            produto.setOrder(1);
            produto.setObservation(itemLista.getObservacao());
            produto.setUserId(getUsuarioId());

            produtoId = produto.insertInTransaction(db);
        }

        return produtoId;
    }

    /**
     * The multiplier matters only when a new unit is inserted. An existing unit with that name is
     * returned as is.
     */
    private long findOrCreateUnit(SupportSQLiteDatabase db, String name, int multiplier) {
        UnitRepository unidadeRepository = new UnitRepository(context, getUsuarioId());
        long unidadeId;

        unidadeId = unidadeRepository.findIdByName(db, name);

        if (unidadeId == 0)
            unidadeId = unidadeRepository.insertUnit(db, name, multiplier);

        return unidadeId;
    }

    /**
     * The raw list is cast unchecked, so an element that is not a RawItemList throws
     * ClassCastException in the loop.
     */
    private boolean insertItens(SupportSQLiteDatabase db, long listaId, List itens) {
        for (RawItemList itemLista : (List<RawItemList>) itens) {
            ContentValues values = new ContentValues();
            // For a new product, saveProduct already resolved unit, price unit and category. They
            // are resolved again here because the item row stores its own ids, and that also
            // covers products that already existed; by then the lookups find the rows.
            long produtoId = saveProduct(db, itemLista);
            long unidadeId = findOrCreateUnit(db, itemLista.getNomeUnidade(),
                    itemLista.getMultiplicarValor());
            Long priceUnitId = null;

            String priceUnitName = itemLista.getPriceUnitName();

            if (priceUnitName != null)
                priceUnitId = findOrCreateUnit(db, priceUnitName,
                        itemLista.getMultiplicarValor());

            long categoriaId = findOrCreateCategory(db, itemLista.getNomeCategoria());

            values.put("LISTA_ID", listaId);
            values.put("PRODUTO_ID", produtoId);
            values.put("UNIDADE", unidadeId);
            // When the item has no price unit, the column is left out of the values, so the
            // table's default applies.
            if (priceUnitId != null)
                values.put("PRICE_UNIT_ID", priceUnitId);
            values.put("QUANTIDADE", itemLista.getQuantidade());
            values.put("CHECADO", itemLista.getChecado());
            values.put("ORDEM", itemLista.getOrdem());
            values.put("VALOR", itemLista.getValor());
            values.put("HAVE_TAX", itemLista.getHaveTax());
            values.put("HAVE_COUPON", itemLista.getHaveCoupon());
            values.put("TAX", itemLista.getTax());
            values.put("COUPON", itemLista.getCoupon());
            values.put("COUPON_TYPE", itemLista.getCouponType());
            values.put("CATEGORIA", categoriaId);
            values.put("TIPO", 0);
            values.put("OBSERVACAO", itemLista.getObservacao());
            values.put("FOTO_ALTERNATIVA", itemLista.getFotoAlternativa());
            values.put("SINCRONIZAR", 1);
            // Each item row draws its own sequence value from DatabaseInitializer for this user.
            long sequential = DatabaseInitializer.getInstance(context).getSequence(getUsuarioId());
            values.put("SEQUENCIAL", sequential);
            values.put("USUARIO_ID", getUsuarioId());
            // CONFLICT_ABORT aborts this single insert on a constraint conflict.
            db.insert("ITENS_LISTA", SQLiteDatabase.CONFLICT_ABORT, values);
        }

        // The result is always true, and importLista does not read it.
        return true;
    }

    public Long getStoreId() {
        return storeId;
    }

    public Long getUsuarioId() {
        return usuarioId;
    }

    /**
     * The list is inserted before its items because every item row needs the new list id. That id
     * is also the return value.
     */
    public long importLista(SupportSQLiteDatabase db, ListaRow listaRow, List itens) {
        long usuarioId = getUsuarioId();
        long storeId = getStoreId();
        ListRepository listaRepository =
                new ListRepository(context, usuarioId, storeId);

        long listaId = listaRepository.insertList(db,listaRow);

        insertItens(db, listaId, itens);

        return listaId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public void setUsuarioId(Long usuarioId) {
        this.usuarioId = usuarioId;
    }

}
