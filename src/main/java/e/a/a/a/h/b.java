package e.a.a.a.h;

import java.util.List;

/**
 * Chain that hands the request to the interceptor at the current position.
 */
public final class b implements e.a.a.a.d_2.a {
    private final List<e.a.a.a.d_2> a;
    private final int b;
    private final e.a.a.a.b c;

    public b(List<? extends e.a.a.a.d_2> interceptors, int index, e.a.a.a.b request) {
        this.a = (List<e.a.a.a.d_2>) interceptors;
        this.b = index;
        this.c = request;
    }

    @Override
    public e.a.a.a.b a() {
        return c;
    }

    @Override
    public e.a.a.a.c_2 b(e.a.a.a.b request) {
        // Reaching past the end means no interceptor produced a result, so the chain stops with an
        // error.
        if (b >= a.size()) {
            throw new AssertionError("no interceptors added to the chain");
        }
        // Each step gets a fresh chain one position further on.
        b next = new b(a, b + 1, request);

        return a.get(b).intercept(next);
    }
}
