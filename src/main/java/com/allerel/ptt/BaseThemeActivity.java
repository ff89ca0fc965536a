/*
 * Applies the stored theme, the fullscreen flag and the orientation lock when an activity starts,
 * and lets each subclass decide what the back button does. The theme must be set before
 * super.onCreate, so it is read from the database first, with defaultTheme kept if the read fails.
 * The orientation is set after super.onCreate and is left unchanged if its read fails. Fullscreen
 * is applied again whenever the window regains focus.
 */
package com.allerel.ptt;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.SecretKeyPadder;
import com.allerel.ptt.model.handler.ThemeApplier;

import java.sql.SQLException;

/** Handles the app theme settings before the activity is created. */
abstract class BaseThemeActivity extends androidx.appcompat.app.AppCompatActivity {

  /** App handler. */
  protected PttSettings
      appHandler;
  /** Database helper. */
  protected DatabaseHelper databaseHelper = null;

  /** Indicates whether back button should be intercepted or not. */
  abstract boolean shouldInterceptBack();
  /** Theme setting. */
  protected Theme
      themeSetting;
  /** Fullscreen setting. */
  private boolean fullscreen;

  /** Default constructor. */
  protected BaseThemeActivity() {
    appHandler = PttSettings.getInstance();
    themeSetting = Theme.defaultTheme;
    fullscreen = false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    SecretKeyPadder.preload();
    // get database helper
    databaseHelper = appHandler.getDatabaseHelper(this);
    // modify the theme setting accordingly
    try {
      // If the read fails, the theme set in the constructor, defaultTheme, stays in place.
      themeSetting = databaseHelper.getUserPreferenceService().getTheme();
    } catch (SQLException e) {
      timber.log.Timber.e(e, "Failed to get theme settings.");
    }
    // Any value other than the two listed falls through to AppTheme.
    switch(themeSetting.getValue()) {
      case "white":
        setTheme(R.style.AppWhiteTheme);
        break;
      case "pureBlack":
        setTheme(R.style.AppPureBlackTheme);
        break;
      default:
        setTheme(R.style.AppTheme);
    }
    fullscreen = appHandler.isFullscreen();
    ThemeApplier.apply(this, fullscreen);
    // setTheme only takes effect if it is called before the activity builds its views, which is
    // why it runs ahead of super.onCreate.
    super.onCreate(savedInstanceState);
    /* get screen orientation settings */
    try {
      boolean portraitLocked = databaseHelper.getUserPreferenceService().isScreenOrientationPortrait();
      boolean landscapeLocked = databaseHelper.getUserPreferenceService().isScreenOrientationLandscape();
      // Portrait wins when both locks are set; with neither set the orientation is unspecified.
      if (portraitLocked)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      else if (landscapeLocked)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } catch (SQLException e) {
      timber.log.Timber.e(e, "Failed to get screen orientation settings.");
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The fullscreen flag is applied again each time the window regains focus.
    if (hasFocus)
      ThemeApplier.apply(this, fullscreen);
  }

  // back button pressed
  @Override
  public void onBackPressed() {
    // When the subclass returns true the activity stays open; otherwise it finishes directly,
    // without calling super.onBackPressed.
    if (!shouldInterceptBack())
      finish();
  }

}
