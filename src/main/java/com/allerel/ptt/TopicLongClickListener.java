/*
 * Opens the options panel for a long-pressed topic row, but only when a terminal session is
 * connected. Missing and sponsor rows are ignored.
 */
package com.allerel.ptt;

import android.view.ViewGroup;

import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.view.panel.TopicOptionsPanel;
import com.cylebex.piservice.bean.json.HotTopic;

final class TopicLongClickListener implements TopicRecyclerAdapter.BaseTopicHolder.LongClickListener {

	final NewTopicFragment fragment;

	TopicLongClickListener(final NewTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemLongClick(int position) {
		if (NewTopicFragment.isAdapterEmpty(fragment.adapter))
			return;

		HotTopic hotTopic = fragment.adapter.getTopic(position);

		if (hotTopic == null)
			return;

		if (hotTopic.isSponsor())
			return;

		// No panel is shown when getConnectedClient returns null.
		TerminalSession session = PttClientHelper.getInstance().getConnectedClient(fragment.getActivity());

		//如果連線狀態正常
		if (session != null) {
			// redirect topic options list panel callback
			TopicOptionsPanel.create(fragment.currentSettings, fragment.optionsPanel, fragment.getActivity(), (ViewGroup) fragment.rootView, fragment.optionsListener);
			fragment.optionsPanel.showTopic(fragment.getActivity(), position, hotTopic, fragment.appHandler.getHotTopicBoards(), fragment.appHandler.getSubsTopicBoards(), session.isOpen(), false);
		}
	}
}
