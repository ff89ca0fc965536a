/*
 * A FragmentPagerAdapter whose tab order comes from a list of key strings, held in a bidirectional
 * map between positions and keys. getItem creates the fragment type for each key, and the live
 * fragments are cached by position between instantiateItem and destroyItem. For each key, a
 * requested value (held in a field named as a position) is handed to its fragment by
 * removeFragment and then reset to -1. If that fragment is not live, a pending flag is set
 * instead, and instantiateItem delivers the value once the page appears. handleBack and applyTheme
 * reach pages through typed accessors that throw FragmentNotFoundException, which each caller
 * catches per page.
 */
package com.allerel.ptt;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.enums.Stage;
import com.allerel.ptt.model.exception.FragmentNotFoundException;

import java.util.List;

public final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Values waiting to be handed to each page's fragment; -1 means nothing has been stored or the
     * last value was already delivered.
     */
    private int favoritePosition = -1;
    private int hotPosition = -1;
    private int categoryPosition = -1;
    private int hotTopicPosition = -1;
    private int subsTopicPosition = -1;
    private int newTopicPosition = -1;
    private int recordPosition = -1;
    private int topPosition = -1;
    private int mailPosition = -1;
    private int peoplePosition = -1;
    private int waterPosition = -1;

    /**
     * A flag is set when removeFragment could not reach a page's fragment, and it is cleared when
     * instantiateItem retries that delivery.
     */
    private boolean favoritePending = false;
    private boolean hotPending = false;
    private boolean categoryPending = false;
    private boolean hotTopicPending = false;
    private boolean subsTopicPending = false;
    private boolean newTopicPending = false;
    private boolean recordPending = false;
    private boolean topPending = false;
    private boolean mailPending = false;
    private boolean peoplePending = false;
    private boolean waterPending = false;

    /**
     * Only pages that are currently instantiated are held here: instantiateItem adds them and
     * destroyItem removes them. The accessors depend on this, so a page that is not live counts as
     * not found.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Maps a position to a tab key and back. It is the source for getCount, getItem and every
     * lookup by key.
     */
    private BiMap<Integer, String> tabKeys = HashBiMap.create();

    public TabPagerAdapter(androidx.fragment.app.FragmentManager manager, List<String> tabs) {
        super(manager);

        // Indices follow list order. forcePut lets a repeated key keep only its last index, so for
        // ["FAV","HOT","FAV"] the map holds {1:"HOT", 2:"FAV"}, index 0 has no key, and the count
        // is 2.
        int i = 0;
        for (String tab : tabs) {
            tabKeys.forcePut(i++, tab);
        }
    }

    public int positionOf(String page) {
        // "FAV" and any unknown key fall to the default and return favoritePosition. A key with
        // nothing stored returns -1.
        switch (page) {
            case "HOT":
                return hotPosition;
            case "CATE":
                return categoryPosition;
            case "HOT_TOPIC":
                return hotTopicPosition;
            case "SUBS_TOPIC":
                return subsTopicPosition;
            case "NEW_TOPIC":
                return newTopicPosition;
            case "REC":
                return recordPosition;
            case "TOP":
                return topPosition;
            case "MAIL":
                return mailPosition;
            case "PEOPLE":
                return peoplePosition;
            case "WATER":
                return waterPosition;
            default:
                return favoritePosition;
        }
    }

    public void setPositionFromItem(String page, Stage itemStage) {
        // Stores the stage's code as the requested value for the page.
        setPosition(page, itemStage.getCode());
    }

    public void setPosition(String page, int position) {
        // As in positionOf, "FAV" and any unknown key write favoritePosition. Storing a value does
        // not deliver it; delivery happens in removeFragment.
        switch (page) {
            case "HOT":
                hotPosition = position;
                break;
            case "CATE":
                categoryPosition = position;
                break;
            case "HOT_TOPIC":
                hotTopicPosition = position;
                break;
            case "SUBS_TOPIC":
                subsTopicPosition = position;
                break;
            case "NEW_TOPIC":
                newTopicPosition = position;
                break;
            // For example, with recordPosition 2, setPosition("REC", 4) keeps 2, while
            // setPosition("REC", 5) replaces it.
            case "REC":
                // position 4 is only taken while no record position is set
                if (position == 4 && recordPosition != -1) {
                    break;
                }
                recordPosition = position;
                break;
            case "TOP":
                topPosition = position;
                break;
            case "MAIL":
                mailPosition = position;
                break;
            case "PEOPLE":
                peoplePosition = position;
                break;
            case "WATER":
                waterPosition = position;
                break;
            default:
                favoritePosition = position;
                break;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment that the FragmentManager already holds rather than
        // a new one from getItem. Either way, it is cached before any pending delivery so that the
        // accessor used by removeFragment can find it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);

        // Each pending flag is cleared before it is retried, so if the delivery fails again,
        // removeFragment sets the flag afresh rather than leaving a stale one.
        switch (tabKeys.get(position)) {
            case "FAV":
                if (favoritePending) {
                    favoritePending = false;
                    removeFragmentAt(position);
                }
                break;
            case "HOT":
                if (hotPending) {
                    hotPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "CATE":
                if (categoryPending) {
                    categoryPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "HOT_TOPIC":
                if (hotTopicPending) {
                    hotTopicPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "SUBS_TOPIC":
                if (subsTopicPending) {
                    subsTopicPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "NEW_TOPIC":
                if (newTopicPending) {
                    newTopicPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "REC":
                if (recordPending) {
                    recordPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "TOP":
                if (topPending) {
                    topPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "MAIL":
                if (mailPending) {
                    mailPending = false;
                    removeFragmentAt(position);
                }
                break;
            case "PEOPLE":
                if (peoplePending) {
                    peoplePending = false;
                    removeFragmentAt(position);
                }
                break;
            case "WATER":
                if (waterPending) {
                    waterPending = false;
                    removeFragmentAt(position);
                }
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Counts the map's entries, so it follows tabKeys rather than the list given to the
        // constructor.
        return tabKeys.size();
    }

    // Creates the fragment for the tab at the given position.
    @Override
    public Fragment getItem(int position) {
        // Keys with no case, including "FAV", create a FavoriteFragment. Every page receives its
        // own pager position.
        switch (tabKeys.get(position)) {
            case "HOT":
                return HotFragment.newInstance(position);
            case "CATE":
                return CategoryFragment.newInstance(position);
            case "HOT_TOPIC":
                return HotTopicFragment.newInstance(position);
            case "SUBS_TOPIC":
                return SubsTopicFragment.newInstance(position);
            case "NEW_TOPIC":
                return NewTopicFragment.newInstance(position);
            case "REC":
                return RecordFragment.newInstance(position);
            case "TOP":
                return TopFragment.newInstance(position);
            case "MAIL":
                return MailFragment.newInstance(position);
            case "PEOPLE":
                return PeopleFragment.newInstance(position);
            case "WATER":
                return WaterFragment.newInstance(position);
            default:
                return FavoriteFragment.newInstance(position);
        }
    }

    /**
     * Looks up the key for the position and delivers that page's stored value.
     */
    public void removeFragmentAt(int position) {
        removeFragment(tabKeys.get(position));
    }

    public void removeFragment(String page) {
        // Although default is written first, the named cases are still matched first, so default
        // handles "FAV" and unknown keys. Each branch passes its stored value to the page's
        // fragment (even -1 when nothing was stored) and then resets it to -1. When the fragment
        // is not live, the value is kept and the pending flag is set, so instantiateItem can
        // retry.
        switch (page) {
            default:
                try {
                    favoriteFragment().goToPage(favoritePosition);
                    favoritePosition = -1;
                } catch (FragmentNotFoundException e) {
                    favoritePending = true;
                }
                break;
            case "HOT":
                try {
                    hotFragment().onActionRequested(hotPosition);
                    hotPosition = -1;
                } catch (FragmentNotFoundException e) {
                    hotPending = true;
                }
                break;
            case "CATE":
                try {
                    categoryFragment().showPage(categoryPosition);
                    categoryPosition = -1;
                } catch (FragmentNotFoundException e) {
                    categoryPending = true;
                }
                break;
            case "HOT_TOPIC":
                try {
                    hotTopicFragment().selectPage(hotTopicPosition);
                    hotTopicPosition = -1;
                } catch (FragmentNotFoundException e) {
                    hotTopicPending = true;
                }
                break;
            case "SUBS_TOPIC":
                try {
                    subsTopicFragment().setPage(subsTopicPosition);
                    subsTopicPosition = -1;
                } catch (FragmentNotFoundException e) {
                    subsTopicPending = true;
                }
                break;
            case "NEW_TOPIC":
                try {
                    newTopicFragment().selectPage(newTopicPosition);
                    newTopicPosition = -1;
                } catch (FragmentNotFoundException e) {
                    newTopicPending = true;
                }
                break;
            case "REC":
                try {
                    recordFragment().selectPage(recordPosition);
                    recordPosition = -1;
                } catch (FragmentNotFoundException e) {
                    recordPending = true;
                }
                break;
            case "TOP":
                try {
                    topFragment().setPendingState(topPosition);
                    topPosition = -1;
                } catch (FragmentNotFoundException e) {
                    topPending = true;
                }
                break;
            case "MAIL":
                try {
                    mailFragment().requestPage(mailPosition);
                    mailPosition = -1;
                } catch (FragmentNotFoundException e) {
                    mailPending = true;
                }
                break;
            case "PEOPLE":
                try {
                    peopleFragment().setPendingPage(peoplePosition);
                    peoplePosition = -1;
                } catch (FragmentNotFoundException e) {
                    peoplePending = true;
                }
                break;
            case "WATER":
                try {
                    waterFragment().showPage(waterPosition);
                    waterPosition = -1;
                } catch (FragmentNotFoundException e) {
                    waterPending = true;
                }
                break;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page leaves the cache before the superclass detaches it, so while it is gone the
        // accessors throw and removeFragment falls back to the pending flag.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Passes a back press to the page at the given position.
     * Returns true if the page consumed it.
     */
    public boolean handleBack(int position) {
        try {
            // As elsewhere, the default branch serves "FAV". Most pages consume the press only
            // when their control panel's menu reports open; "REC" and "TOP" use closeIfOpen
            // instead.
            switch (tabKeys.get(position)) {
                default:
                    FavoriteFragment favoriteFragment = favoriteFragment();
                    if (favoriteFragment.controlPanel.isMenuOpen()) {
                        return true;
                    }
                    // When the favourite page reports more, the press reloads it through initRealm
                    // and is consumed instead of leaving the page.
                    if (favoriteFragment.attrBean.hasMore) {
                        favoriteFragment.initRealm();
                        return true;
                    }
                    return false;
                case "HOT":
                    return hotFragment().controlPanel.isMenuOpen();
                case "CATE":
                    CategoryFragment categoryFragment = categoryFragment();
                    if (categoryFragment.controlPanel.isMenuOpen()) {
                        return true;
                    }
                    if (categoryFragment.attrBean.isExpanded) {
                        categoryFragment.initRealm();
                        return true;
                    }
                    return false;
                case "HOT_TOPIC":
                    return hotTopicFragment().controlPanel.isMenuOpen();
                case "SUBS_TOPIC":
                    SubsTopicFragment subsTopicFragment = subsTopicFragment();
                    if (subsTopicFragment.controlPanel.isMenuOpen()) {
                        return true;
                    }
                    // A non-empty search keyword is cleared and the topics are reloaded, which
                    // uses up this back press.
                    if (!subsTopicFragment.attrBean.keyword.isEmpty()) {
                        subsTopicFragment.attrBean.keyword = "";
                        subsTopicFragment.loadTopics(false);
                        return true;
                    }
                    return false;
                case "NEW_TOPIC":
                    return newTopicFragment().controlPanel.isMenuOpen();
                case "REC":
                    RecordFragment recordFragment = recordFragment();
                    if (recordFragment.controlPanel.closeIfOpen()) {
                        return true;
                    }
                    if (recordFragment.logFilterPanel.handleBack()) {
                        return true;
                    }
                    return false;
                case "TOP":
                    return topFragment().controlPanel.closeIfOpen();
                case "MAIL":
                    MailFragment mailFragment = mailFragment();
                    // The forward panel, the options panel and the menu are checked in that order,
                    // and the first one that returns true stops the search.
                    if (mailFragment.forwardPanel.handleBack()) {
                        return true;
                    }
                    if (mailFragment.optionsPanel.handleBack()) {
                        return true;
                    }
                    if (mailFragment.controlPanel.isMenuOpen()) {
                        return true;
                    }
                    return false;
                case "PEOPLE":
                    return peopleFragment().controlPanel.isMenuOpen();
                case "WATER":
                    // The accessor is called only so that a missing water page reaches the catch;
                    // the result is false in either case.
                    waterFragment();
                    return false;
            }
        } catch (FragmentNotFoundException e) {
            // A page that is missing or not live never consumes the press, which leaves the caller
            // to handle it.
            return false;
        }
    }

    /**
     * An absent key gives 0, the first tab, not -1.
     */
    public int positionOfKey(String page) {
        if (!tabKeys.inverse().containsKey(page)) {
            return 0;
        }
        return tabKeys.inverse().get(page);
    }

    public String keyAt(int position) {
        // An unmapped position gives "FAV", which matches the fallback to the favourite page used
        // by getItem, positionOf and setPosition.
        if (!tabKeys.containsKey(position)) {
            return "FAV";
        }
        return tabKeys.get(position);
    }

    /**
     * Each of the eleven accessors below follows this pattern. It throws when the key is not among
     * the tabs, or when the tab exists but its fragment is not currently cached. The cast relies
     * on getItem having created the matching type for that key.
     */
    private FavoriteFragment favoriteFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("FAV")) {
            throw new FragmentNotFoundException("Favorite fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("FAV"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Favorite fragment does not exist.");
        }
        return (FavoriteFragment) fragment;
    }

    private HotFragment hotFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("HOT")) {
            throw new FragmentNotFoundException("Hot fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("HOT"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Hot fragment does not exist.");
        }
        return (HotFragment) fragment;
    }

    private CategoryFragment categoryFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("CATE")) {
            throw new FragmentNotFoundException("Category fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("CATE"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Category fragment does not exist.");
        }
        return (CategoryFragment) fragment;
    }

    private HotTopicFragment hotTopicFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("HOT_TOPIC")) {
            throw new FragmentNotFoundException("Hot topic fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("HOT_TOPIC"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Hot topic fragment does not exist.");
        }
        return (HotTopicFragment) fragment;
    }

    private SubsTopicFragment subsTopicFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("SUBS_TOPIC")) {
            throw new FragmentNotFoundException("Subs topic fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("SUBS_TOPIC"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Subs topic fragment does not exist.");
        }
        return (SubsTopicFragment) fragment;
    }

    private NewTopicFragment newTopicFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("NEW_TOPIC")) {
            throw new FragmentNotFoundException("New topic fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("NEW_TOPIC"));
        if (fragment == null) {
            throw new FragmentNotFoundException("New topic fragment does not exist.");
        }
        return (NewTopicFragment) fragment;
    }

    private RecordFragment recordFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("REC")) {
            throw new FragmentNotFoundException("Record fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("REC"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Record fragment does not exist.");
        }
        return (RecordFragment) fragment;
    }

    private TopFragment topFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("TOP")) {
            throw new FragmentNotFoundException("Top fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("TOP"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Top fragment does not exist.");
        }
        return (TopFragment) fragment;
    }

    private MailFragment mailFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("MAIL")) {
            throw new FragmentNotFoundException("Mail fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("MAIL"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Mail fragment does not exist.");
        }
        return (MailFragment) fragment;
    }

    private PeopleFragment peopleFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("PEOPLE")) {
            throw new FragmentNotFoundException("People fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("PEOPLE"));
        if (fragment == null) {
            throw new FragmentNotFoundException("People fragment does not exist.");
        }
        return (PeopleFragment) fragment;
    }

    private WaterFragment waterFragment() throws FragmentNotFoundException {
        if (!tabKeys.containsValue("WATER")) {
            throw new FragmentNotFoundException("Water fragment does not exist.");
        }
        Fragment fragment = fragments.get(tabKeys.inverse().get("WATER"));
        if (fragment == null) {
            throw new FragmentNotFoundException("Water fragment does not exist.");
        }
        return (WaterFragment) fragment;
    }

    /**
     * Applies the given display settings to all pages that exist.
     */
    public void applyTheme(boolean stripAnsi, boolean monoColor, boolean hasBorder, boolean hasBackground, float fontSize, AnsiColorSetBean pushColorSet) {
        // Each page has its own try block, so a missing page is skipped without stopping the
        // others. stripAnsi reaches only the three topic pages and monoColor only the mail page.
        // The colour set is not passed to the record, top or people pages, and the water page is
        // only reloaded.
        try {
            favoriteFragment().applySettings(hasBorder, hasBackground, fontSize, pushColorSet);
        } catch (FragmentNotFoundException e) {}

        try {
            hotFragment().applyStyle(hasBorder, hasBackground, fontSize, pushColorSet);
        } catch (FragmentNotFoundException e) {}

        try {
            categoryFragment().applyTheme(hasBorder, hasBackground, fontSize, pushColorSet);
        } catch (FragmentNotFoundException e) {}

        try {
            hotTopicFragment().applyDisplaySettings(stripAnsi, hasBorder, hasBackground, fontSize, pushColorSet);
        } catch (FragmentNotFoundException e) {}

        try {
            subsTopicFragment().applyDisplaySettings(stripAnsi, hasBorder, hasBackground, fontSize, pushColorSet);
        } catch (FragmentNotFoundException e) {}

        try {
            newTopicFragment().applyDisplaySettings(stripAnsi, hasBorder, hasBackground, fontSize, pushColorSet);
        } catch (FragmentNotFoundException e) {}

        try {
            recordFragment().applyLayoutOptions(hasBorder, hasBackground, fontSize);
        } catch (FragmentNotFoundException e) {}

        try {
            topFragment().applyLayout(hasBorder, hasBackground, fontSize);
        } catch (FragmentNotFoundException e) {}

        try {
            mailFragment().applySettings(monoColor, hasBorder, hasBackground, fontSize, pushColorSet);
        } catch (FragmentNotFoundException e) {}

        try {
            peopleFragment().applyDisplaySettings(hasBorder, hasBackground, fontSize);
        } catch (FragmentNotFoundException e) {}

        try {
            waterFragment().initRealm();
        } catch (FragmentNotFoundException e) {}
    }

    public String fragmentNameAt(int position) {
        // Gives a fixed name string for each page. "FAV" and any unknown key both give
        // "favoriteFragment", while "CATE" and "REC" map to "cateFragment" and "recFragment".
        switch (tabKeys.get(position)) {
            case "FAV":
                return "favoriteFragment";
            case "HOT":
                return "hotFragment";
            case "CATE":
                return "cateFragment";
            case "HOT_TOPIC":
                return "hotTopicFragment";
            case "SUBS_TOPIC":
                return "subsTopicFragment";
            case "NEW_TOPIC":
                return "newTopicFragment";
            case "REC":
                return "recFragment";
            case "TOP":
                return "topFragment";
            case "MAIL":
                return "mailFragment";
            case "PEOPLE":
                return "peopleFragment";
            case "WATER":
                return "waterFragment";
            default:
                return "favoriteFragment";
        }
    }
}
