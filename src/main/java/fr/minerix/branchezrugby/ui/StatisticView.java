/*
 * Draws each statistic as a row of icons in a grid: whole units become full icons and the
 * fractional remainder becomes a cropped slice of the icon. Callers add statistics one at a time
 * with addStatistic, and each call stores the value, icon and colors, then rebuilds every child
 * view through configureView. Column count, row count and icon size come from big, medium or small
 * resources chosen by statisticMax. With no secondary colors, icons are tinted with primaryColor
 * in a "ball" style. Otherwise each icon is tinted with its secondary color over a primary-colored
 * rectangle in a "card" style, and is mirrored when not left-to-right.
 */
package fr.minerix.branchezrugby.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.ImageView;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is a grid layout of icons. The number of icons displayed is based on a list of floats indicating
 * the value per category - a fractional part is drawn as a partial icon -, and a list of drawables used to
 * represent the categories.
 */
public class StatisticView extends GridLayout {

    /**
     * Parallel to drawables by index; configureView draws nothing unless both lists are non-empty
     * and the same size.
     */
    private List<Float> statistics;
    private float statisticMax;
    private List<Drawable> drawables;
    /**
     * Whether this list is empty switches every icon between ball style and card style.
     */
    private List<Integer> secondaryColors;
    /**
     * This and leftToRight hold one value for the whole view, and each addStatistic call
     * overwrites them.
     */
    private int primaryColor;
    private boolean leftToRight;

    public StatisticView(Context context) {
        super(context);
        init();
    }

    public StatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatisticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatisticView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The lists start empty, so nothing is drawn until statistics and icons are added.
     */
    private void init() {
        statistics = new ArrayList<>();
        statisticMax = -1;
        drawables = new ArrayList<>();
        primaryColor = -1;
        secondaryColors = new ArrayList<>();
        leftToRight = false;
    }

