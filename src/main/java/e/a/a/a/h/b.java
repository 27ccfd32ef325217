package e.a.a.a.h;

import java.util.List;

/**
 * Chain that hands the request to the interceptor at the current position.
 */
public final class b implements io.github.inflationx.viewpump.Interceptor.Chain {
    private final List<io.github.inflationx.viewpump.Interceptor> interceptors;
    private final int index;
    private final io.github.inflationx.viewpump.InflateRequest request;

    public b(List<? extends io.github.inflationx.viewpump.Interceptor> interceptors, int index, io.github.inflationx.viewpump.InflateRequest request) {
        this.interceptors = (List<io.github.inflationx.viewpump.Interceptor>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public io.github.inflationx.viewpump.InflateRequest request() {
        return request;
    }

    @Override
    public io.github.inflationx.viewpump.InflateResult proceed(io.github.inflationx.viewpump.InflateRequest request) {
        // Reaching past the end means no interceptor produced a result, so the chain stops with an
        // error.
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptors added to the chain");
        }
        // Each step gets a fresh chain one position further on.
        b next = new b(interceptors, index + 1, request);

        return interceptors.get(index).intercept(next);
    }
}
