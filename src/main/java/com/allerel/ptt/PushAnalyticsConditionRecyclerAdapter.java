/*
 * Shows an editable list of matching conditions in a RecyclerView, one row per
 * PushAnalyticsConditionBean. onCreateViewHolder inflates a row and gives a new ItemHolder the
 * adapter's six listeners, which the holder attaches to the row's button, radio buttons,
 * checkboxes and text fields; onBindViewHolder copies one bean into those widgets. User actions
 * are only reported out with the row's layout position, never written into a bean here, so keeping
 * beans in step with the widgets is left to the listeners. The adapter works on the caller's list
 * itself and appends a blank condition to it on construction.
 */
package com.allerel.ptt;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.PushAnalyticsConditionBean;

import java.util.ArrayList;
import java.util.List;

public final class PushAnalyticsConditionRecyclerAdapter extends RecyclerView.Adapter {
	/**
	 * Starts as an empty list but the constructor swaps in the caller's list, so both sides share
	 * one list object.
	 */
	public List<PushAnalyticsConditionBean> beans = new ArrayList<>();

	private ItemHolder.AddClickListener addClickListener;
	private ItemHolder.LongClickListener longClickListener;
	private ItemHolder.TypeCheckListener typeCheckListener;
	private ItemHolder.TextChangeListener textChangeListener;
	private ItemHolder.DelimiterCheckListener delimiterCheckListener;
	private ItemHolder.FocusListener focusListener;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(
			final ViewGroup parent,
			final int viewType
	) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_analytics_condition_item, parent, false);
		return new ItemHolder(
				itemView,
				addClickListener,
				longClickListener,
				typeCheckListener,
				textChangeListener,
				delimiterCheckListener,
				focusListener
		);
	}

	@Override
	public final void onBindViewHolder(
			final RecyclerView.ViewHolder viewHolder,
			final int position
	) {
		ItemHolder holder = (ItemHolder) viewHolder;
		PushAnalyticsConditionBean holderData = beans.get(position);
		// A bean flagged as badly formatted shows its message in the message box; any other bean
		// hides the box with GONE so it takes no space.
		if (holderData.isInvalidFormat()) {
			holder.messageHolder.setVisibility(View.VISIBLE);
			holder.message.setText(holderData.getMessage());
		} else {
			holder.messageHolder.setVisibility(View.GONE);
		}

		// 0: prefix, 1: include, 2: equal, 3: range
		switch (holderData.getType().getCode()) {
			case 0:
				holder.typePrefix.setChecked(true);
				holder.typeInclude.setChecked(false);
				holder.typeEqual.setChecked(false);
				holder.typeRange.setChecked(false);
				break;
			case 1:
				holder.typePrefix.setChecked(false);
				holder.typeInclude.setChecked(true);
				holder.typeEqual.setChecked(false);
				holder.typeRange.setChecked(false);
				break;
			case 2:
				holder.typePrefix.setChecked(false);
				holder.typeInclude.setChecked(false);
				holder.typeEqual.setChecked(true);
				holder.typeRange.setChecked(false);
				break;
			case 3:
				holder.typePrefix.setChecked(false);
				holder.typeInclude.setChecked(false);
				holder.typeEqual.setChecked(false);
				holder.typeRange.setChecked(true);
				break;
			default:
				break;
		}
		// The holder's listeners are already attached, so these setText calls, and setChecked
		// calls that change a state, fire the watchers and checked-change handlers during binding;
		// listeners get callbacks for values coming from the bean, not only from the user.
		holder.condition.setText(holderData.getCondition());
		holder.regexEnabled.setChecked(holderData.isRegexEnabled());
		holder.delimiterEnabled.setChecked(holderData.isDelimiterEnabled());
		// Delimiter and index are editable only while delimiter splitting is on, the same rule
		// delimiterCheckHandler applies when the box is toggled.
		if (holderData.isDelimiterEnabled()) {
			holder.delimiter.setEnabled(true);
			holder.index.setEnabled(true);
		} else {
			holder.delimiter.setEnabled(false);
			holder.index.setEnabled(false);
		}
		holder.delimiter.setText(holderData.getDelimiter());
		holder.index.setText(String.valueOf(holderData.getIndex()));
	}

	@Override
	public final int getItemCount() {
		return beans.size();
	}

	/**
	 * Returns the list element itself, so changes to it show the next time that row is bound.
	 */
	public final PushAnalyticsConditionBean getBean(int position) {
		return this.beans.get(position);
	}

	/**
	 * position must lie between 0 and the list size or add throws IndexOutOfBoundsException;
	 * notifyItemInserted then shifts later rows down by one.
	 */
	public final void insertBean(int position, PushAnalyticsConditionBean bean) {
		this.beans.add(position, bean);
		notifyItemInserted(position);
	}

	public PushAnalyticsConditionRecyclerAdapter(
			List<PushAnalyticsConditionBean> dataList,
			final ItemHolder.AddClickListener addClickListener,
			final ItemHolder.LongClickListener longClickListener,
			final ItemHolder.TypeCheckListener typeCheckListener,
			final ItemHolder.DelimiterCheckListener delimiterCheckListener,
			final ItemHolder.TextChangeListener textChangeListener,
			final ItemHolder.FocusListener focusListener
	) {
		// The blank bean goes at the end of the caller's list, so 2 conditions become 3 rows with
		// an empty last row, and an empty list gives 1 row; the list must accept add.
		dataList.add(new PushAnalyticsConditionBean());
		this.beans = dataList;
		this.addClickListener = addClickListener;
		this.longClickListener = longClickListener;
		this.typeCheckListener = typeCheckListener;
		this.delimiterCheckListener = delimiterCheckListener;
		this.textChangeListener = textChangeListener;
		this.focusListener = focusListener;
	}

	/**
	 * Holds one row's widgets and forwards each user event to the adapter's listeners along with
	 * the row's current layout position.
	 */
	public static class ItemHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.condition)
		EditText condition;
		@BindView(R.id.addCondition)
		ImageButton addCondition;
		@BindView(R.id.typePrefix)
		RadioButton typePrefix;
		@BindView(R.id.typeInclude)
		RadioButton typeInclude;
		@BindView(R.id.typeEqual)
		RadioButton typeEqual;
		@BindView(R.id.typeRange)
		RadioButton typeRange;
		@BindView(R.id.regexEnabled)
		CheckBox regexEnabled;
		@BindView(R.id.delimiterEnabled)
		CheckBox delimiterEnabled;
		@BindView(R.id.delimiter)
		EditText delimiter;
		@BindView(R.id.index)
		EditText index;
		@BindView(R.id.messageHolder)
		FrameLayout messageHolder;
		@BindView(R.id.message)
		TextView message;

		AddClickListener addClickListener;
		LongClickListener longClickListener;
		TypeCheckListener typeCheckListener;
		DelimiterCheckListener delimiterCheckListener;
		TextChangeListener textChangeListener;
		FocusListener focusListener;

		public ItemHolder(
				View itemView,
				AddClickListener addClickListener,
				LongClickListener longClickListener,
				TypeCheckListener typeCheckListener,
				TextChangeListener textChangeListener,
				DelimiterCheckListener delimiterCheckListener,
				FocusListener focusListener
		) {
			super(itemView);
			// Must run before the registrations below, which call methods on the bound view
			// fields.
			ButterKnife.bind(this, itemView);

			// The handler objects already exist here because Java runs field initializers such as
			// addClickHandler right after super(itemView), before the rest of this constructor
			// body.
			addCondition.setOnClickListener(addClickHandler);
			addCondition.setOnLongClickListener(addLongClickHandler);
			typePrefix.setOnCheckedChangeListener(typeCheckHandler);
			typeInclude.setOnCheckedChangeListener(typeCheckHandler);
			typeEqual.setOnCheckedChangeListener(typeCheckHandler);
			typeRange.setOnCheckedChangeListener(typeCheckHandler);
			regexEnabled.setOnCheckedChangeListener(delimiterCheckHandler);
			delimiterEnabled.setOnCheckedChangeListener(delimiterCheckHandler);
			condition.addTextChangedListener(conditionWatcher);
			delimiter.addTextChangedListener(delimiterWatcher);
			index.addTextChangedListener(indexWatcher);
			condition.setOnFocusChangeListener(focusHandler);

			this.addClickListener = addClickListener;
			this.longClickListener = longClickListener;
			this.typeCheckListener = typeCheckListener;
			this.delimiterCheckListener = delimiterCheckListener;
			this.textChangeListener = textChangeListener;
			this.focusListener = focusListener;

			itemView.setLongClickable(true);
		}

		View.OnClickListener addClickHandler = new View.OnClickListener() {
			@Override
			public final void onClick(
					View view
			) {
				// getLayoutPosition is the position from the last finished layout and is -1
				// (RecyclerView.NO_POSITION) when the row is not laid out, so listeners can
				// receive -1.
				int position = getLayoutPosition();
				addClickListener.onAddClick(position);
			}
		};

		View.OnLongClickListener addLongClickHandler = new View.OnLongClickListener() {
			@Override
			public final boolean onLongClick(
					View view
			) {
				int position = getLayoutPosition();
				longClickListener.onAddLongClick(position);
				// Returning true consumes the long press, so onAddClick is not also called for
				// that same press.
				return true;
			}
		};

		CompoundButton.OnCheckedChangeListener typeCheckHandler = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(
					CompoundButton buttonView,
					boolean isChecked
			) {
				int position = getLayoutPosition();
				// One handler serves all four type buttons, told apart by buttonView; calls come
				// with isChecked false as well as true, for instance from the setChecked(false)
				// calls in onBindViewHolder.
				typeCheckListener.onCheckedChange(buttonView, isChecked, position);
			}
		};

		CompoundButton.OnCheckedChangeListener delimiterCheckHandler = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(
					CompoundButton buttonView,
					boolean isChecked
			) {
				// Shared by regexEnabled and delimiterEnabled; only the delimiter box toggles the
				// delimiter and index fields, while changes to both boxes are reported.
				if (buttonView.getId() == R.id.delimiterEnabled) {
					delimiter.setEnabled(isChecked);
					index.setEnabled(isChecked);
				}

				int position = getLayoutPosition();
				delimiterCheckListener.onCheckedChange(buttonView, isChecked, position);
			}
		};

		TextWatcher conditionWatcher = new TextWatcher() {
			@Override
			public final void beforeTextChanged(
					CharSequence s,
					int start,
					int count,
					int after
			) {
				getLayoutPosition();
			}

			@Override
			public final void onTextChanged(
					CharSequence s,
					int start,
					int before,
					int count
			) {
				getLayoutPosition();
			}

			@Override
			public final void afterTextChanged(
					Editable editable
			) {
				// Only afterTextChanged reports out; passing the field itself lets one
				// TextChangeListener serve condition, delimiter and index by comparing the view.
				int position = getLayoutPosition();
				textChangeListener.onTextChange(condition, editable, position);
			}
		};

		TextWatcher delimiterWatcher = new TextWatcher() {
			@Override
			public final void beforeTextChanged(
					CharSequence s,
					int start,
					int count,
					int after
			) {
				getLayoutPosition();
			}

			@Override
			public final void onTextChanged(
					CharSequence s,
					int start,
					int before,
					int count
			) {
				getLayoutPosition();
			}

			@Override
			public final void afterTextChanged(
					Editable editable
			) {
				int position = getLayoutPosition();
				textChangeListener.onTextChange(delimiter, editable, position);
			}
		};

		TextWatcher indexWatcher = new TextWatcher() {
			@Override
			public final void beforeTextChanged(
					CharSequence s,
					int start,
					int count,
					int after
			) {
				getLayoutPosition();
			}

			@Override
			public final void onTextChanged(
					CharSequence s,
					int start,
					int before,
					int count
			) {
				getLayoutPosition();
			}

			@Override
			public final void afterTextChanged(
					Editable editable
			) {
				int position = getLayoutPosition();
				// The index arrives as raw text, so turning it into a number, including an empty
				// field, is left to the listener.
				textChangeListener.onTextChange(index, editable, position);
			}
		};

		View.OnFocusChangeListener focusHandler = new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(
					View view,
					boolean hasFocus
			) {
				// Only focus changes of the condition field are reported, and without a position.
				focusListener.onConditionFocusChange(view, hasFocus);
			}
		};

		public interface AddClickListener {
			void onAddClick(int position);
		}

		public interface LongClickListener {
			void onAddLongClick(int position);
		}

		public interface TypeCheckListener {
			void onCheckedChange(CompoundButton buttonView, boolean isChecked, int position);
		}

		/**
		 * Same method shape as TypeCheckListener but a separate type; a class implementing both
		 * gets one onCheckedChange that must tell type buttons from checkboxes by buttonView.
		 */
		public interface DelimiterCheckListener {
			void onCheckedChange(CompoundButton buttonView, boolean isChecked, int position);
		}

		public interface TextChangeListener {
			void onTextChange(View view, Editable editable, int position);
		}

		public interface FocusListener {
			void onConditionFocusChange(View view, boolean hasFocus);
		}
	}
}