    /**
     * Margins are set after addView because GridLayout supplies the layout params when the child
     * is added.
     */
    private void addIconView(Drawable drawable, int margin) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(imageView);

        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
    }

    private void configureView() {
        if (!drawables.isEmpty() && !statistics.isEmpty() && (statistics.size() == drawables.size())) {
            // Every child is rebuilt on each call, so existing views are removed first to avoid
            // duplicates.
            removeAllViews();

            Matrix matrix = new Matrix();
            // Create mirror image
            matrix.preScale(-1, 1);

            int maxColumn = getContext().getResources().getInteger(R.integer.statistic_big_column_count);
            int maxRows = getContext().getResources().getInteger(R.integer.statistic_big_row_count);
            int maxWidth = (int) getContext().getResources().getDimension(R.dimen.statistic_big_icon_width);
            int maxHeight = (int) getContext().getResources().getDimension(R.dimen.statistic_big_icon_height);

            if (statisticMax > Constants.ICON_BIG_MAX) {
                maxColumn = getContext().getResources().getInteger(R.integer.statistic_medium_column_count);
                maxRows = getContext().getResources().getInteger(R.integer.statistic_medium_row_count);
                maxWidth = (int) getContext().getResources().getDimension(R.dimen.statistic_medium_icon_width);
                maxHeight = (int) getContext().getResources().getDimension(R.dimen.statistic_medium_icon_height);
            }

            // This check runs after the medium one, so when both thresholds are exceeded the small
            // settings win.
            if (statisticMax > Constants.ICON_MEDIUM_MAX) {
                maxColumn = getContext().getResources().getInteger(R.integer.statistic_small_column_count);
                maxRows = getContext().getResources().getInteger(R.integer.statistic_small_row_count);
                maxWidth = (int) getContext().getResources().getDimension(R.dimen.statistic_small_icon_width);
                maxHeight = (int) getContext().getResources().getDimension(R.dimen.statistic_small_icon_height);
            }

            setColumnCount(maxColumn);
            setRowCount(maxRows);

            int width;
            int height;
            double partPercentage;
            int partWidth;

            for (int i = 0; i < drawables.size(); i++) {
                width = maxWidth;
                height = maxHeight;
                // Each icon must be a BitmapDrawable or this cast throws.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawables.get(i);
                Bitmap sourceBitmap = bitmapDrawable.getBitmap();
                // In card style and right-to-left, the icon is flipped horizontally by the mirror
                // matrix.
                Bitmap iconBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                        ((leftToRight || secondaryColors.isEmpty()) ? null : matrix), false);

                Drawable drawable = getDrawable(width, height, i, iconBitmap, 1d);
                // The number of full icons is the floor of the value; for example, 2.6 gives two
                // full icons, for j = 0 and 1.
                for (int j = 0; j < Math.floor(statistics.get(i)); j++) {
                    addIconView(drawable, (int) (secondaryColors.isEmpty() ? getContext().getResources().getDimension(R.dimen.statistic_icon_ball_margin) :
                            getContext().getResources().getDimension(R.dimen.statistic_icon_card_margin)));
                }

                if (statistics.get(i) < 1) {
                    partPercentage = statistics.get(i);
                } else {
                    // For values of 1 or more, the remainder after the whole part is kept: 2.6 % 2
                    // gives about 0.6, and 3.0 % 3 gives 0, so no partial icon is drawn.
                    partPercentage = statistics.get(i) % Math.floor(statistics.get(i));
                }

                // The partial width is the bitmap width times the fraction, truncated; for
                // example, 100 px × 0.6 gives 60. A fraction too small to reach one pixel draws
                // nothing.
                partWidth = (int) (iconBitmap.getWidth() * partPercentage);
                // Left-to-right keeps the leftmost partWidth columns; otherwise the rightmost
                // columns are kept, so the slice sits next to the full icons.
                if (partWidth > 0) {
                    /**
                     * Use custom matrix if card to use the correct colors depending on which team get the card
                     */
                    Bitmap bitmap = Bitmap.createBitmap(iconBitmap, (leftToRight ? 0 : iconBitmap.getWidth() - partWidth),
                            0, partWidth, iconBitmap.getHeight(), (leftToRight || secondaryColors.isEmpty() ? null : matrix), false);

                    if (bitmap != null) {
                        Drawable halfDrawable = getDrawable(width, height, i, bitmap, partPercentage);
                        addIconView(halfDrawable, (int) (secondaryColors.isEmpty() ? getContext().getResources().getDimension(R.dimen.statistic_icon_ball_margin) :
                                getContext().getResources().getDimension(R.dimen.statistic_icon_card_margin)));
                    }
                }
            }
        }
    }

    /**
     * Ball style scales the width by partPercentage, so a 0.6 slice becomes 60% of the full width,
     * and tints it with primaryColor. Card style always scales by CARD_TO_BALL_RATIO, tints with
     * the secondary color at this index, and layers the result over a rectangle.
     */
    private Drawable getDrawable(int width, int height, int index, Bitmap bitmap, double partPercentage) {
        Drawable drawable;
        if (secondaryColors.isEmpty()) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * partPercentage), height, true);
            drawable = new BitmapDrawable(getResources(), scaledBitmap);

            // mutate keeps the tint from spreading to other drawables that share this bitmap's
            // state.
            drawable.mutate().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        } else {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * Constants.CARD_TO_BALL_RATIO), height, true);
            Drawable topDrawable = new BitmapDrawable(getResources(), scaledBitmap);
            topDrawable.mutate().setColorFilter(secondaryColors.get(index), PorterDuff.Mode.SRC_IN);

            // The bottom layer shows primaryColor behind the tinted card bitmap.
            Drawable bottomDrawable = new ShapeDrawable(new RectShape());
            bottomDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            Drawable[] layers = {bottomDrawable, topDrawable};

            drawable = new LayerDrawable(layers);
        }
        return drawable;
    }

    /**
     * Appends one statistic and redraws everything. A secondaryColor of 0 is not stored, and
     * statisticMax, primaryColor and leftToRight replace earlier values for all icons.
     */
    public void addStatistic(float statistic, Drawable icon, float statisticMax,
                             int primaryColor, int secondaryColor, boolean leftToRight) {

        this.statistics.add(statistic);
        this.drawables.add(icon);
        this.primaryColor = primaryColor;
        if (secondaryColor != 0) {
            this.secondaryColors.add(secondaryColor);
        }
        this.statisticMax = statisticMax;
        this.leftToRight = leftToRight;

        // Update the display
        configureView();
    }

    /**
     * Only the lists are emptied; the current child views, colors and statisticMax remain until
     * configureView runs again.
     */
    public void clearStatistic() {
        this.statistics.clear();
        this.drawables.clear();
        this.secondaryColors.clear();
    }

    /**
     * Redraws because the resource-based counts and sizes can differ under the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configureView();
    }
}
