package pager;

/**
 * Told when the pager of a tabbed screen scrolls or settles on a page.
 */
public interface PageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
