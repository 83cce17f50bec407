/*
 * Starting from a small square around a point (by default 10 units wide at the midpoint of
 * image.j() and image.g()), pushes each side outward until a full pass leaves every side on a line
 * where a.d reports no hit. It then looks inward from each corner of that box for the first hit
 * along short diagonals. The constructor fixes the starting edges, c() does the growing and the
 * corner search using the line scans b() and d(), and a() nudges the four points by one unit
 * before they are returned. Every failure is reported by throwing j_2.a().
 */
package O4;

import G4.j_2;
import G4.p_2;

public final class b_2 {

  private final N4.b_2 a;
  /**
   * Starting edges of the inclusive box: g is the top y, d the left x, e the right x and f the
   * bottom y; c() copies them into locals, so each call starts from the same box.
   */
  private final int g;
  private final int d;
  private final int e;
  private final int f;
  /**
   * Exclusive limit for y values, from image.g(); bottom must stay below it.
   */
  private final int b;
  /**
   * Exclusive limit for x values, from image.j(); right must stay below it, and a() compares
   * against half of it.
   */
  private final int c;

  /**
   * Delegates with size 10 centred on (image.j()/2, image.g()/2); for j() 100 and g() 80 that is x
   * 50, y 40.
   */
  public b_2(N4.b_2 image) throws j_2 {
    this(image, 10, image.j() / 2, image.g() / 2);
  }

  /**
   * Moves each point one unit in directions chosen by whether tl's first coordinate lies left of
   * c/2, and returns them in the order bl, tr, br, tl.
   */
  private p_2[] a(p_2 tl, p_2 tr, p_2 br, p_2 bl) {
    float tlx = tl.c();
    float tly = tl.d();
    float trx = tr.c();
    float try_ = tr.d();
    float brx = br.c();
    float bry = br.d();
    float blx = bl.c();
    float bly = bl.d();

    // Dividing by 2.0f keeps the half of an odd c: c = 101 gives 50.5, not 50.
    if (tlx < c / 2.0f) {
      return new p_2[] {
        new p_2(blx - 1.0f, bly + 1.0f),
        new p_2(trx + 1.0f, try_ + 1.0f),
        new p_2(brx - 1.0f, bry - 1.0f),
        new p_2(tlx + 1.0f, tly - 1.0f)
      };
    } else {
      return new p_2[] {
        new p_2(blx + 1.0f, bly + 1.0f),
        new p_2(trx + 1.0f, try_ - 1.0f),
        new p_2(brx - 1.0f, bry + 1.0f),
        new p_2(tlx - 1.0f, tly - 1.0f)
      };
    }
  }

  /**
   * With the defaults for j() 100 and g() 80, the box is left 45, right 55, top 35, bottom 45; an
   * odd initSize rounds down, so 11 also gives a half of 5.
   */
  public b_2(N4.b_2 image, int initSize, int x, int y) throws j_2 {
    this.a = image;
    b = image.g();
    c = image.j();
    int halfsize = initSize / 2;
    d = x - halfsize;
    e = x + halfsize;
    g = y - halfsize;
    f = y + halfsize;

    // Any edge outside the image throws here, because c() starts scanning from these edges.
    if (g < 0 || d < 0 || f >= b || e >= c) {
      throw j_2.a();
    }
  }

  /**
   * Scans start..end inclusive along a row at y = fixed when horizontal is true, else a column at
   * x = fixed, and returns true at the first position where a.d reports a hit.
   */
  private boolean b(int start, int end, int fixed, boolean horizontal) {
    if (horizontal) {
      for (int x = start; x <= end; x++) {
        if (a.d(x, fixed)) return true;
      }
    } else {
      for (int y = start; y <= end; y++) {
        if (a.d(fixed, y)) return true;
      }
    }
    return false;
  }

  /**
   * Takes length equal steps from (ax, ay) toward (bx, by), passing each sample through a_2.c, and
   * returns the first point where a.d reports a hit, else null. i stops at length - 1, so (bx, by)
   * itself is never sampled; length 0 skips the loop and returns null.
   */
  private p_2 d(float ax, float ay, float bx, float by) {

    float dx = bx - ax;
    float dy = by - ay;
    int length = a_2.c(a_2.a(ax, ay, bx, by));
    float xStep = dx / length;
    float yStep = dy / length;


    for (int i = 0; i < length; i++) {
      int x = a_2.c(ax + i * xStep);
      int y = a_2.c(ay + i * yStep);
      if (a.d(x, y)) {
        return new p_2(x, y);
      }
    }
    return null;
  }

