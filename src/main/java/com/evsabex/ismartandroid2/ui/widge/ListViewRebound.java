/*
 * Stores lastMaxY for the caller to read back and caps every snap by maxY, which is 0 until it is
 * set.
 */
package com.evsabex.ismartandroid2.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The voice screen's chat list. It keeps the list height of the last snap and the furthest it may
 * scroll, and snaps by a distance.
 */
public class ListViewRebound extends ListView {
    private int lastMaxY;
    private int maxY;

    public ListViewRebound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLastMaxY() {
        return lastMaxY;
    }

    public void setLastMaxY(int lastMaxY) {
        this.lastMaxY = lastMaxY;
    }

    /** The furthest the list may scroll, in pixels. */
    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    /** Scrolls by distance pixels, no further than maxY, over duration ms; a negative duration scrolls at once. */
    public void snapBy(int distance, int duration) {
        // Only the upper bound is applied. With maxY 300, a distance of 500 scrolls 300, while a
        // negative distance passes unchanged.
        int dy = Math.min(distance, maxY);
        if (duration < 0) {
            // scrollListBy moves the list at once, with no animation.
            scrollListBy(dy);
        } else {
            smoothScrollBy(dy, duration);
        }
    }
}
