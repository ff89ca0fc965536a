/*
 * Binds SignatureOptionsPanel's postArticleSignatureList RecyclerView from the source view and
 * clears it on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class SignatureOptionsPanel_ViewBinding implements Unbinder {
    private SignatureOptionsPanel target;

    @UiThread
    public SignatureOptionsPanel_ViewBinding(SignatureOptionsPanel target, View source) {
        this.target = target;

        // Throws if the id is absent from source or the view is not a RecyclerView.
        target.postArticleSignatureList = Utils.findRequiredViewAsType(source, R.id.postArticleSignatureList, "field 'postArticleSignatureList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignatureOptionsPanel target = this.target;
        // target is nulled before the field, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.postArticleSignatureList = null;
    }
}
