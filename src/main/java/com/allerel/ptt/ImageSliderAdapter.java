/*
 * Feeds a ViewPager with one image fragment per URL, building each page from its position and URL.
 * getCount follows the size of the URL list.
 */
package com.allerel.ptt;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public final class ImageSliderAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    List<String> urls;

    SparseArray<Fragment> fragments;

    public ImageSliderAdapter(FragmentManager fm) {
        super(fm);
        this.urls = new ArrayList<>();
        this.fragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end of the list gets an empty URL instead of throwing.
        String url = urls.size() > position ? urls.get(position) : "";
        return ImageSliderViewFragment.newInstance(position, url);
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment not found in the array makes the pager drop that page and recreate it.
        int position = fragments.indexOfValue((Fragment) object);
        // -2 is the pager's POSITION_NONE
        return position == -1 ? -2 : position;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached fragment stored under this position before the base class tears the
        // page down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
