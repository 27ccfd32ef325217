/*
 * Stand-in for the Flashbar library (com.andrognito.flashbar), which no registry serves: the
 * builder members the app calls, and show(), which lays a coloured message bar over the
 * activity's content at the top or bottom and removes it once the duration has passed.
 */
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A Flashbar comes only from Builder.build(), and show() reads every setting from that builder
 * when called; a colour resource of 0 falls back to dark grey.
 */
public class Flashbar {

    public enum Gravity { TOP, BOTTOM }

    private final Builder builder;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Activity activity = builder.activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView bar = new TextView(activity);
        bar.setText(builder.message);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(builder.backgroundColorRes != 0
                ? ContextCompat.getColor(activity, builder.backgroundColorRes) : Color.DKGRAY);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        bar.setElevation(padding / 2f);
        content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                builder.gravity == Gravity.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM));
        bar.postDelayed(() -> content.removeView(bar), builder.duration);
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private long duration = 3000L;
        private int backgroundColorRes;
        private String message;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