  public p_2[] c() throws j_2 {

    int left = this.d;
    int right = this.e;
    int top = this.g;
    int bottom = this.f;


    boolean done = false;
    boolean foundTop = false;
    boolean foundBottom = false;
    boolean foundLeft = false;
    boolean foundRight = false;
    boolean anyBorderBlack = false;
    boolean incomplete = true;

    // grow the box until a full pass finds no black pixels on its sides
    while (incomplete) {
      // Set again only when a side moves because of a hit, so the loop ends after a pass in which
      // no side met one.
      incomplete = false;


      boolean f = true;
      // Each side skips outward over empty lines until its first hit, then keeps moving while
      // lines hit. Example: right at 55, columns 55 to 59 empty, 60 and 61 hit, 62 empty; right
      // stops at 62.
      while ((f || !foundRight) && (right < c)) {
        f = b(top, bottom, right, false);
        if (f) {
          right++;
          foundRight = true;
          incomplete = true;
        } else if (!foundRight) {
          right++;
        }
      }
      // A side that reaches the limit never settled on an empty line inside the image, so the
      // search fails.
      if (right >= c) {
        done = true;
        break;
      }

      f = true;

      while ((f || !foundBottom) && (bottom < b)) {
        f = b(left, right, bottom, true);
        if (f) {
          bottom++;
          foundBottom = true;
          incomplete = true;
        } else if (!foundBottom) {
          bottom++;
        }
      }
      if (bottom >= b) {
        done = true;
        break;
      }

      f = true;

      while ((f || !foundLeft) && left >= 0) {
        f = b(top, bottom, left, false);
        if (f) {
          left--;
          foundLeft = true;
          incomplete = true;
        } else if (!foundLeft) {
          left--;
        }
      }
      if (left < 0) {
        done = true;
        break;
      }

      f = true;

      while ((f || !foundTop) && top >= 0) {
        f = b(left, right, top, true);
        if (f) {
          top--;
          incomplete = true;
          foundTop = true;
        } else if (!foundTop) {
          top--;
        }
      }
      if (top < 0) {
        done = true;
        break;
      }

      if (incomplete) {
        // A box that no pass ever grew because of a hit is rejected below.
        anyBorderBlack = true;
      }
    }

    if (done || !anyBorderBlack) {
      throw j_2.a();
    }

    // Caps the diagonal length for all four corner searches.
    int maxSize = right - left;

    // search each corner along diagonals of growing length
    p_2 topLeft = null;
    // Diagonal i cuts the corner where left meets bottom at distance i, so the nearest hit wins; i
    // = 1 spans (left, bottom - 1) to (left + 1, bottom).
    for (int i = 1; i < maxSize; i++) {
      topLeft = d(left, bottom - i, left + i, bottom);
      if (topLeft != null) {
        break;
      }
    }
    if (topLeft == null) {
      throw j_2.a();
    }

    p_2 topRight = null;
    for (int i = 1;  i < maxSize; i++) {
      topRight = d(left, top + i, left + i, top);
      if (topRight != null) {
        break;
      }
    }
    if (topRight == null) {
      throw j_2.a();
    }

    p_2 bottomRight = null;
    for (int i = 1; i < maxSize; i++) {
      bottomRight = d(right, top + i, right - i, top);
      if (bottomRight != null) {
        break;
      }
    }
    if (bottomRight == null) {
      throw j_2.a();
    }

    p_2 bottomLeft = null;
    for (int i = 1;  i < maxSize; i++) {
      bottomLeft = d(right, bottom - i, right - i, bottom);
      if (bottomLeft != null) {
        break;
      }
    }
    if (bottomLeft == null) {
      throw j_2.a();
    }

    // The bottomLeft point lands in a()'s tl slot, so its first coordinate picks the branch.
    return a(bottomLeft, topLeft, bottomRight, topRight);
  }

}
