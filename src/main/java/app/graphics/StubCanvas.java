/*
 * Implements Q_2 so that nearly every operation throws UnsupportedOperationException. Only b and f
 * do work, by calling the static helpers P_2.b and P_2.a with this canvas as the first argument.
 */
package app.graphics;

import V.h_2;

import W.P_2;
import W.Q_2;
import W.j0_2;
import W.l0_2;

public final class StubCanvas implements Q_2 {

	/**
	 * This is the call a DrawHelper RectDrawer makes, so drawing a rectangle through a context
	 * backed by this canvas throws.
	 */
	@Override
	public void a(float left, float top, float right, float bottom, int modeBlend) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void b(h_2 point, j0_2 p1) {
		// Passes this canvas on to P_2.b; any call that helper makes back into a throwing method
		// here fails the same way.
		P_2.b(this, point, p1);
	}

	@Override
	public void c(long p0, float p1, j0_2 p2) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void d() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void e() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void f(h_2 point, int p1) {
		P_2.a(this, point, p1);
	}

	@Override
	public void g(float[] p0) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void h(l0_2 p0, j0_2 p1) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void i(l0_2 p0, int p1) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void j(float p0, float p1, float p2, float p3, float p4, float p5, j0_2 point) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void k(float p0, float p1) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void l() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void m(float left, float top, float right, float bottom, j0_2 p4) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void n() {
		throw new UnsupportedOperationException();
	}
}
