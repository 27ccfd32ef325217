/*
 * Static helpers shared across the app, all working through
 * BranchezRugbyApplication.applicationContext rather than a caller's context. They turn HTML into
 * plain text, load remote images into views with Glide, convert dp values to pixels and read the
 * default display's size. Both image loaders share a white placeholder, an error icon, full disk
 * caching and a 300 ms cross-fade, and differ only in how the image is scaled.
 */
package fr.minerix.branchezrugby.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;

public class AndroidUtils {

    /**
     * Html.fromHtml renders tags and entities as text, then newlines and tabs are deleted outright
     * rather than turned into spaces, so "a<br>b" becomes "ab"; null is returned unchanged.
     */
    public static String cleanText(String source) {
        return source!=null?Html.fromHtml(source).toString().replaceAll("[\\n\\t]", ""):source;
    }

    /**
     * fitCenter scales the whole image to fit inside the view; the white colour shows while
     * loading and icon_problem on failure. Because Glide is given the application context, the
     * request follows the application lifecycle rather than that of a screen.
     */
    public static void displayImage(String imageUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.color.white)
                .error(R.drawable.icon_problem)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> requestBuilder = Glide.with(BranchezRugbyApplication.applicationContext)
                .load(imageUrl);
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade(300));
        requestBuilder.apply(options).into(imageView);
    }

    //used for user profile photos
    public static void displayProfileImage(String imageUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.color.white)
                .error(R.drawable.icon_problem);
        RequestBuilder<Drawable> requestBuilder = Glide.with(BranchezRugbyApplication.applicationContext)
                .load(imageUrl);
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade(300));
        requestBuilder.apply(options).into(imageView);
    }


    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 +
     * 0.5 = 26.75, truncated to 26.
     */
    public static int dp(float value) {
        float density =  BranchezRugbyApplication.applicationContext.getResources().getDisplayMetrics().density;
        return (int)(value * density + 0.5f);
    }

    /**
     * Same conversion for whole numbers, so an int argument picks this overload directly.
     */
    public static int dp(int value) {
        float density =  BranchezRugbyApplication.applicationContext.getResources().getDisplayMetrics().density;
        return (int)(value * density + 0.5f);
    }

    /**
     * Height in pixels as reported by Display.getSize for the default display; getScreenWidth
     * reads x from the same call.
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) BranchezRugbyApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) BranchezRugbyApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
