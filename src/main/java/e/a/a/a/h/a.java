package e.a.a.a.h;

import android.view.View;

/**
 * Last interceptor of the chain: creates the view with the request's fallback view creator.
 */
public final class a implements io.github.inflationx.viewpump.Interceptor {

    @Override
    public io.github.inflationx.viewpump.InflateResult intercept(io.github.inflationx.viewpump.Interceptor.Chain chain) {
        io.github.inflationx.viewpump.InflateRequest request = chain.request();
        View view = request.fallbackViewCreator().onCreateView(request.parent(), request.name(), request.context(), request.attrs());

        // When no view was created, the requested name is reported instead of a created class's
        // name.
        return new io.github.inflationx.viewpump.InflateResult(view, view != null ? view.getClass().getName() : request.name(),
                request.context(), request.attrs());
    }

}
