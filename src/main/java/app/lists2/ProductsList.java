/*
 * Mutable holder for a list's id, name, categories-list id and order, used as a ListItem; every
 * field starts out null.
 */
package app.lists2;

import adapter.ListItem;

public class ProductsList implements ListItem {
  private Long id;
  private String name;
  private Long categoriesListId;
  private Integer ordem;

  public Long getCategoriesListId() {
    return categoriesListId;
  }

  public Long getId() { return id; }
  /**
   * getName and toString both return null until setName is called.
   */
  public String getName() { return name; }

  /**
   * Spinner rows show the list's name.
   */
  @Override
  public String toString() { return name; }

  public void setCategoriesListId( Long categoriesListId ) {
    this.categoriesListId = categoriesListId;
  }

  public void setId( Long id ) {
    this.id = id;
  }

  public void setName( String s ) {
    this.name = s;
  }
  public void setOrdem( Integer ordem ) {
    this.ordem = ordem;
  }
  public Integer getOrdem() { return ordem; }


}
