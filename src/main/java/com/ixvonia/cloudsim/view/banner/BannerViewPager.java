/*
 * Shows a BannerAdapter's views as pager pages, with optional timed auto play and per-item click
 * callbacks. setAdapter wraps the adapter in the inner BannerPagerAdapter, whose getCount also
 * refreshes pageCount, the value the handler uses to wrap from the last page to the first. Auto
 * play is one delayed SCROLL_MSG on mHandler: each delivery advances a page and re-posts itself,
 * and touches pause and resume it. Detaching or release drops the handler, after which every
 * start, stop or restart call does nothing.
 */
package com.ixvonia.cloudsim.view.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.cloudsim.utils.AppLogger;

import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager {
    private static final String TAG = BannerViewPager.class.getSimpleName();
    private FixedDurationScroller scroller;
    /**
     * Delay in milliseconds between automatic page advances, and before the first advance after
     * auto play starts.
     */
    private int autoPlayDuration = 7000;
    private BannerAdapter bannerAdapter;
    private int pageCount = 0;
    private boolean autoPlayEnabled = false;
    private OnItemClickListener onItemClickListener;
    /**
     * True when the adapter had exactly one item at setAdapter time; touch handling then leaves
     * auto play alone.
     */
    private boolean singleItem = false;
    public BannerViewPager(Context context) {
        this(context,null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        // The view is created with the context passed in.
        super(context, attrs);
        // Replace the pager's scroller with one that uses a fixed duration
        try {
            // ViewPager keeps its scroller in a private field, so it is overwritten by reflection;
            // if the lookup or the write fails, the exception is only printed.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            scroller = new FixedDurationScroller(context.getApplicationContext());
            mField.setAccessible(true);
            mField.set(this,scroller);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public void setScrollerDuration(int duration){
        scroller.setScrollerDuration(duration);
    }

    public void setAutoPlayDuration(int duration){
         autoPlayDuration = duration;
    }

    public void setAutoPlayEnable(boolean value){
        autoPlayEnabled = value;
    }

    public void setAdapter(BannerAdapter adapter){
        this.bannerAdapter = adapter;
        // singleItem is computed once here, so later changes to the adapter's count do not update
        // it; the adapter must be non-null.
        singleItem = bannerAdapter.getCount()==1;
        setAdapter(new BannerPagerAdapter());
    }

    public void restartAutoPlay(){
          if(autoPlayEnabled && mHandler!=null){
             // Removing first keeps at most one SCROLL_MSG pending, so repeated calls reset the
             // countdown instead of stacking advances.
             mHandler.removeMessages(SCROLL_MSG);
             mHandler.sendEmptyMessageDelayed(SCROLL_MSG,autoPlayDuration);
          }
    }
    @Override
    protected void onDetachedFromWindow() {
        Log.d("viewpager","onDetachedFromWindow");
         if(mHandler!=null) {
             mHandler.removeMessages(SCROLL_MSG);
             // Once mHandler is null nothing re-creates it, so auto play cannot resume on this
             // instance after it leaves the window.
             mHandler.removeCallbacksAndMessages(null);
             mHandler = null;
         }
         super.onDetachedFromWindow();
     }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Holds auto play while a finger is down and restarts the full countdown on release or
        // cancel; a one-item banner is left alone.
        if(autoPlayEnabled&& !singleItem){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // pageCount holds this banner's count; the handler uses it to detect the last page.
            pageCount = bannerAdapter.getCount();
            return  bannerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // getCount returns the adapter's own count, so position already lies in 0..count-1 and
            // the modulo leaves it unchanged, e.g. position 2 of 3 stays 2.
            final int pos = position % bannerAdapter.getCount();
            final View view = bannerAdapter.getView(position % bannerAdapter.getCount(), null);

            if (onItemClickListener != null) {
                // Each page gets its own debounced listener, so the one-second click window is
                // tracked per page; pos is captured final for the callback.
                view.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onItemClickListener.onItemClick(BannerViewPager.this, v, pos);
                    }
                });
            }
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            notifyDataSetChanged();
        }
    }

    private final static int SCROLL_MSG = 0x0011;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_MSG:
                    AppLogger.traceMsg("setAutorun"+" "+" SCROLL_MSG ="+SCROLL_MSG+",getCurrentItem()=" + getCurrentItem());
                    // Wraps around: with pageCount 3, an item at index 2 goes smoothly to 0, while
                    // index 0 or 1 advances by one.
                    if (getCurrentItem() == pageCount - 1) {
                        setCurrentItem(0, true);
                    } else {
                        setCurrentItem(getCurrentItem() + 1);
                    }
                    // Turns auto play on and re-posts the message, so each advance schedules the
                    // next one autoPlayDuration later.
                    autoPlayEnabled = true;
                    restartAutoPlay();
                    break;
            }
        }
    };

    public void startAutoPlay() {
        Log.d("setAutorun", "setAutorun startAutoPlay autorun=" + autoRun);
        // Gated only by the static autoRun and a live handler, not by autoPlayEnabled, so a direct
        // call posts an advance even when auto play is off.
        if (autoRun && mHandler != null) {
            stopAutoPlay();
            mHandler.sendEmptyMessageDelayed(SCROLL_MSG, autoPlayDuration);
        }
    }

    /**
     * Static, so one value is shared by every BannerViewPager; this class never changes it from
     * true.
     */
    private static boolean autoRun = true;

    public void setAutorun(boolean isAutorun) {
        Log.d("setAutorun", "setAutorun setAutorun isAutorun=" + isAutorun);
        this.autoPlayEnabled = isAutorun;
        if (isAutorun) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public void stopAutoPlay() {
        Log.d("setAutorun", "setAutorun stopAutoPlay " +
                " autoPlayEnable=" + autoPlayEnabled);
        if (mHandler != null) {
            mHandler.removeMessages(SCROLL_MSG);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void release() {
        // Drops the adapter and the handler; like detaching, this stops auto play for good on this
        // instance.
        bannerAdapter = null;
        autoPlayEnabled = false;
        if (mHandler != null) {
            mHandler.removeMessages(SCROLL_MSG);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Pauses auto play while this view's activity is paused and posts a fresh advance on resume;
     * the identity check ignores other activities.
     */
    ActivityLifecycleAdapter activityCallback = new ActivityLifecycleAdapter(){

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if(activity == getContext()&&autoPlayEnabled&&mHandler!=null){
                mHandler.sendEmptyMessageDelayed(SCROLL_MSG,autoPlayDuration);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            if(activity == getContext()&&autoPlayEnabled&&mHandler!=null){
                mHandler.removeMessages(SCROLL_MSG);
            }
        }
    };

    public interface OnItemClickListener {

        void onItemClick(BannerViewPager pager, View convertView, int position);
    }
}
