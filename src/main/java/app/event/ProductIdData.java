/*
 * Value wrapper for one product id, which may be null. equals accepts any ProductData with an
 * equal id, and two null ids count as equal. hashCode is 1000003 XOR the id's hash, so a null id
 * hashes to exactly 1000003.
 */
package app.event;

final class ProductIdData extends ProductData
{
  private final Integer productId;

  ProductIdData(Integer productId)
  {
    this.productId = productId;
  }

  @Override
  public Integer getProductId()
  {
    return productId;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (o instanceof ProductData)
    {
      ProductData that = (ProductData) o;
      return (this.productId == null ? that.getProductId() == null : this.productId.equals(that.getProductId()));
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int h = 1;
    h *= 1000003;
    h ^= (productId == null) ? 0 : productId.hashCode();
    return h;
  }

  @Override
  public String toString()
  {
    return "ProductData{"
        + "productId=" + productId
        + "}";
  }
}
