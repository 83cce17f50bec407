/*
 * Static helpers for setting up solver equations. applyMatchConstraints first resets the widget's
 * t and u to -1. Then, for each axis where the container is not WRAP_CONTENT and the widget is
 * MATCH_PARENT, it creates solver variables on the widget's two anchors for that axis. It fixes
 * the first at that anchor's g and the second at the container size minus the second anchor's g,
 * passes the same pair to P0 or g1, and sets t or u to 2. hasFlag tests a bit mask.
 */
package layout.constraint;

import layout.solver.LinearSolverVariable;

public abstract class MatchConstraints {

    static boolean[] matchFlags = new boolean[3];

    // Fixes widgets that match a parent of fixed size directly to the parent's bounds
    static void applyMatchConstraints(ConstraintWidgetContainer constraintWidgetContainer, LinearSolverVariable linearSolverVariable, ConstraintWidget constraintWidget) {
        constraintWidget.t = -1;
        constraintWidget.u = -1;
        if (constraintWidgetContainer.Z[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && constraintWidget.Z[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            int i = constraintWidget.O.g;
            // For example, a container W() of 400 with O.g 8 and Q.g 16 fixes the O variable at 8
            // and the Q variable at 384.
            int W = constraintWidgetContainer.W() - constraintWidget.Q.g;
            ConstraintAnchor constraintAnchor = constraintWidget.O;
            constraintAnchor.i = linearSolverVariable.createVariable(constraintAnchor);
            ConstraintAnchor constraintAnchor2 = constraintWidget.Q;
            constraintAnchor2.i = linearSolverVariable.createVariable(constraintAnchor2);
            linearSolverVariable.addEquality(constraintWidget.O.i, i);
            linearSolverVariable.addEquality(constraintWidget.Q.i, W);
            constraintWidget.t = 2;
            constraintWidget.P0(i, W);
        }
        if (constraintWidgetContainer.Z[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && constraintWidget.Z[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            int i2 = constraintWidget.P.g;
            int x = constraintWidgetContainer.x() - constraintWidget.R.g;
            ConstraintAnchor constraintAnchor3 = constraintWidget.P;
            constraintAnchor3.i = linearSolverVariable.createVariable(constraintAnchor3);
            ConstraintAnchor constraintAnchor4 = constraintWidget.R;
            constraintAnchor4.i = linearSolverVariable.createVariable(constraintAnchor4);
            linearSolverVariable.addEquality(constraintWidget.P.i, i2);
            linearSolverVariable.addEquality(constraintWidget.R.i, x);
            // The S anchor is pinned too, at l0 past the start value, when l0 is positive or V()
            // returns 8. For example, l0 12 and P.g 4 give 16.
            if (constraintWidget.l0 > 0 || constraintWidget.V() == 8) {
                ConstraintAnchor constraintAnchor5 = constraintWidget.S;
                constraintAnchor5.i = linearSolverVariable.createVariable(constraintAnchor5);
                linearSolverVariable.addEquality(constraintWidget.S.i, constraintWidget.l0 + i2);
            }
            constraintWidget.u = 2;
            constraintWidget.g1(i2, x);
        }
    }

    /**
     * True only when every bit of i2 is set in i. For example, (6, 2) gives true and (4, 6) gives
     * false, and an i2 of 0 always gives true.
     */
    public static final boolean hasFlag(int i, int i2) {
        return (i & i2) == i2;
    }
}
