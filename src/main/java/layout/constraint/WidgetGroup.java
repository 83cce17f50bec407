/*
 * Holds child widgets in a growable array with an explicit count, so slots from childCount onward
 * are unused. add ignores null and the group itself and doubles the array when it is full, while
 * reset empties it without shrinking. visitChildren and findAnchorValue walk only the counted
 * slots.
 */
package layout.constraint;

import layout.measure.WidgetSolver;
import layout.measure.WidgetVisitor;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class WidgetGroup extends ConstraintWidget implements Solvable {

    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void reset() {
        this.childCount = 0;
        // The array keeps its current length; only its slots are cleared.
        Arrays.fill(this.children, null);
    }

    @Override
    public void onLayout(ConstraintWidgetContainer constraintWidgetContainer) {
    }

    @Override
    public void add(ConstraintWidget constraintWidget) {
        // Null and the group itself are ignored, but the same widget can still be added twice.
        if (constraintWidget == this || constraintWidget == null) {
            return;
        }
        int i = this.childCount + 1;
        ConstraintWidget[] constraintWidgetArr = this.children;
        // Double the array when it is full
        if (i > constraintWidgetArr.length) {
            // For example, with all 4 slots full, a fifth child copies the array into 8 slots.
            this.children = Arrays.copyOf(constraintWidgetArr, constraintWidgetArr.length * 2);
        }
        ConstraintWidget[] constraintWidgetArr2 = this.children;
        int i2 = this.childCount;
        constraintWidgetArr2[i2] = constraintWidget;
        this.childCount = i2 + 1;
    }

    /**
     * Every child is visited before any collectDependents call, and each call shares arrayList, i
     * and widgetVisitor.
     */
    public void visitChildren(ArrayList arrayList, int i, WidgetVisitor widgetVisitor) {
        int i2 = 0;
        for (int i3 = 0; i3 < this.childCount; i3++) {
            widgetVisitor.visit(this.children[i3]);
        }
        while (i2 < this.childCount) {
            WidgetSolver.collectDependents(this.children[i2], i, arrayList, widgetVisitor);
            i2++;
        }
    }

    /**
     * Returns the first child value other than -1, taken from I0 when i is 0 or from J0 when i is
     * 1. Any other i, or no such value, gives -1.
     */
    public int findAnchorValue(int i) {
        int i2;
        for (int i3 = 0; i3 < this.childCount; i3++) {
            ConstraintWidget constraintWidget = this.children[i3];
            if (i == 0 && (i2 = constraintWidget.I0) != -1) {
                return i2;
            }
            if (i == 1 && (i2 = constraintWidget.J0) != -1) {
                return i2;
            }
        }
        return -1;
    }
}
