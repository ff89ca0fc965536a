/*
 * Vertical list of signature choices backed by a SignatureOptionsAdapter, reporting picks to an
 * OptionsListener. The static show inflates and binds the list and stores context and listener,
 * and applyTheme then creates the adapter and layout manager. Because of this, setOptions, select,
 * saveState and restoreState need show to have run first. A tapped row goes through select, which
 * marks it in the adapter and calls onSelectIndex, before onOptionSelected receives the option
 * object. saveState and restoreState carry the visible flag, the selected position and the list
 * scroll state.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.SignatureOptionsAdapter;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bundle.SignatureOptionsPanelBean;
import com.allerel.ptt.model.enums.Theme;

import java.util.List;

public class SignatureOptionsPanel extends AbstractDialogPanel {

    @BindView(R.id.postArticleSignatureList)
    RecyclerView postArticleSignatureList;

    /**
     * Created anew on each applyTheme, and set to null by release.
     */
    public SignatureOptionsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OptionsListener listener;

    public interface OptionsListener {

        void onSelectIndex(int index);

        void onOptionSelected(ArticleOptionBean option);

    }

    public static void show(Theme theme, SignatureOptionsPanel panel, Context context, ViewGroup root, OptionsListener listener) {
        if (panel.attached && !panel.dismissed) return;

        final View panelView = inflateLayout(context, root, R.layout.signature_options_panel);

        ButterKnife.bind(panel, panelView);

        panel.view = panelView;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // A tap calls onSelectIndex and then onOptionSelected. For example, tapping row 2 calls
        // onSelectIndex(2), then onOptionSelected with adapter.getOption(2), which was read before
        // the selection changed.
        adapter = new SignatureOptionsAdapter(position -> {
            ArticleOptionBean selectedOption = adapter.getOption(position);
            select(position);
            listener.onOptionSelected(selectedOption);
        });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        postArticleSignatureList.setLayoutManager(layoutManager);
        postArticleSignatureList.setAdapter(adapter);
        postArticleSignatureList.setItemAnimator(null);
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown) return false;

        super.dismiss();
        return true;
    }

    public final void saveState(SignatureOptionsPanelBean savedSignatureOptionsPanelBean) {
        savedSignatureOptionsPanelBean.showPreview = shown;
        savedSignatureOptionsPanelBean.selectedIndex = adapter.selectedPosition;
        savedSignatureOptionsPanelBean.scrollState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
    }

    public final void restoreState(SignatureOptionsPanelBean savedSignatureOptionsPanelBean) {
        // The selection is applied on the adapter directly, so unlike select this does not call
        // onSelectIndex. The panel is reopened only when the saved flag was true.
        shown = savedSignatureOptionsPanelBean.showPreview;
        adapter.selectOption(savedSignatureOptionsPanelBean.selectedIndex);
        layoutManager.onRestoreInstanceState(savedSignatureOptionsPanelBean.scrollState);
        if (shown) show();
    }

    public final void selectOption(Context context, int index) {
        // Before show(...) there is no adapter or listener wiring, so this only shows a toast.
        if (!attached) {
            Toast.makeText(context, "對不起... 簽名檔選項好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }

        select(index);
        show();
    }

    public final void setOptions(List<String> signatureNames) {
        adapter.setSignatureNames(signatureNames);
    }

    public final void select(int index) {
        // Adapter first, then listener, so the listener sees the adapter already updated.
        adapter.selectOption(index);
        listener.onSelectIndex(index);
    }

    public final void release() {
        if (!attached) return;

        // Detaches the adapter and layout manager from the list before the base dismiss.
        adapter = null;
        postArticleSignatureList.setAdapter(null);
        postArticleSignatureList.setLayoutManager(null);

        super.dismiss();
    }

}
