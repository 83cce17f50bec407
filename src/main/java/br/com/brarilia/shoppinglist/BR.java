package br.com.brarilia.shoppinglist;

/**
 * Binding variable ids of the app's layouts (written by hand: the data-binding generator is not
 * used). The binding classes in app.ui.binding take "item" as variable 1.
 */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int filter = 2;

  static String nameOf(int id) {
    switch (id) {
      case _all: return "_all";
      case item: return "item";
      case filter: return "filter";
    }
    return null;
  }
}
