package e.a.a.a.h;

import android.view.View;

/**
 * Last interceptor of the chain: creates the view with the request's fallback view creator.
 */
public final class a implements e.a.a.a.d_2 {

    @Override
    public e.a.a.a.c_2 intercept(e.a.a.a.d_2.a chain) {
        e.a.a.a.b request = chain.a();
        View view = request.c().onCreateView(request.e(), request.d(), request.b(), request.a());

        // When no view was created, the requested name is reported instead of a created class's
        // name.
        return new e.a.a.a.c_2(view, view != null ? view.getClass().getName() : request.d(),
                request.b(), request.a());
    }

}
