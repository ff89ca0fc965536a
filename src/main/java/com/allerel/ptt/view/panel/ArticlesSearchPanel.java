/*
 * Drives a search dialog. createPanel inflates the layout, binds the views and wires the buttons
 * through applyTheme, then the host calls startSearch to show it, with optional prefilled text.
 * Each button and the manual icon forward their clicks straight to the SearchActions listener,
 * while a text watcher swaps the visible buttons as the text changes. The search history is a list
 * taken once from the listener and shared with the suggestion adapter; addHistory reorders it and
 * a long press clears it. setLoading locks the controls while a search runs, and each dismiss of
 * an attached panel reports the current text to onSearchSubmitted.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.ArticlesSearchPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

import java.util.List;

/**
 * Dialog panel for entering a search string, with history suggestions and buttons that pick the
 * search kind. The inherited `busy` flag is used here as "a search is running".
 */
public class ArticlesSearchPanel extends AbstractDialogPanel {
    @BindView(R.id.articleSearchStatus) TextView articleSearchStatus;
    @BindView(R.id.articleSearchText) AutoCompleteTextView articleSearchText;
    @BindView(R.id.articleSearchProgressBar) ProgressBar articleSearchProgressBar;
    @BindView(R.id.manualButton) ImageView manualButton;
    @BindView(R.id.articleSearchHeader) TextView articleSearchHeader;
    @BindView(R.id.articleSearchTitleButton) TextView articleSearchTitleButton;
    @BindView(R.id.articleSearchAuthorButton) TextView articleSearchAuthorButton;
    @BindView(R.id.articleSearchVotesButton) TextView articleSearchVotesButton;
    @BindView(R.id.articleSearchAidButton) TextView articleSearchAidButton;
    /**
     * Callbacks the host supplies. getHistory is called only while searchHistory is still null,
     * and onHistoryCleared runs after the list has already been emptied here.
     */
    public interface SearchActions {
        void onManualClick();
        void onSearchSubmitted(String str);
        void onTitleClick();
        void onAuthorClick();
        void onVotesClick();
        void onAidClick();
        List<String> getHistory();
        void onHistoryCleared();
    }

    private SearchActions listener;

    private ArrayAdapter<String> suggestionAdapter;

    /**
     * Shared by reference with suggestionAdapter, so edits made by addHistory change the
     * suggestion list. It is fetched from the listener only while null, so it survives later
     * createPanel calls on the same panel.
     */
    public List<String> searchHistory = null;
    private boolean advancedSearch = false;
    /**
     * Set by addHistory whenever the history changes; nothing here resets it to false.
     */
    public boolean historyChanged = false;

    public static void createPanel(Theme theme, ArticlesSearchPanel p, Context c, ViewGroup container, SearchActions listener) {
        // An attached panel that has not been dismissed keeps its existing view, so repeat calls
        // do nothing. After a dismiss, a fresh view is inflated and rebound.
        if (p.attached && !p.dismissed) return;

        final View panelView = inflateLayout(c, container, R.layout.articles_search_panel);
        ButterKnife.bind(p, panelView);

        p.view = panelView;
        p.context = c;
        p.listener = listener;
        p.applyTheme(theme);
        // Set last, so the attached-guarded methods stay no-ops until the view, context and
        // listener are all in place. applyTheme runs before this and uses the views directly.
        p.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);

        adjustResize();

        // The field does not save its own text; saveState and restoreState carry the text instead.
        articleSearchText.setSaveEnabled(false);
        articleSearchHeader.setText("搜尋");
        manualButton.setOnClickListener((v) -> listener.onManualClick());
        articleSearchTitleButton.setOnClickListener(v -> listener.onTitleClick());
        articleSearchAuthorButton.setOnClickListener(v -> listener.onAuthorClick());
        articleSearchVotesButton.setOnClickListener(v -> listener.onVotesClick());
        articleSearchAidButton.setOnClickListener((v -> listener.onAidClick()));
        // A long press on any of the four search-kind buttons clears the history.
        articleSearchTitleButton.setOnLongClickListener(clearHistoryListener);
        articleSearchAuthorButton.setOnLongClickListener(clearHistoryListener);
        articleSearchVotesButton.setOnLongClickListener(clearHistoryListener);
        articleSearchAidButton.setOnLongClickListener(clearHistoryListener);

