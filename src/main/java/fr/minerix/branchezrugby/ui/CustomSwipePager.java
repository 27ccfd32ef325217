/*
 * A ViewPager with no added behaviour; its two constructors let it be built in code or inflated
 * from layout XML.
 */
package fr.minerix.branchezrugby.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's swipeable pager.
 */
public class CustomSwipePager extends ViewPager {

    public CustomSwipePager(Context context) {
        super(context);
    }

    public CustomSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
