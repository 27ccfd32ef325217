/*
 * Walks a shared interceptor list by position: proceed gives the interceptor at index a chain at
 * index + 1 to proceed on.
 */
package io.github.inflationx.viewpump.internal;

import java.util.List;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Chain that hands the request to the interceptor at the current position.
 */
public final class InterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final InflateRequest request;

    public InterceptorChain(List<? extends Interceptor> interceptors, int index, InflateRequest request) {
        this.interceptors = (List<Interceptor>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public InflateRequest request() {
        return request;
    }

    @Override
    public InflateResult proceed(InflateRequest request) {
        // Proceeding past the end, e.g. index 2 of a two-item list, throws, so the last
        // interceptor must build the result itself.
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptors added to the chain");
        }
        // The next chain carries the passed request, which may differ from this one's.
        InterceptorChain next = new InterceptorChain(interceptors, index + 1, request);

        return interceptors.get(index).intercept(next);
    }
}
