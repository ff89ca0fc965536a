/*
 * Option list dialog panel for one selected archive entry. open inflates and binds the layout,
 * then applyTheme builds the list and the cancel handler; the panel is shown once
 * setSelectedArchive or restoreState supplies an archive. Picking option id 0 passes that archive
 * to the listener. A loading flag blocks clicks, back and cancel, and saveState/restoreState carry
 * the shown state, the loading flag and the archive across recreation.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.ForwardOptionsAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bundle.ArchiveOptionsPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

public class ArchiveOptionsPanel extends AbstractDialogPanel {
    @BindView(R.id.mailItemOptionsRecycler) RecyclerView mailItemOptionsRecycler;
    @BindView(R.id.mailItemOptionsProgressBar) ProgressBar mailItemOptionsProgressBar;
    @BindView(R.id.mailItemOptionsStatus) TextView mailItemOptionsStatus;
    @BindView(R.id.mailItemOptionsCancelButton) TextView mailItemOptionsCancelButton;

    private ForwardOptionsAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ArchiveSelectListener archiveSelectListener;

    private ArchiveBean selectedArchive = null;

    public interface ArchiveSelectListener {
        void onArchiveSelect(final ArchiveBean archive);
    }

    public static void open(final Theme theme, final ArchiveOptionsPanel panel, final Context context, final ViewGroup parentView, final ArchiveSelectListener listener) {
        if (panel.attached && !panel.dismissed) {
            // not yet ready to reopen
            return;
        }

        final View view = inflateLayout(context, parentView, R.layout.archive_item_options_panel);
        // Binding must come before applyTheme, which uses the bound recycler and cancel button.
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;

        panel.archiveSelectListener = listener;

        panel.applyTheme(theme);
        // attached is set before setLoading, which returns early while unattached; opening alone
        // does not show the panel.
        panel.attached = true;
        panel.setLoading(false);
    }

    @Override
    final void applyTheme(final Theme theme) {
        super.applyTheme(theme);

        // A new adapter and layout manager are built on each applyTheme call, replacing any
        // earlier ones on the recycler.
        adapter = new ForwardOptionsAdapter(new ForwardOptionsAdapter.ForwardOptionViewHolder.ForwardOptionClickListener() {
            @Override
            public void onOptionClick(final View view, final int position) {
                // busy is this panel's loading flag, set by setLoading.
                if (busy) {
                    // we are loading something now, so don't do anything
                    return;
                }

                final ArticleOptionBean option = adapter.options.get(position);
                // Hidden options ignore clicks, and an unset archive gets a toast instead of a
                // listener call.
                if (option.isHide()) {
                    return;
                }

                if (selectedArchive == null) {
                    Toast.makeText(view.getContext(), "我的錯... 我好像不知道你剛剛點了哪篇文章...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the option with id 0 reaches the listener; other ids do nothing here.
                if (option.getId() == 0) {
                    archiveSelectListener.onArchiveSelect(selectedArchive);
                }
            }
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mailItemOptionsRecycler.setLayoutManager(layoutManager);
        mailItemOptionsRecycler.setAdapter(adapter);
        mailItemOptionsRecycler.setItemAnimator(null);

        mailItemOptionsCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public final boolean handleBack() {
        // When the panel is open and idle, back dismisses it. While busy, back is consumed whether
        // or not the panel is shown, and a toast appears only when ToastThrottle grants the fixed
        // key. Otherwise false lets the caller handle the press.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        }
        if (busy) {
            if (ToastThrottle.tryAcquire("MailOptionsPanel.isProcessing")) {
                Toast.makeText(context, "等等咩~", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    public final void saveState(final ArchiveOptionsPanelBean bean) {
        if (attached && shown) {
            // sortDesc stores whether the panel was open and showUnread stores the loading flag.
            // When the panel is closed only sortDesc is cleared, and the other fields keep their
            // earlier values.
            bean.sortDesc = shown;
            bean.showUnread = busy;
            bean.archive = selectedArchive;
        } else {
            bean.sortDesc = false;
        }
    }

    public final void restoreState(final Theme theme, final ArchiveOptionsPanelBean bean, final Context context, final ViewGroup parentView, final ArchiveSelectListener listener) {
        if (!bean.sortDesc) {
            return;
        }
        // open resets loading to false, so the saved loading flag must be applied afterward.
        open(theme, this, context, parentView, listener);
        shown = true;

        selectedArchive = bean.archive;

        setLoading(bean.showUnread);

        show();
    }

    public final void setSelectedArchive(final ArchiveBean archive) {
        this.selectedArchive = archive;
        // The archive is stored before showing so that option clicks find it non-null.
        show();
    }

    private void setLoading(final boolean shouldLoad) {
        // Before attach the views are unbound, so nothing changes, not even busy.
        if (!attached) {
            return;
        }

        busy = shouldLoad;
        if (shouldLoad) {
            mailItemOptionsProgressBar.setVisibility(View.VISIBLE);
            mailItemOptionsStatus.setVisibility(View.VISIBLE);
        } else {
            mailItemOptionsProgressBar.setVisibility(View.GONE);
            mailItemOptionsStatus.setVisibility(View.GONE);
        }
        // Cancel is disabled while loading, matching the busy check in the click handler.
        mailItemOptionsCancelButton.setEnabled(!shouldLoad);
    }

    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }

        // Clearing loading first re-enables cancel and leaves busy false for the next open.
        setLoading(false);

        super.dismiss();
    }
}
