/*
 * Supplies the pages of a fixed-order manual walkthrough to a ViewPager host. The static key list
 * fixes the page order, and the constructor maps each index to its key in a two-way map. getItem
 * turns a position's key into a new page fragment, and instantiateItem and destroyItem keep a
 * sparse record of the fragments currently attached. getCount follows the map size, so adding a
 * key to the list adds a page, and a key with no matching case shows the welcome page.
 */
package com.allerel.ptt;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

public final class ManualPagerAdapter extends FragmentPagerAdapter {
  public static final List<String> pageKeys = Arrays.asList(
      "WELCOME",
      "THEME",
      "TOOLBAR_COLOR",
      "TOOLBAR_TYPE",
      "TEXT_COLOR",
      "LIST_FONT_SIZE",
      "MOBI_FONT",
      "ANSI_FONT",
      "MISC",
      "TIPS",
      "TIPS2",
      "TIPS3",
      "READY"
  );

  /**
   * Holds fragments between instantiateItem and destroyItem, keyed by position; positions not
   * currently instantiated have no entry.
   */
  SparseArray<Fragment> activeFragments = new SparseArray<>();

  /**
   * Returns -1 for an unknown key; for example "TIPS2" gives 10.
   */
  public static int indexOfPage(String key){
    return pageKeys.indexOf(key);
  }

  com.google.common.collect.BiMap<Integer, String> positionKeys = com.google.common.collect.HashBiMap.create();

  public ManualPagerAdapter(FragmentManager fm) {
    super(fm);

    final int POSITION_FIRST = 0;
    int position = POSITION_FIRST;

    for (String key : pageKeys) {
      // The keys are distinct, so each index from 0 to 12 maps to exactly one key, with "READY" at
      // 12.
      positionKeys.forcePut(position++, key);
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The superclass may hand back a fragment the FragmentManager already holds, without calling
    // getItem, so recording it here covers both new and reattached pages.
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    activeFragments.put(position, fragment);
    return fragment;
  }

  @Override
  public Fragment getItem(int position) {
    // A position outside 0..getCount()-1 yields a null key, and switching on null throws
    // NullPointerException.
    switch (positionKeys.get(position)) {
      case "THEME":
        return ManualThemeFragment.newInstance();
      case "TOOLBAR_COLOR":
        return ManualToolbarColorFragment.newInstance();
      case "TOOLBAR_TYPE":
        return ManualToolbarTypeFragment.newInstance();
      case "TEXT_COLOR":
        return ManualTextColorFragment.newInstance();
      case "LIST_FONT_SIZE":
        return ManualListFontSizeFragment.newInstance();
      case "MOBI_FONT":
        return ManualMobiFontFragment.newInstance();
      case "ANSI_FONT":
        return ManualAnsiFontFragment.newInstance();
      case "MISC":
        return ManualMisctFragment.newInstance();
      case "TIPS":
        return ManualTipsFragment.newInstance();
      case "TIPS2":
        return ManualTips2Fragment.newInstance();
      case "TIPS3":
        return ManualTips3Fragment.newInstance();
      case "READY":
        return ManualReadyFragment.newInstance();
      case "WELCOME":
      default:
        return ManualWelcomeFragment.newInstance();
    }
  }

  @Override
  public int getCount() {
    return positionKeys.size();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The entry is dropped before the superclass detaches the fragment, so activeFragments never
    // holds a page that is being removed.
    activeFragments.remove(position);
    super.destroyItem(container, position, object);
  }
}
