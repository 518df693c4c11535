/*
 * Shows one ad title per page in a horizontal RecyclerView and moves on one page at a time through
 * a main-thread Handler. onResume, onStop, onAdOpened and onAdClosed flip the started and adOpen
 * flags. Every change goes through schedule, which cancels the pending step and posts a new one
 * only when all conditions hold. The scroll task reposts itself through schedule, so at most one
 * step is ever pending.
 */
package com.zenlerix.customComponents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.ads.CmsNativeAd;

import java.util.ArrayList;

/**
 * A horizontal list of the CMS native ads that scrolls to the next ad by itself every few seconds
 * while it is started, auto-scroll is on and no full-screen ad is open.
 */
public class NativeAdsPager extends RecyclerView {

    public enum LayoutType {
        LOGO
    }

    /**
     * Delay between two auto-scroll steps, in milliseconds.
     */
    public static final long SCROLL_INTERVAL = 4000;

    /**
     * Read on each schedule call, so turning it off takes effect after a step that is already
     * posted has run.
     */
    public boolean autoScrollEnabled = true;

    ArrayList<CmsNativeAd> ads = new ArrayList<>();
    int titleColor = Color.WHITE;
    int backgroundColor = Color.TRANSPARENT;
    boolean started;
    boolean adOpen;
    /**
     * Index of the ad last scrolled to; it wraps back to 0 after the last ad.
     */
    int position;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 ads, position 2 becomes (2 + 1) % 3 = 0, the first ad. schedule
            // posts this task only when there are at least 2 ads.
            position = (position + 1) % ads.size();
            smoothScrollToPosition(position);
            schedule();
        }
    };

    public NativeAdsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Only the LOGO layout exists: each ad shows its title on the given colours. */
    public void configure(Activity activity, int placement, LayoutType layoutType, int margin,
                          boolean showButton, int titleColor, int textColor, int backgroundColor) {
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
    }

    public void setAds(Activity activity, ArrayList<CmsNativeAd> nativeAds) {
        ads = nativeAds != null ? nativeAds : new ArrayList<CmsNativeAd>();
        position = 0;
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView title = new TextView(parent.getContext());
                // Each item is as wide as the list itself, so one ad fills the view per page; the
                // width is read when the holder is created.
                title.setLayoutParams(new LayoutParams(parent.getWidth(), LayoutParams.MATCH_PARENT));
                title.setGravity(Gravity.CENTER);
                return new ViewHolder(title) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int index) {
                TextView title = (TextView) holder.itemView;
                title.setText(ads.get(index).getTitle());
                title.setTextColor(titleColor);
                title.setBackgroundColor(backgroundColor);
            }

            @Override
            public int getItemCount() {
                return ads.size();
            }
        });
        // Nothing scrolls until onResume has set started, and a list of 0 or 1 ads never scrolls.
        schedule();
    }

    public void onResume() {
        started = true;
        schedule();
    }

    public void onStop() {
        started = false;
        handler.removeCallbacks(scrollTask);
    }

    /** A full-screen ad opened: the list waits. */
    public void onAdOpened() {
        adOpen = true;
        handler.removeCallbacks(scrollTask);
    }

    public void onAdClosed() {
        adOpen = false;
        schedule();
    }

    private void schedule() {
        // Cancelling first keeps at most one step pending, so repeated onResume or onAdClosed
        // calls don't speed up the scrolling.
        handler.removeCallbacks(scrollTask);
        if (started && autoScrollEnabled && !adOpen && ads.size() > 1) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }
}
