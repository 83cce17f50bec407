/*
 * Abstract base for a widget group that measures widgets through a LayoutMeasurer.Measurer and
 * keeps raw padding, RTL-resolved padding, a measured size and a dirty flag. measure fills the
 * shared measureResult with the requested behaviours and dimensions and lets the measurer write
 * its outcome into it. It then passes width, height, baseline and the baseline flag back to the
 * widget. measureChildren repeats this for each counted child that is not a Guideline. onLayout
 * only flags the children, and subclasses supply setBounds.
 */
package layout.constraint;

import layout.measure.LayoutMeasurer;

import java.util.HashSet;

public abstract class ConstraintLayoutBase extends WidgetGroup {

    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private int resolvedPaddingStart = 0;
    private int resolvedPaddingEnd = 0;
    private boolean dirty = false;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * One instance is reused for every measurement, so its fields describe only the latest call
     * and must be read back before the next one.
     */
    protected LayoutMeasurer.MeasureResult measureResult = new LayoutMeasurer.MeasureResult();
    /**
     * Cached after the first lookup in measure and reused by later calls.
     */
    LayoutMeasurer.Measurer measurer = null;

    public int getResolvedPaddingStart() {
        return this.resolvedPaddingStart;
    }

    public int getResolvedPaddingEnd() {
        return this.resolvedPaddingEnd;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    /**
     * Writes the requested behaviours and dimensions into measureResult and lets the measurer fill
     * in the outcome. It then hands measuredWidth, measuredHeight, measuredBaseline and
     * measuredHasBaseline to the widget's l1, M0, L0 and B0.
     */
    protected void measure(ConstraintWidget constraintWidget, ConstraintWidget.DimensionBehaviour dimensionBehaviour, int i, ConstraintWidget.DimensionBehaviour dimensionBehaviour2, int i2) {
        // Take the measurer from the nearest parent container that has one
        while (this.measurer == null && K() != null) {
            this.measurer = ((ConstraintWidgetContainer) K()).K1();
        }
        LayoutMeasurer.MeasureResult measureResult = this.measureResult;
        measureResult.horizontalBehaviour = dimensionBehaviour;
        measureResult.verticalBehaviour = dimensionBehaviour2;
        measureResult.horizontalDimension = i;
        measureResult.verticalDimension = i2;
        this.measurer.measure(constraintWidget, measureResult);
        constraintWidget.l1(this.measureResult.measuredWidth);
        constraintWidget.M0(this.measureResult.measuredHeight);
        constraintWidget.L0(this.measureResult.measuredBaseline);
        constraintWidget.B0(this.measureResult.measuredHasBaseline);
    }

    /**
     * Returns false and measures nothing when a0 is null or its K1() yields no measurer. Otherwise
     * it measures the counted children and returns true.
     */
    protected boolean measureChildren() {
        LayoutMeasurer.Measurer parentMeasurer;
        ConstraintWidget constraintWidget = this.a0;
        if (constraintWidget != null) {
            parentMeasurer = ((ConstraintWidgetContainer) constraintWidget).K1();
        } else {
            parentMeasurer = null;
        }
        if (parentMeasurer == null) {
            return false;
        }
        for (int i = 0; i < this.childCount; i++) {
            ConstraintWidget constraintWidget2 = this.children[i];
            // Empty slots and Guideline children are skipped.
            if (constraintWidget2 != null && !(constraintWidget2 instanceof Guideline)) {
                ConstraintWidget.DimensionBehaviour horizontalBehaviour = constraintWidget2.u(0);
                ConstraintWidget.DimensionBehaviour verticalBehaviour = constraintWidget2.u(1);
                ConstraintWidget.DimensionBehaviour matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                // A child is left unmeasured only when both axes are MATCH_CONSTRAINT and neither
                // w nor x is 1. Any MATCH_CONSTRAINT axis that is still measured goes in as
                // WRAP_CONTENT; for example, MATCH_CONSTRAINT by MATCH_PARENT is measured as
                // WRAP_CONTENT by MATCH_PARENT.
                if (horizontalBehaviour != matchConstraint || constraintWidget2.w == 1 || verticalBehaviour != matchConstraint || constraintWidget2.x == 1) {
                    if (horizontalBehaviour == matchConstraint) {
                        horizontalBehaviour = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                    }
                    if (verticalBehaviour == matchConstraint) {
                        verticalBehaviour = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                    }
                    LayoutMeasurer.MeasureResult measureResult = this.measureResult;
                    measureResult.horizontalBehaviour = horizontalBehaviour;
                    measureResult.verticalBehaviour = verticalBehaviour;
                    // The child's current W() and x() values go in as the requested dimensions.
                    measureResult.horizontalDimension = constraintWidget2.W();
                    this.measureResult.verticalDimension = constraintWidget2.x();
                    parentMeasurer.measure(constraintWidget2, this.measureResult);
                    constraintWidget2.l1(this.measureResult.measuredWidth);
                    constraintWidget2.M0(this.measureResult.measuredHeight);
                    constraintWidget2.L0(this.measureResult.measuredBaseline);
                    constraintWidget2.B0(this.measureResult.measuredHasBaseline);
                }
            }
        }
        return true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    protected void setDirty(boolean z) {
        this.dirty = z;
    }

    public void setMeasuredSize(int i, int i2) {
        this.measuredWidth = i;
        this.measuredHeight = i2;
    }

    public abstract void setBounds(int i, int i2, int i3, int i4);

    /**
     * Sets all six raw paddings but neither resolved value; applyRtlPadding derives those.
     */
    public void setPadding(int i) {
        this.paddingLeft = i;
        this.paddingRight = i;
        this.paddingTop = i;
        this.paddingBottom = i;
        this.paddingStart = i;
        this.paddingEnd = i;
    }

    public void setPaddingTop(int i) {
        this.paddingTop = i;
    }

    public void setPaddingEnd(int i) {
        this.paddingEnd = i;
    }

    /**
     * Also overwrites paddingRight with the same value.
     */
    public void setResolvedPaddingStart(int i) {
        this.resolvedPaddingStart = i;
        this.paddingRight = i;
    }

    /**
     * Also overwrites paddingBottom with the same value.
     */
    public void setResolvedPaddingEnd(int i) {
        this.resolvedPaddingEnd = i;
        this.paddingBottom = i;
    }

    /**
     * Sets both resolved values and paddingStart, but leaves paddingEnd unchanged.
     */
    public void setResolvedPadding(int i) {
        this.resolvedPaddingStart = i;
        this.resolvedPaddingEnd = i;
        this.paddingStart = i;
    }

    public void setPaddingLeft(int i) {
        this.paddingLeft = i;
    }

    @Override
    public void onLayout(ConstraintWidgetContainer constraintWidgetContainer) {
        // Layout here only flags each child; no positions are computed.
        markChildrenDirty();
    }

    /**
     * Leaves the resolved values untouched unless paddingStart or paddingEnd is positive. With z
     * true, start and end swap: for example, start 8 and end 0 give resolved start 0 and resolved
     * end 8. With z false, they are copied straight across.
     */
    public void applyRtlPadding(boolean z) {
        if (this.paddingStart > 0 || this.paddingEnd > 0) {
            if (z) {
                this.resolvedPaddingStart = this.paddingEnd;
                this.resolvedPaddingEnd = this.paddingStart;
                return;
            }
            this.resolvedPaddingStart = this.paddingStart;
            this.resolvedPaddingEnd = this.paddingEnd;
        }
    }

    /**
     * Calls V0(true) on each non-null slot below childCount.
     */
    public void markChildrenDirty() {
        for (int i = 0; i < this.childCount; i++) {
            ConstraintWidget constraintWidget = this.children[i];
            if (constraintWidget != null) {
                constraintWidget.V0(true);
            }
        }
    }

    /**
     * Checks only the counted slots, so a group with no children returns false.
     */
    public boolean hasChildIn(HashSet hashSet) {
        for (int i = 0; i < this.childCount; i++) {
            if (hashSet.contains(this.children[i])) {
                return true;
            }
        }
        return false;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }
}
