/*
 * Opens the article for a tapped topic row. It looks up the topic by position, ignores sponsor
 * rows, and marks the topic read through appHandler. It then builds an ArticleBean from the
 * topic's fields and asks LauncherActivity to show it. An unread row is then rebound with its new
 * read state.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.Toast;

import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.ViewMode2;
import com.cylebex.piservice.bean.json.HotTopic;

final class TopicClickListener implements TopicRecyclerAdapter.BaseTopicHolder.ClickListener {

	final NewTopicFragment fragment;

	TopicClickListener(final NewTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Returns early when isAdapterEmpty reports nothing to click.
		if (NewTopicFragment.isAdapterEmpty(fragment.adapter))
			return;

		HotTopic hotTopic = fragment.adapter.getTopic(position);
		if (hotTopic == null) {
			Toast.makeText(view.getContext(), "嗯？ 我不知道你點了什麼耶？", Toast.LENGTH_SHORT).show();
			return;
		}

		// Sponsor rows are the ones inserted by insertHotTopicAds and open no article.
		if (hotTopic.isSponsor())
			return;

		fragment.appHandler.markTopicRead(hotTopic.getBoard(), hotTopic.getAid());

		// prepare article bean for displaying aid
		ArticleBean articleBean = ArticleBean.Builder.anArticleBean()
				.withSerialNumber(-1) // an invalid serial number
				.withBoardTitle(hotTopic.getBoard())
				.withAid(hotTopic.getAid())
				.withTitle(hotTopic.getTitle())
				.withAuthor(hotTopic.getAuthor())
				.withDate(hotTopic.getDate())
				.withCategory("")
				.withArticleType(ArticleType.DEFAULT)
				.withArticleHeader(ReplyMode.DEFAULT)
				.withPushLevel(ViewMode2.MODE_2)
				.withAidLink(true)
				.build();


		//切換到ArticleDetail段落
		LauncherActivity launcherActivity = (LauncherActivity) fragment.getActivity();
		launcherActivity.showArticleDetail(hotTopic.getBoard(), hotTopic.getAid(), articleBean);

		// Sets the in-memory flag and rebinds only this row, so the read state shows without a
		// refetch.
		if (!hotTopic.isRead()) {
			hotTopic.setRead(true);
			fragment.adapter.notifyItemChanged(position);
		}
	}
}
