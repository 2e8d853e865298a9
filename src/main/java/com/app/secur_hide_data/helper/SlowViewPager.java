/*
 * The constructor uses reflection to replace ViewPager's private mScroller field with a
 * FixedSpeedScroller. setDurationScroll writes the duration that this scroller reads on each
 * startScroll. If the field cannot be found or set, the pager keeps its own scroller and scroller
 * stays null.
 */
package com.app.secur_hide_data.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page-change scrolls take a set time (setDurationScroll, 200 ms by default).
 * The pager's own scroller is replaced by one that ignores the duration ViewPager passes.
 */
public class SlowViewPager extends ViewPager {
    private FixedSpeedScroller scroller;

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FixedSpeedScroller(context);
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setDurationScroll(int millis) {
        // Null when the reflective swap failed, and the call then does nothing.
        if (scroller != null) {
            scroller.duration = millis;
        }
    }

    private static class FixedSpeedScroller extends Scroller {
        int duration = 200;

        FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        /**
         * Both overloads are overridden so that neither uses Scroller's default or the duration
         * ViewPager passes; a new duration applies from the next scroll.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
