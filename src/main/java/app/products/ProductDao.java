/*
 * Declares the catalog access that PriceRepository uses: product and detail lookups scoped by list
 * and user, insert, update, and setting or clearing a deleted date.
 */
package app.products;

import app.model.Order;

import java.util.List;

public interface ProductDao {

    Order findById(long id);

    List<ProductDetail> findByName(String name, long listId, long userId);


    int setDeletedDate(long id, Long date);

    long insert(Order ord);

    int update(Order ord);


    ProductDetail findDetailById(long id, long listId, long userId);


    int countByProduct(long id);

    List<ProductDetail> findByNormalizedName(String normalizedName, long listId, long userId);
}
