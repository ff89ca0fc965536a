/*
 * Hosts a tabbed manual screen whose pages come from ManualPagerAdapter, bound through ButterKnife
 * to a ViewPager and a TabLayout. onCreate applies the stored theme, picks the opening page from
 * the launch extras, and records two RestartPropertyChecker snapshots in the PttSettings
 * singleton. The primary snapshot is kept across recreation through the saved state, while the
 * secondary one is rebuilt on every creation. onActivityResult handles a picked font file, saves
 * its path and refreshes the font page, and applyTextColor shows a shared color picker panel.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.exception.EmptyFilePathException;
import com.allerel.ptt.model.exception.FragmentNotFoundException;
import com.allerel.ptt.model.exception.IllegalTrueTypeFontException;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.RestartPropertyChecker;
import com.allerel.ptt.model.handler.SecretKeyPadder;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.handler.TypefaceFileHelper;
import com.allerel.ptt.view.panel.TextColorPickerPanel;

import com.allerel.ptt.model.logging.Logger;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * The views are filled in by ButterKnife.bind in onCreate, so they are null before that call.
 */
public class ManualActivity extends AppCompatActivity {

    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.tab) TabLayout tab;

    protected DatabaseHelper databaseHelper = null;

    private PttSettings settingsManager = PttSettings.getInstance();

    private Theme themeSetting = Theme.defaultTheme;

    private ManualPagerAdapter pagerAdapter;

    /**
     * Extra keys read by onCreate; a page name takes priority over a numeric page index.
     */
    public static String CURRENT_PAGE_KEY = "CURRENT_PAGE";
    public static String CURRENT_PAGE_NAME_KEY = "CURRENT_PAGE_NAME";

    /**
     * Opens the manual at the page called pageName; a null activity returns without starting
     * anything.
     */
    public static void start(Activity activity, String pageName) {
        if (activity == null) return;

        Intent intent = new Intent(activity, ManualActivity.class);
        intent.putExtra(CURRENT_PAGE_NAME_KEY, pageName);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // uses it; for example "white" selects AppWhiteTheme, and any value not listed falls back
        // to AppTheme.
        SecretKeyPadder.preload();
        databaseHelper = settingsManager.getDatabaseHelper(this);
        themeSetting = PttSettings.getInstance().getThemeSettings();
        switch (themeSetting.getValue()) {
            case "white":
                this.setTheme(R.style.AppWhiteTheme);
                break;
            case "pureBlack":
                this.setTheme(R.style.AppPureBlackTheme);
                break;
            default:
                this.setTheme(R.style.AppTheme);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        ButterKnife.bind(this);

        // Worked cases: a known page name opens that page, an unknown name (index -1) opens page
        // 0, and with no name the CURRENT_PAGE int is used, defaulting to 0; with no extras at all
        // the page is 0.
        int initPos = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String pageName = extras.getString(CURRENT_PAGE_NAME_KEY);
            if (pageName != null) {
                int index = ManualPagerAdapter.indexOfPage(pageName);
                initPos = index == -1 ? 0 : index;
            } else {
                initPos = extras.getInt(CURRENT_PAGE_KEY, 0);
            }
        }

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction fmTransaction = fm.beginTransaction();

        // The fragment is looked up by tag first, so a fragment the FragmentManager restored after
        // recreation is not added a second time.
        AnsiContentFragment contentShowcaseFragmentInstance =
                (AnsiContentFragment) fm.findFragmentByTag("ArticleContentShowcaseDataFragment");
        if (contentShowcaseFragmentInstance == null) {
            fmTransaction.add(new AnsiContentFragment(), "ArticleContentShowcaseDataFragment");
        }

        // commitAllowingStateLoss lets the commit go through even if the state has already been
        // saved, at the cost of losing this change in that case.
        fmTransaction.commitAllowingStateLoss();

        pagerAdapter = new ManualPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(0);
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(initPos, false);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tab.setupWithViewPager(viewPager);

        // A checker restored from saved state replaces the singleton's primary one, and because
        // primaryChecker is then non-null, the primary snapshot is not rebuilt further down.
        RestartPropertyChecker primaryChecker = null;
        if (savedInstanceState != null) {
            primaryChecker = savedInstanceState.getParcelable("RestartPropertyAttr");
            if (primaryChecker != null) PttSettings.getInstance().primaryRestartChecker = primaryChecker;
        }

        // Every flag stays false unless its read succeeds; if a SQLException is thrown partway,
        // the flags read before it keep their values and the rest stay false.
        boolean fontChanged = false;
        boolean darkModeChanged = false;
        boolean languageChanged = false;
        boolean layoutChanged = false;
        boolean colorChanged = false;
        boolean navChanged = false;
        boolean toolbarChanged = false;
        boolean bottomChanged = false;
        boolean cacheChanged = false;
        try {
            fontChanged = databaseHelper.getUserPreferenceService().isFullscreen();
            darkModeChanged = databaseHelper.getUserPreferenceService().isToolBarUsed();
            languageChanged = databaseHelper.getUserPreferenceService().isMainMenuAlignRight();
            layoutChanged = databaseHelper.getUserPreferenceService().isLeftHandCfam();
            colorChanged = databaseHelper.getUserPreferenceService().isSmallPushIcon();
            navChanged = databaseHelper.getUserPreferenceService().isUserInverseCFAM();
            toolbarChanged = databaseHelper.getUserPreferenceService().isSolidToolbar();
            bottomChanged = settingsManager.isUseNativeAd();
            // This reads cacheChanged from the secondary checker already stored in PttSettings,
            // before this method replaces it below.
            cacheChanged = settingsManager.secondaryRestartChecker.cacheChanged;
        } catch (SQLException e) {
            Logger.error(e, "Get settings failed.");
        }

        PttSettings.getInstance().getAnsiColorSet(this);
        ToolbarStyle toolbarStyle = settingsManager.getToolbarStyle(this);
        // The primary snapshot is built only when none came from saved state, so it holds the
        // values from the first creation and survives rotation and other recreation.
        if (primaryChecker == null) {
            RestartPropertyChecker.Builder primaryBuilder = new RestartPropertyChecker.Builder();
            primaryBuilder.themeMode = themeSetting;
            primaryBuilder.toolbarStyle = toolbarStyle;
            primaryBuilder.fontChanged = fontChanged;
            primaryBuilder.darkModeChanged = darkModeChanged;
            primaryBuilder.languageChanged = languageChanged;
            primaryBuilder.layoutChanged = layoutChanged;
            primaryBuilder.colorChanged = colorChanged;
            primaryBuilder.navChanged = navChanged;
            primaryBuilder.toolbarChanged = toolbarChanged;
            primaryBuilder.bottomChanged = bottomChanged;
            primaryBuilder.cacheChanged = cacheChanged;
            PttSettings.getInstance().primaryRestartChecker = primaryBuilder.build();
        }
        // The secondary snapshot is always rebuilt from the values read during this creation.
        RestartPropertyChecker.Builder secondaryBuilder = new RestartPropertyChecker.Builder();
        secondaryBuilder.themeMode = themeSetting;
        secondaryBuilder.toolbarStyle = toolbarStyle;
        secondaryBuilder.fontChanged = fontChanged;
        secondaryBuilder.darkModeChanged = darkModeChanged;
        secondaryBuilder.languageChanged = languageChanged;
        secondaryBuilder.layoutChanged = layoutChanged;
        secondaryBuilder.colorChanged = colorChanged;
        secondaryBuilder.navChanged = navChanged;
        secondaryBuilder.toolbarChanged = toolbarChanged;
        secondaryBuilder.bottomChanged = bottomChanged;
        secondaryBuilder.cacheChanged = cacheChanged;
        PttSettings.getInstance().secondaryRestartChecker = secondaryBuilder.build();
    }

    @Override
    public void onBackPressed() {
        // A second press within 3 seconds is needed to leave
        boolean showingThrottledToast = false;
        // tryAcquire returns true when no toast was shown under this key within the last 3000 ms;
        // in that case the toast is shown and the activity stays open.
        if (ToastThrottle.tryAcquire("ManualActivity,onBackPressed", 3000L)) {
            showingThrottledToast = true;
            ToastThrottle.showThrottledToast(this,
                    "ManualActivity.onBackPressed.confirmMessage",
                    "再按一次就可以離開設定小天使囉");
        }
        if (!showingThrottledToast) finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the primary snapshot so that onCreate can restore it after recreation.
        outState.putParcelable("RestartPropertyAttr", PttSettings.getInstance().primaryRestartChecker);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the color picker's dialog so it is not left open while the activity is paused.
        textColorPanel.dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed here because it was added in onCreate.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * Registered in onCreate; none of its callbacks does anything.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageSelected(int position) {

        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public final void onPageScrollStateChanged(int position) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK is the font file pick; each validation failure below shows
        // a toast and returns before anything is saved.
        if (requestCode == 0) {
            if(resultCode == Activity.RESULT_OK){
                Uri uri = data.getData();
                String realPath;
                try {
                    realPath = TypefaceFileHelper.getRealPath(this, uri);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "路徑怪怪der～", Toast.LENGTH_SHORT).show();
                    Logger.error(e, "Get file path failed.");
                    return;
                }
                String typefaceName;
                try {
                    typefaceName = TypefaceFileHelper.getTypefaceName(realPath);
                } catch (EmptyFilePathException | FileNotFoundException | IllegalTrueTypeFontException e) {
                    Toast.makeText(getApplicationContext(), "檔案不對勁!", Toast.LENGTH_SHORT).show();
                    Logger.error(e, "Check typeface failed.");
                    return;
                }
                // A font file that parses but yields an empty name is rejected the same way as an
                // unreadable file.
                if (typefaceName.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "檔案不對勁!", Toast.LENGTH_SHORT).show();
                    Logger.error("Empty file name : " + realPath);
                    return;
                }

                try {
                    // The path is saved before the fragment checks run, so a
                    // FragmentNotFoundException leaves the new typeface stored but the font page
                    // not refreshed, and that failure is only logged.
                    databaseHelper.getUserPreferenceService().setAnsiTypeface(realPath);
                    if (!pagerAdapter.positionKeys.containsValue("TEXT_COLOR")) {
                        throw new FragmentNotFoundException("TextColor fragment does not exist.");
                    }
                    // positionKeys maps page positions to keys; its inverse turns the "ANSI_FONT"
                    // key back into the page position used to look up the live fragment.
                    int ansiFontIndex = pagerAdapter.positionKeys.inverse().get("ANSI_FONT");
                    // activeFragments holds only fragments the adapter has created, so the
                    // lookup can return null.
                    Fragment fragment = pagerAdapter.activeFragments.get(ansiFontIndex);
                    if (fragment == null) {
                        throw new FragmentNotFoundException("Hot fragment does not exist.");
                    }
                    ManualAnsiFontFragment ansiFontFragment = (ManualAnsiFontFragment) fragment;
                    // Updates the button label, reloads the font through PttSettings, and
                    // refreshes the fragment's list so the change shows at once.
                    ansiFontFragment.settingsAnsiTypefaceButtonName.setText(typefaceName);
                    PttSettings.getInstance().loadFont(ansiFontFragment.getActivity(), true);
                    ansiFontFragment.adapter.notifyDataSetChanged();
                } catch (SQLException | UnsupportedEncodingException e) {
                    Toast.makeText(getApplicationContext(), "呃... 設定字型失敗了...", Toast.LENGTH_SHORT).show();
                    Logger.error(e, "Save typeface failed");
                } catch (FragmentNotFoundException e) {
                    Logger.error(e, "Failed to update typeface.");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One panel instance is reused for every pick; applyTextColor configures it with the current
     * theme and this activity before each showPicker, and onPause dismisses it.
     */
    private TextColorPickerPanel textColorPanel = new TextColorPickerPanel();
    public final void applyTextColor(int initialColor, int defaultColor, TextColorPickerPanel.ColorPickedCallback callback) {
        TextColorPickerPanel.create(this.themeSetting, textColorPanel, this);
        textColorPanel.showPicker(initialColor, defaultColor, callback);
    }
}
