/*
 * Supplies the pages of a ViewPager. Each page is a ScrollView built by the activity's createPanel
 * for its position, added to the pager when it is instantiated and removed when it is destroyed.
 * The state-saving and update hooks do nothing, so pages are rebuilt rather than restored.
 */
package com.melmerel.dateinfo;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;

public class DayPagerAdapter extends PagerAdapter
{
    private final MainActivity activity;

    public DayPagerAdapter(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // Fixed page count; createPanel receives positions 0 to 8.
        return 9;
    }

    @Override
    public Object instantiateItem(View collection, int position)
    {
        ScrollView scrollView = activity.createPanel(position);
        ((ViewPager) collection).addView(scrollView, 0);

        return scrollView;
    }

    @Override
    public void destroyItem(View collection, int position, Object view)
    {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key returned by instantiateItem is the ScrollView itself, so a view matches only its
        // own key.
        return view.equals(object);
    }

    @Override
    public void startUpdate(View container)
    {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void finishUpdate(View container)
    {
    }
}
