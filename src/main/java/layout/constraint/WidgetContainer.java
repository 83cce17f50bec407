/*
 * A ConstraintWidget that keeps its children in an ArrayList. add takes a widget over from its
 * previous container, and w0 is passed on to every child after the container handles itself.
 */
package layout.constraint;

import layout.solver.LinearSystem;

import java.util.ArrayList;

public abstract class WidgetContainer extends ConstraintWidget {

    public ArrayList children = new ArrayList();

    public void add(ConstraintWidget constraintWidget) {
        this.children.add(constraintWidget);
        // Detach the widget from its previous container first
        if (constraintWidget.K() != null) {
            ((WidgetContainer) constraintWidget.K()).removeChild(constraintWidget);
        }
        // removeChild on the previous container, with its t0 call, happens before d1(this) runs.
        constraintWidget.d1(this);
    }

    public ArrayList getChildren() {
        return this.children;
    }

    @Override
    public void t0() {
        // Empties the list without calling t0 on the children.
        this.children.clear();
        super.t0();
    }

    public void removeChild(ConstraintWidget constraintWidget) {
        this.children.remove(constraintWidget);
        // Calls t0 on the widget even if it was not in the list. clearChildren, unlike this
        // method, calls no t0.
        constraintWidget.t0();
    }

    public void clearChildren() {
        this.children.clear();
    }

    @Override
    public void w0(LinearSystem linearSystem) {
        super.w0(linearSystem);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((ConstraintWidget) this.children.get(i)).w0(linearSystem);
        }
    }

    public abstract void updateChildren();
}
