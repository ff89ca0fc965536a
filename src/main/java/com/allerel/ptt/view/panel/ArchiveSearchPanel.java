/*
 * Search input dialog panel. open inflates and binds the layout, applyTheme wires the search
 * button, and startSearch clears the field, focuses it and shows the panel with the soft keyboard.
 * Pressing the button reads and clears the text, dismisses the panel, then calls the listener with
 * the keyword and an ArchiveBean titled with it. saveState and restoreState carry the open state
 * and the typed keyword.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.bundle.ArchiveSearchPanelBean;
import com.allerel.ptt.model.enums.Theme;

public class ArchiveSearchPanel extends AbstractDialogPanel {
    @BindView(R.id.archiveSearchText) EditText archiveSearchText;
    @BindView(R.id.archiveSearchPathButton) TextView archiveSearchPathButton;

    private OnSearchListener searchListener;

    public interface OnSearchListener {
        void onSearch(final String keyword, final ArchiveBean dummyArchive);
    }

    public static void open(final Theme theme, final ArchiveSearchPanel panel, final Context context, final ViewGroup parentView, final OnSearchListener listener) {
        if (panel.attached && !panel.dismissed) {
            // not yet ready to reopen
            return;
        }

        final View view = inflateLayout(context, parentView, R.layout.archive_search_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;

        panel.searchListener = listener;

        panel.applyTheme(theme);
        // Opening does not show the panel; startSearch or restoreState does that.
        panel.attached = true;
    }

    @Override
    final void applyTheme(final Theme theme) {
        super.applyTheme(theme);
        adjustResize();

        // The field's own view-state saving is off; its text is carried by saveState and
        // restoreState instead.
        archiveSearchText.setSaveEnabled(false);

        archiveSearchPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is read before the field is cleared, and empty text is still passed on.
                final String input = archiveSearchText.getText().toString();
                archiveSearchText.setText("");
                // dismiss runs before the listener, so the keyboard is hidden first. The bean sent
                // has serial number -1 and the keyword as its title.
                dismiss();
                // process input
                searchListener.onSearch(input, ArchiveBean.Builder.anArchiveBean().withSerialNumber(-1).withHeader("").withMark("").withTitle(input).withEditor("不知道是誰").withDate("某年某月某日").build());
            }
        });
    }

    @Override
    public final boolean handleBack() {
        if (attached && shown) {
            dismiss();
            return true;
        }
        return false;
    }

    public final void saveState(final ArchiveSearchPanelBean bean) {
        if (attached && shown) {
            bean.searchEnabled = shown;

            bean.keyword = archiveSearchText.getText().toString();
        } else {
            bean.searchEnabled = false;
        }
    }

    public final void restoreState(final Theme theme, final ArchiveSearchPanelBean bean, final Context context, final ViewGroup parentView, final OnSearchListener listener) {
        if (!bean.searchEnabled) {
            return;
        }
        // open must run first, because it binds archiveSearchText before the keyword is restored.
        open(theme, this, context, parentView, listener);
        shown = true;
        archiveSearchText.setText(bean.keyword);

        show();
    }

    public final void closePanel() {
        if (!attached) {
            return;
        }

        dismiss();
    }

    public final void startSearch(final Context c) {
        if (!attached) {
            // The caller's context is used because the panel's own context is set only by open.
            Toast.makeText(c, "暫時不給搜", Toast.LENGTH_SHORT).show();
            return;
        }

        if (attached) {
            // Focus is requested before asking for the keyboard, which targets the focused field;
            // SHOW_IMPLICIT marks the request as implicit rather than forced.
            archiveSearchText.requestFocus();
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(archiveSearchText, InputMethodManager.SHOW_IMPLICIT);
        }
        archiveSearchText.setText("");
        show();
    }

    private void hideKeyboard() {
        if (!attached) {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(archiveSearchText.getWindowToken(), 0);
        archiveSearchText.clearFocus();
    }

    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }

        // The keyboard is hidden before the base dismiss, and the whole step is skipped before
        // attach since the views are unbound.
        hideKeyboard();

        super.dismiss();
    }
}
