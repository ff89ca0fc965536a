/*
 * Fills every view field of the condition row's ItemHolder from the row view, looking each one up
 * by id and expected class, and sets them all back to null on unbind. ButterKnife.bind in the
 * ItemHolder constructor reaches this class, so the holder's fields are set before that
 * constructor attaches its listeners to them.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PushAnalyticsConditionRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
	private PushAnalyticsConditionRecyclerAdapter.ItemHolder holder;

	@UiThread
	public PushAnalyticsConditionRecyclerAdapter$ItemHolder_ViewBinding(
			PushAnalyticsConditionRecyclerAdapter.ItemHolder holder,
			View view
	) {
		this.holder = holder;

		// Each lookup throws if the row layout has no view with this id or holds a view of another
		// class; the quoted field name goes into that error message.
		holder.condition = Utils.findRequiredViewAsType(view, R.id.condition, "field 'condition'", EditText.class);
		holder.addCondition = Utils.findRequiredViewAsType(view, R.id.addCondition, "field 'addCondition'", ImageButton.class);
		holder.typePrefix = Utils.findRequiredViewAsType(view, R.id.typePrefix, "field 'typePrefix'", RadioButton.class);
		holder.typeInclude = Utils.findRequiredViewAsType(view, R.id.typeInclude, "field 'typeInclude'", RadioButton.class);
		holder.typeEqual = Utils.findRequiredViewAsType(view, R.id.typeEqual, "field 'typeEqual'", RadioButton.class);
		holder.typeRange = Utils.findRequiredViewAsType(view, R.id.typeRange, "field 'typeRange'", RadioButton.class);
		holder.regexEnabled = Utils.findRequiredViewAsType(view, R.id.regexEnabled, "field 'regexEnabled'", CheckBox.class);
		holder.delimiterEnabled = Utils.findRequiredViewAsType(view, R.id.delimiterEnabled, "field 'delimiterEnabled'", CheckBox.class);
		holder.delimiter = Utils.findRequiredViewAsType(view, R.id.delimiter, "field 'delimiter'", EditText.class);
		holder.index = Utils.findRequiredViewAsType(view, R.id.index, "field 'index'", EditText.class);
		holder.messageHolder = Utils.findRequiredViewAsType(view, R.id.messageHolder, "field 'messageHolder'", FrameLayout.class);
		holder.message = Utils.findRequiredViewAsType(view, R.id.message, "field 'message'", TextView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		// The holder is copied to a local and this.holder cleared before the fields are, so a
		// second unbind finds null and throws instead of clearing twice.
		PushAnalyticsConditionRecyclerAdapter.ItemHolder holder = this.holder;
		if (holder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.holder = null;

		// From here on the holder's view fields are null, so any handler or bind call that still
		// reads them would end in a NullPointerException.
		holder.condition = null;
		holder.addCondition = null;
		holder.typePrefix = null;
		holder.typeInclude = null;
		holder.typeEqual = null;
		holder.typeRange = null;
		holder.regexEnabled = null;
		holder.delimiterEnabled = null;
		holder.delimiter = null;
		holder.index = null;
		holder.messageHolder = null;
		holder.message = null;
	}
}
