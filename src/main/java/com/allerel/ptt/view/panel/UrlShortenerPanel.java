/*
 * Shows a panel where the user types a long URL, asks a UrlListener to shorten it, and copies the
 * short URL to the clipboard. Short URLs are read from PttSettings through getKeyValue, keyed by
 * the trimmed long URL, both while the user types and in previewShortUrl. create must run first to
 * inflate the layout and wire the buttons. open then takes the settings instance, attaches the
 * text watcher and shows the panel, and dismiss undoes these steps. Input that already points at
 * goo.gl or bit.ly, with or without a scheme, is refused with a toast instead of being sent.
 */
package com.allerel.ptt.view.panel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;

public class UrlShortenerPanel extends AbstractDialogPanel {
  @BindView(R.id.longUrlText)
  EditText longUrlText;
  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.shortUrlText)
  TextView shortUrlText;
  @BindView(R.id.copyHolder)
  FrameLayout copyHolder;
  @BindView(R.id.shortenHolder)
  FrameLayout shortenHolder;
  @BindView(R.id.closeButton)
  TextView closeButton;

  private UrlListener listener;
  /**
   * Set by open and nulled by dismiss. The watcher and the shorten button dereference it, so they
   * only work between those two calls.
   */
  private PttSettings shortener;

  public static void create(Theme theme, UrlShortenerPanel panel, Context context, ViewGroup panelParent, UrlListener listener) {
    if (panel.attached && !panel.dismissed)
      return;
    View v = inflateLayout(context, panelParent, R.layout.url_shortener_panel);
    ButterKnife.bind(panel, v);

    panel.view = v;
    panel.context = context;
    panel.listener = listener;
    panel.applyTheme(theme);
    panel.attached = true;
  }

  /**
   * Only afterTextChanged acts. On each edit it shows the stored value for the trimmed text, which
   * may be empty and so clears the short URL field, and it hides the progress bar.
   */
  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
      shortUrlText.setText(shortener.getKeyValue(s.toString().trim()));
      hideProgress();
    }
  };

  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    this.adjustResize();

    shortenHolder.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        String longUrl = longUrlText.getText().toString().trim();
        // If a stored result already exists for this exact URL, it is shown and the listener is
        // not called again.
        if (!shortener.getKeyValue(longUrl).isEmpty()) {
          previewShortUrl();
        } else if (longUrl.isEmpty()) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.shortenUrl.empty", "看看這精美的空白 要怎麼縮？");
        } else if (longUrl.equals("https://goo.gl") || longUrl.equals("http://goo.gl") || longUrl.equals("goo.gl")) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else if (longUrl.equals("https://bit.ly") || longUrl.equals("http://bit.ly") || longUrl.equals("bit.ly")) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else if (longUrl.indexOf("https://goo.gl/") == 0) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else if (longUrl.indexOf("https://bit.ly/") == 0) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else if (longUrl.indexOf("http://goo.gl/") == 0) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else if (longUrl.indexOf("http://bit.ly/") == 0) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else if (longUrl.indexOf("goo.gl/") == 0) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else if (longUrl.indexOf("bit.ly/") == 0) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.goo.gl", "何必呢？何～必呢？");
        } else {
          // The progress bar stays visible until previewShortUrl, dismissProgress or the next text
          // edit hides it.
          listener.shortenUrl(longUrl);
          progressBar.setVisibility(View.VISIBLE);
          hideKeyboard();
        }
      }
    });

    copyHolder.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        String shortUrl = shortUrlText.getText().toString().trim();
        if (shortUrl.isEmpty()) {
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.copyShortUrl.empty", "好像還沒有縮網址耶...");
        } else {
          // Copies the trimmed short URL as plain text labelled ShortUrl, shows it in a toast and
          // closes the panel.
          ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("ShortUrl", shortUrl);
          clipboard.setPrimaryClip(clip);
          ToastThrottle.showThrottledToast(context, "UrlShortenerPanel.copyShortUrl", shortUrl);
          dismiss();
        }
        // Runs on both branches, so the keyboard also closes when there was nothing to copy.
        hideKeyboard();
      }
    });

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        dismiss();
      }
    });
  }

  @Override
  public final boolean handleBack() {
    if (!attached || !shown) {
      return false;
    } else {
      dismiss();
      return true;
    }
  }

  public final void open(Context context) {
    if (!attached) {
      Toast.makeText(context, "暫時不給用", Toast.LENGTH_SHORT).show();
      return;
    }
    // The settings instance must be set before the watcher is added below, because the watcher
    // reads it on every edit.
    shortener = PttSettings.getInstance();
    if (attached) {
      longUrlText.requestFocus();
      InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // SHOW_IMPLICIT asks for the keyboard on the focused long URL field without forcing it.
      imm.showSoftInput(longUrlText, InputMethodManager.SHOW_IMPLICIT);
    }
    longUrlText.addTextChangedListener(textWatcher);
    show();
  }

  public final void previewShortUrl() {
    // Uses the base isShown, so nothing happens while the panel is closed.
    if (!super.isShown())
      return;
    String longUrl = longUrlText.getText().toString().trim();
    // The field is changed only when a non-empty value is stored for the current text, so an empty
    // lookup leaves the earlier short URL in place; the progress bar is hidden either way.
    if (!shortener.getKeyValue(longUrl).isEmpty())
      shortUrlText.setText(shortener.getKeyValue(longUrl));
    hideProgress();
  }

  public final void hideKeyboard() {
    if (!attached)
      return;
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard using the long URL field's window token, then clears focus so the field
    // does not bring it back.
    imm.hideSoftInputFromWindow(longUrlText.getWindowToken(), 0);
    longUrlText.clearFocus();
  }

  private void hideProgress() {
    if (super.isShown())
      progressBar.setVisibility(View.INVISIBLE);
  }

  public final void dismissProgress() {
    if (super.isShown())
      progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void dismiss() {
    if (!attached)
      return;
    // The watcher is removed before shortener is nulled, because the watcher reads shortener on
    // every edit.
    longUrlText.removeTextChangedListener(textWatcher);
    shortener = null;
    hideKeyboard();
    super.dismiss();
  }

  public interface UrlListener {
    void shortenUrl(String longUrl);
  }
}
