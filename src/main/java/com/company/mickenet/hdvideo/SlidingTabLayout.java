/*
 * Builds a horizontally scrolling row of tabs, one per ViewPager page, and draws a coloured
 * underline under the tab of the pager's current page. setViewPager clears the strip and hooks a
 * listener into the pager. That listener redraws the strip on each page selection and forwards
 * every pager event to the optional listener. It then inflates one tab view per adapter page. The
 * tab layout, its text view id and the even spreading are read only while setViewPager inflates,
 * so they must be set before it. The colorizer and the pager are read by TabStrip on every draw.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip above a ViewPager: one tab per page, titled from the adapter's page titles. A tap on a
 * tab selects its page, and the selected tab is underlined in the colorizer's colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Called on every draw with the pager's current item, so it must answer for any page index
     * from 0 up to the adapter's count minus one.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Sole child of this scroll view. Child i is the tab of page i, because setViewPager adds them
     * in page order, and onDraw relies on that to find the selected tab.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    /**
     * May be null or replaced at any time, since the pager listener reads it afresh on each event.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private TabColorizer mTabColorizer;
    private boolean mDistributeEvenly;
    /**
     * The layout inflated for every tab; it must be set through setCustomTabView before
     * setViewPager runs.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs together are narrower, which the
        // weighted tabs need to fill it.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        // Redraws right away so the underline takes the new colour without waiting for a page
        // change.
        mTabStrip.invalidate();
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first means a second call rebuilds the tabs instead of appending a second set.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mViewPagerPageChangeListener != null) {
                    mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The underline position comes from getCurrentItem at draw time, so a redraw on
                // each selection is what moves it to the new tab.
                mTabStrip.invalidate();
                if (mViewPagerPageChangeListener != null) {
                    mViewPagerPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mViewPagerPageChangeListener != null) {
                    mViewPagerPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        // The pager must already have its adapter, because the tab count and titles are read from
        // it here.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating with the strip as parent but not attached gives the view LinearLayout
            // params, which the cast below needs; addView attaches it afterwards.
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            ((TextView) tabView.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 gives each tab an equal share; for example, three tabs
                // in a 900 px strip get 300 px each.
                lp.width = 0;
                lp.weight = 1;
            }
            // The click listener captures this per-tab copy, so each tab keeps its own page index
            // rather than the loop's last value.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
    }

    private class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout is otherwise flagged to skip its own drawing, and onDraw would never
            // paint the underline.
            setWillNotDraw(false);
            // Converts 3 dp to pixels and truncates. At density 2.0 this gives 6 px, and at 1.5 it
            // gives 4 px, because 4.5 is cut down.
            mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until a pager, a colorizer and at least one tab exist.
            if (mViewPager == null || mTabColorizer == null || getChildCount() == 0) {
                return;
            }
            int selected = mViewPager.getCurrentItem();
            View tab = getChildAt(selected);
            mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(selected));
            // Fills the bottom band of the strip under the tab's horizontal extent. For example,
            // with a 48 px strip and a 6 px indicator, it covers y 42 to 48.
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