        if (searchHistory == null)
            searchHistory = listener.getHistory();
        suggestionAdapter = new ArrayAdapter<>(context,
                                               R.layout.dropdown_menu_text_item,
                                               searchHistory);
        // With a threshold of 99 characters, typing does not open the suggestion list on its own;
        // showHistoryDropdown opens it explicitly.
        articleSearchText.setThreshold(99);
        articleSearchText.setAdapter(suggestionAdapter);
        articleSearchText.setOnItemClickListener(null);

        // Programmatic setText calls, such as the one in startSearch, also pass through this
        // watcher.
        articleSearchText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                // 在每次文字變化後也更新按鈕狀態
                updateButtonVisibility();
            }
        });

        // Tapping the right-hand drawable area clears the text.
        articleSearchText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // An x at or beyond the width minus the total right padding means the touch landed
                // in the right padding, where the compound drawable sits. Returning true consumes
                // the up event.
                if (event.getX() >= articleSearchText.getWidth() -
                        articleSearchText.getTotalPaddingRight()) {

                    articleSearchText.setText("");
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Runs as a field initializer, so it exists before applyTheme registers it. The shared list is
     * emptied in place, and a new adapter built on it replaces the old one.
     */
    private View.OnLongClickListener clearHistoryListener = v -> {
        searchHistory.clear();

        // 重建 adapter 確保乾淨
        suggestionAdapter = new ArrayAdapter<>(context,
                R.layout.dropdown_menu_text_item,
                searchHistory);
        articleSearchText.setThreshold(99);
        articleSearchText.setAdapter(suggestionAdapter);
        articleSearchText.setOnItemClickListener(null);

        listener.onHistoryCleared();
        return true;
    };

    @Override
    public boolean handleBack() {
        // While the panel is shown and idle, the first back press closes an open suggestion list
        // and the next one dismisses the panel.
        if (attached && shown && !busy) {
            if (hideDropdown()) return true;
            dismiss();
            return true;
        }
        // While busy, back is always consumed; the throttle limits how often the waiting toast
        // appears.
        if (busy) {
            if (ToastThrottle.tryAcquire("ArchiveSearchPanel.isProcessing")) {
                Toast.makeText(context, "搜尋中 請稍候", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // When the panel is not shown or not attached, the caller handles back.
        return false;
    }

    /**
     * The bean fields are used as they stand: searchTitle holds shown, searchAuthor holds busy,
     * searchPush holds advancedSearch and searchText holds the trimmed text. When the panel is
     * hidden, only searchTitle is cleared, which restoreState reads as nothing to restore.
     */
    public void saveState(ArticlesSearchPanelBean bean) {
        if (!attached || !shown) {
            bean.searchTitle = false;
            return;
        }
        bean.searchTitle = shown;
        bean.searchAuthor = busy;
        bean.searchPush = advancedSearch;
        bean.searchText = getSearchText();
    }

    public void restoreState(Theme theme, ArticlesSearchPanelBean bean, Context context, ViewGroup container, SearchActions listener) {
        // Rebuilds the view first, so the attached-guarded setters below take effect. Busy is
        // restored last, so setLoading locks the controls after the panel is shown.
        if (!bean.searchTitle) return;
        createPanel(theme, this, context, container, listener);
        this.shown = true;
        setAdvancedSearch(bean.searchPush);
        articleSearchText.setText(bean.searchText);
        articleSearchText.setSelection(articleSearchText.getText().length());
        show();
        setLoading(bean.searchAuthor);
    }

    public void startSearch(Context c, String initialStr) {
        if (!attached) {
            Toast.makeText(c, "對不起... 文章選項好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }
        // setText fires the watcher, which updates the buttons; with no initial text, the buttons
        // are updated directly.
        if (initialStr != null) {
            articleSearchText.setText(initialStr);
        } else {
            updateButtonVisibility();
        }
        // A new search always starts with the controls unlocked.
        setLoading(false);
        articleSearchText.setSelection(articleSearchText.getText().length());
        show();
        if (attached) {
            articleSearchText.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(articleSearchText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void clearSearchText() {
        if (!attached) return;
        articleSearchText.setText("");
    }

    /**
     * Returns an empty string when not attached and trims whitespace otherwise, so " #12 " comes
     * back as "#12".
     */
    public String getSearchText() {
        if (!attached)  return "";
        return articleSearchText.getText().toString().trim();
    }

    public void setAdvancedSearch(boolean b) {
        if (!attached) return;
        this.advancedSearch = b;
        articleSearchHeader.setText(advancedSearch ? "進階搜尋" : "搜尋");
    }

    /**
     * Moves str to the front. With history [a, b, c], adding c gives [c, a, b], adding d gives [d,
     * a, b, c], and adding a changes nothing. A move keeps the size, so only a new entry can push
     * the list past 30, and then the last entry is dropped.
     */
    public void addHistory(String str) {
        if (!attached) return;
        int index = searchHistory.indexOf(str);
        if (index == -1) {
            searchHistory.add(0, str);
        } else if (index == 0) {
            return;
        } else {
            searchHistory.add(0, searchHistory.remove(index));
        }
        if (searchHistory.size() > 30) searchHistory.remove(searchHistory.size() - 1);
        if (!historyChanged) historyChanged = true;
    }

    /**
     * Returns true only when the history is empty, leaving the list closed. Otherwise it hides the
     * keyboard, opens the list if it is not already open, and returns false.
     */
    public boolean showHistoryDropdown() {
        if (!attached) return false;
        if (searchHistory.isEmpty()) return true;
        if (!articleSearchText.isPopupShowing()) {
            hideKeyboard();
            articleSearchText.showDropDown();
        }
        return false;
    }

    /**
     * Returns true only if it actually closed a dropdown, so handleBack can spend one back press
     * on it.
     */
    private boolean hideDropdown() {
        if (!attached) return false;
        if (articleSearchText.isPopupShowing()) {
            articleSearchText.dismissDropDown();
            return true;
        }
        return false;
    }

    /**
     * Text that starts with "#" after trimming, such as "#1abc", shows only the AID button.
     * Anything else, including empty text, shows the other three buttons and hides that one.
     */
    private void updateButtonVisibility() {
        String text = getSearchText();

        // 如果文字以 "#" 開頭，顯示 AID 按鈕
        if (!text.isEmpty() && text.trim().indexOf("#") == 0) {
            // AID 搜尋模式
            articleSearchTitleButton.setVisibility(View.GONE);
            articleSearchAuthorButton.setVisibility(View.GONE);
            articleSearchVotesButton.setVisibility(View.GONE);
            articleSearchAidButton.setVisibility(View.VISIBLE);
        } else {
            // 正常搜尋模式
            articleSearchTitleButton.setVisibility(View.VISIBLE);
            articleSearchAuthorButton.setVisibility(View.VISIBLE);
            articleSearchVotesButton.setVisibility(View.VISIBLE);
            articleSearchAidButton.setVisibility(View.GONE);
        }
    }

    /**
     * isCancelled true marks a running search: busy is set, the progress bar and status appear,
     * and the text field and all four search buttons are disabled. false reverses each step. The
     * manual button is not touched.
     */
    public void setLoading(boolean isCancelled) {
        if (!attached) return;
        this.busy = isCancelled;
        if (isCancelled) {
            articleSearchProgressBar.setVisibility(View.VISIBLE);
            articleSearchStatus.setVisibility(View.VISIBLE);
        } else {
            articleSearchProgressBar.setVisibility(View.GONE);
            articleSearchStatus.setVisibility(View.GONE);
        }
        setControlsEnabled(!isCancelled);
    }

    private void setControlsEnabled(boolean enable) {
        articleSearchText.setEnabled(enable);
        articleSearchTitleButton.setEnabled(enable);
        articleSearchAuthorButton.setEnabled(enable);
        articleSearchVotesButton.setEnabled(enable);
        articleSearchAidButton.setEnabled(enable);
    }

    public void hideKeyboard() {
        if (!attached) return;
        final InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(articleSearchText.getWindowToken(), 0);
        articleSearchText.clearFocus();
    }

    public void dismissIfAttached() {
        if (!attached) return;
        dismiss();
    }

    /**
     * Each dismiss, including one from a back press, clears the busy state and passes the current
     * trimmed text to onSearchSubmitted before the base class dismisses.
     */
    @Override
    public void dismiss() {
        if (!attached) return;
        hideKeyboard();
        hideDropdown();
        setLoading(false);
        listener.onSearchSubmitted(getSearchText());
        super.dismiss();
    }
}
