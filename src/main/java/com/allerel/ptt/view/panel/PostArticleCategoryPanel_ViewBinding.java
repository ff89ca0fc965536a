/*
 * Binds the postArticleCategoryList RecyclerView of a PostArticleCategoryPanel from a source view
 * by id, throwing an IllegalStateException if it is missing or not a RecyclerView. unbind nulls
 * the field and fails if the binding was already cleared.
 */
package com.allerel.ptt.view.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class PostArticleCategoryPanel_ViewBinding implements Unbinder {
    private PostArticleCategoryPanel target;

    @UiThread
    public PostArticleCategoryPanel_ViewBinding(PostArticleCategoryPanel target, View source) {
        this.target = target;

        target.postArticleCategoryList = Utils.findRequiredViewAsType(source, R.id.postArticleCategoryList, "field 'postArticleCategoryList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostArticleCategoryPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.postArticleCategoryList = null;
    }
}
