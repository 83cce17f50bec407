/*
 * Adds a per-user lookup to the FilterDaoBase operations.
 */
package app.lists2;

import app.dao.FilterDaoBase;

import java.util.List;

public abstract class ProductsListDao extends FilterDaoBase {
  public abstract List findAllByUserId(long userId);
}
