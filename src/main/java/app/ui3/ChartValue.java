/*
 * Serializable bean for one chart entry, holding a label, a weight, an enabled flag, a discount
 * and a quantity. The boxed fields have defaults, so a new instance has weight 0.0, is disabled,
 * has no discount and has quantity 1, while the label stays null until it is set.
 */
package app.ui3;

import java.io.Serializable;

public class ChartValue implements Serializable
{
  private String label;
  private Double weight = 0.0;
  private Boolean enabled = false;
  private Double discount = 0.0;
  private Integer quantity = 1;
  private Integer minQuantity = 1;

  public String getLabel()
  {
    return label;
  }

  public Boolean getEnabled()
  {
    return enabled;
  }

  public Double getDiscount()
  {
    return discount;
  }

  public Double getWeight()
  {
    return weight;
  }

  public Integer getQuantity()
  {
    return quantity;
  }
  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setEnabled(Boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setDiscount(Double discount)
  {
    this.discount = discount;
  }

  public void setWeight(Double weight)
  {
    this.weight = weight;
  }

  /**
   * Stores the value as given; null is accepted because the field is boxed.
   */
  public void setQuantity(Integer quantity)
  {
    this.quantity = quantity;
  }
}
