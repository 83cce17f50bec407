package app.report;

/**
 * A named group of a product's bars in the price-comparison chart: the same shape as ItemSelection.
 */
public class ProductSelection extends ItemSelection {
}
