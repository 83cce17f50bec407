package app.layout;

import E.T0_2;
import E.p_2;

/**
 * Declared abstract and holds only static methods. measure and layout delegate to the private
 * helpers.
 */
public abstract class LineMeasurer {
	
	public static final int measure(T0_2 measurer, E.d_2 span, E.f_2 span2pos){
		return measureSpan(measurer, span, span2pos);
	}
	
	public static final void layout(T0_2 measurer, E.f_2 span2pos, int offset){
		advanceTo(measurer, span2pos, offset);
	}

	
	// Counts from the nearest enclosing r0 entry up to a0: 1 for each r0 entry, C0 for the others.
	private static final int findLineStart(T0_2 measurer) {

		int lineStart = measurer.a0();
		int nextStart = measurer.c0();
		while (nextStart >= 0 && !measurer.r0(nextStart))
			nextStart = measurer.E0(nextStart);
		// Counting starts one past the entry where the walk stopped.
		nextStart++;

		int x = 0;
		while (nextStart < lineStart) {
			if (measurer.m0(lineStart, nextStart)) {
				x = measurer.r0(nextStart) ? 0 : x;
				nextStart++;
			} else {
				x += measurer.r0(nextStart) ? 1 :
				     measurer.C0(nextStart);
				nextStart += measurer.j0(nextStart);
			}
		}
		return x;
	}


	private static final int measureSpan(T0_2 measurer, E.d_2 span, E.f_2 span2pos) {
		final int limit = measurer.G(span);
		int x = 0;

		// p_2.Q is given a0() < limit on entry and a0() == limit on exit.
		p_2.Q(measurer.a0() < limit);

		// This must run before findLineStart, which reads c0() and a0() from the state that
		// advanceTo leaves.
		advanceTo(measurer, span2pos, limit);

		x = findLineStart(measurer);


		// Walks forward to limit, entering entries that contain it and skipping the rest.
		while (measurer.a0() < limit) {
			if (measurer.l0(limit)) {
				if (measurer.q0()) {
					span2pos.d(measurer.A0(measurer.a0()));
					// x restarts at 0 after d() receives A0 of the current a0().
					x = 0;
				}
				measurer.b1();
			} else
				x += measurer.U0();
		}

		p_2.Q(measurer.a0() == limit);
		return x ;
	}

	private static final void advanceTo(T0_2 measurer, E.f_2 span2pos, int limit) {
		// Leaves entries until n0(limit) holds; g() is called for each r0 entry that is left.
		while (!measurer.n0(limit)) {
			measurer.V0();

			if(measurer.r0(measurer.c0())) {
				span2pos.g();
			}

			measurer.T();
		}
	}





}
