/*
 * Runs a people search dialog: attach inflates the layout, binds its views and wires the buttons,
 * which turn loading on and pass the trimmed query to a SearchCallback. Loading shows the progress
 * bar and status and disables every input until setLoading(false), searchFor or dismiss clears it.
 * Back presses first close the suggestion dropdown, then the panel, and are swallowed while
 * loading. saveState and restoreState carry the shown flag, the busy flag and the query through a
 * PeopleSearchPanelBean.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.PeopleSearchPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

import java.util.ArrayList;

/**
 * Search dialog whose busy flag is the loading state. setLoading writes it, and
 * handleBack, saveState and restoreState read it.
 */
public class PeopleSearchPanel extends AbstractDialogPanel {
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.searchText)
    AutoCompleteTextView searchText;
    @BindView(R.id.searchButton)
    TextView searchButton;
    @BindView(R.id.chatButton)
    TextView chatButton;
    private SearchCallback listener;
    private ArrayAdapter<String> suggestionAdapter;

    /**
     * Does nothing while the panel is attached and not dismissed, so a dismissed panel is inflated
     * and bound afresh. context and listener are set before applyTheme because it builds the
     * suggestion adapter with context, and attached turns true only at the end.
     */
    public static void attach(Theme theme, PeopleSearchPanel panel, Context context, ViewGroup root,
            SearchCallback listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }

        View view = inflateLayout(context, root, R.layout.people_search_panel);

        ButterKnife.bind(panel, view);

        panel.view = view;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        adjustResize();

        // The field does not save its own text; restoreState puts the keyword back from the bean
        // instead.
        searchText.setSaveEnabled(false);

        searchButton.setOnClickListener( view -> {
                    setLoading(true);
                    listener.onSearch(getSearchText());
                });

        chatButton.setOnClickListener( view -> {
                    setLoading(true);
                    listener.onChat(getSearchText());
                });

        this.suggestionAdapter = new ArrayAdapter<>(context, R.layout.dropdown_menu_text_item, new ArrayList<>());
        // Suggestions open after a single typed character, and the adapter starts with an empty
        // list.
        searchText.setThreshold(1);
        searchText.setAdapter(suggestionAdapter);
        // Tapping the right-hand drawable area clears the text
        searchText.setOnTouchListener( (View v, MotionEvent event) -> {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // For a 600 px wide field with 80 px of total right padding, a lift at x
                        // 520 or more clears the text and consumes the event; a smaller x returns
                        // false so normal touch handling goes on.
                        if(event.getX() >= searchText.getWidth() - searchText.getTotalPaddingRight()) {
                            searchText.setText("");
                            return true;
                        }
                    }
                    return false;
                });
    }

    @Override
    public final boolean handleBack() {
        if (attached && shown && !busy) {
            if (dismissDropdownIfShowing()) {
                return true;
            }
            dismiss();
            return true;
        } else if (busy) {
            if (ToastThrottle.tryAcquire("PeopleSearchPanel.isProcessing")) {
                Toast.makeText(context, "搜尋中 請稍候再試", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * isExactMatch carries the shown flag and isIdOnly the busy flag; when the panel is not shown
     * only isExactMatch is cleared, and restoreState then ignores the other fields.
     */
    public final void saveState(PeopleSearchPanelBean outBean) {
        if (attached && shown) {
            outBean.isExactMatch = shown;
            outBean.isIdOnly = busy;
            outBean.keyword = getSearchText();
        } else {
            outBean.isExactMatch = false;
        }
    }

    public final void restoreState(Theme theme, PeopleSearchPanelBean inBean, Context context, ViewGroup root,
            SearchCallback listener) {
        if (!inBean.isExactMatch) {
            return;
        }

        // attach runs first so the views exist; setLoading comes last because it needs attached
        // and disables the controls again if a search was under way.
        attach(theme, this, context, root, listener);
        shown = true;

        searchText.setText(inBean.keyword);
        searchText.setSelection(searchText.getText().length());

        show();
        setLoading(inBean.isIdOnly);
    }

    public final void searchFor(Context context, String keyword) {
        if (!attached) {
            Toast.makeText(context, "對不起... 文章選項好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null keyword keeps the current text; loading is cleared either way so the controls
        // become usable.
        if (keyword != null) {
            searchText.setText(keyword);
        }
        setLoading(false);
        searchText.setSelection(searchText.getText().length());
        show();
    }

    public final String getSearchText() {
        if (!attached) {
            return "";
        }

        // Leading and trailing spaces are dropped, so "  abc " becomes "abc"; an unattached panel
        // yields an empty string.
        return searchText.getText().toString().trim();
    }

    /**
     * Returns true only when it closed a visible dropdown, which lets handleBack spend one back
     * press on it.
     */
    private boolean dismissDropdownIfShowing() {
        if (!attached) {
            return false;
        }

        if (searchText.isPopupShowing()) {
            searchText.dismissDropDown();
            return true;
        }
        return false;
    }

    public final boolean isSearching() {
        return busy;
    }

    public final void setLoading(boolean loading) {
        if (!attached) {
            return;
        }

        busy = loading;

        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        }

        setControlsEnabled(!loading);
    }

    private void setControlsEnabled(boolean enabled) {
        searchText.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        chatButton.setEnabled(enabled);
    }

    private void hideKeyboard() {
        if (!attached) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchText.clearFocus();
    }

    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }

        hideKeyboard();

        dismissDropdownIfShowing();

        // Loading is cleared before onClose, so busy is false and the controls are enabled
        // when the panel closes.
        setLoading(false);

        // onClose receives the trimmed query before super.dismiss runs.
        listener.onClose(getSearchText());

        super.dismiss();
    }

    public interface SearchCallback {
        void onSearch(String keyword);
        void onChat(String nickname);
        void onClose(String keyword);
    }
}
