/*
 * Ends the chain: the request's fallback view creator builds the view, and no further interceptor
 * is called.
 */
package io.github.inflationx.viewpump.internal;

import android.view.View;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Last interceptor of the chain: creates the view with the request's fallback view creator.
 */
public final class FallbackViewCreationInterceptor implements Interceptor {

    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        InflateRequest request = chain.request();
        View view = request.fallbackViewCreator().onCreateView(request.parent(), request.name(), request.context(), request.attrs());

        // A null view reports the requested name; otherwise the created view's full class name,
        // e.g. android.widget.TextView.
        return new InflateResult(view, view != null ? view.getClass().getName() : request.name(),
                request.context(), request.attrs());
    }

}
