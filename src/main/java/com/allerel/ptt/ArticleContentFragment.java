package com.allerel.ptt;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allerel.ptt.domain.dao.local.IReadingListDao;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.ForwardBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.ImageBean;
import com.allerel.ptt.model.bean.LinkBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.PushAnalyticsConditionBean;
import com.allerel.ptt.model.bean.PushAnalyticsResultBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.enums.Switch2;
import com.allerel.ptt.model.enums.ViewMode;
import com.allerel.ptt.model.exception.ContentParserException;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.LinkHandler;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.ArticleDataParser;
import com.allerel.ptt.model.parser.ArticleParser;
import com.allerel.ptt.model.parser.UserIdParser;
import com.allerel.ptt.view.controlpanel.ArticleContentCFAM;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.BottomToolbarPanel;
import com.allerel.ptt.view.controlpanel.ContentToolbarPanel;
import com.allerel.ptt.view.custom.FlingLayout;
import com.allerel.ptt.view.custom.FlingRecyclerView;
import com.allerel.ptt.view.dialog.ArticleNotFoundDialog;
import com.allerel.ptt.view.panel.ForwardMailPanel;
import com.allerel.ptt.view.panel.ImageLinkOptionsPanel;
import com.allerel.ptt.view.panel.PlainTextPanel;
import com.allerel.ptt.view.panel.PushAnalyticsPanel;
import com.allerel.ptt.view.panel.PushCommentPanel;
import com.allerel.ptt.view.panel.PushOptionsPanel;
import com.allerel.ptt.view.panel.PushReferencePanel;
import com.allerel.ptt.view.toolbar.ToolbarButtonManager;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.form.ArticleDataForm;
import com.cylebex.piservice.bean.json.SimpleMessage;
import com.cylebex.piservice.errors.ErrorCode;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The article (and mail) reading screen. It asks the BBS for the article through the
 * ContentPageController, parses every screen with ArticleParser and shows the result either as
 * MOBI rows or as ANSI lines. Its toolbar or floating menu drives pushing, replying, forwarding,
 * saving for later and following (the records tab lists both),
 * plain text, push analytics and image viewing. The parsed content is kept in an
 * ArticleContentDataFragment so a recreated view shows it again without reloading.
 */
public final class ArticleContentFragment extends BaseToolbarFragment {

    static final String ARG_BOARD = "Board.Title";
    static final String ARG_ARTICLE_ID = "Article.Id";
    static final String ARG_ARTICLE = "Article.Bean";
    static final String ARG_MAIL_SERIAL = "Mail.Serial";
    static final String ARG_ARCHIVE_PATH = "Archive.Path";
    static final String DATA_TAG = "ArticleContentDataFragment";

    FlingLayout flingLayout;
    CoordinatorLayout coordinateLayout;
    SwipeRefreshLayout pullToRefreshArticleContent;
    SwipeRefreshLayout pullToRefreshArticleContentExplicit;
    FlingRecyclerView articleContentNormalRecyclerView;
    RecyclerView articleContentExplicitRecyclerView;
    FrameLayout normalContentHolder;
    FrameLayout explicitContentHolder;
    TextView articleContentMessage;
    RelativeLayout articleContentMainHolder;
    View articleContentFragmentFilter;
    View articleContentFragmentMask;
    FrameLayout dynamicActionBarHolder;
    ViewStub plainTextPanelStub;
    ViewStub cfamViewStub;
    ViewStub toolbarViewStub;

    private Unbinder unbinder;
    private View rootView;
    private final ContentHandler handler = new ContentHandler(this);

    String boardTitle = "";
    String articleId = "";
    ArticleBean articleBean;
    /** Mail serial number, or -1 when this screen shows a board article. */
    int mailSerial = -1;
    /** The keys from a board's digest to the entry read, for an article of the digest. */
    String archivePath = "";
    /** The reading-history row written when this article loaded, marked pushed once a push is sent. */
    ArticleLog articleLog;

    ArticleContentDataFragment data;
    ArticleParser parser;
    ArticleContentRecyclerAdapter normalAdapter;
    ArticleContentExplicitRecyclerAdapter explicitAdapter;
    BottomToolbarPanel controlPanel;
    boolean ansiMode = false;
    boolean loading = false;

    final PushCommentPanel pushCommentPanel = new PushCommentPanel();
    final PushOptionsPanel pushOptionsPanel = new PushOptionsPanel();
    final PushAnalyticsPanel pushAnalyticsPanel = new PushAnalyticsPanel();
    final PlainTextPanel plainTextPanel = new PlainTextPanel();
    final PushReferencePanel pushReferencePanel = new PushReferencePanel();
    final ImageLinkOptionsPanel imageLinkOptionsPanel = new ImageLinkOptionsPanel();
    final ForwardMailPanel forwardMailPanel = new ForwardMailPanel();
    private PushAnalyticsFragment analyticsData;

    /** Opens a board article, as the article list and the topic lists do. */
    public static ArticleContentFragment newInstance(String boardTitle, String articleId, ArticleBean articleBean) {
        ArticleContentFragment fragment = new ArticleContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOARD, boardTitle);
        args.putString(ARG_ARTICLE_ID, articleId);
        args.putParcelable(ARG_ARTICLE, articleBean);
        fragment.setArguments(args);
        return fragment;
    }

    /** Opens the mail at the given serial number of the mailbox. */
    public static ArticleContentFragment newMailInstance(int serialNumber, ArticleBean mailBean) {
        ArticleContentFragment fragment = newInstance("", "", mailBean);
        fragment.getArguments().putInt(ARG_MAIL_SERIAL, serialNumber);
        return fragment;
    }

    /** Opens the digest's article that the keys in path reach from the board's digest. */
    public static ArticleContentFragment newArchiveInstance(String boardTitle, String path) {
        ArticleContentFragment fragment = newInstance(boardTitle, "", null);
        fragment.getArguments().putString(ARG_ARCHIVE_PATH, path);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            boardTitle = args.getString(ARG_BOARD, "");
            articleId = args.getString(ARG_ARTICLE_ID, "");
            articleBean = args.getParcelable(ARG_ARTICLE);
            mailSerial = args.getInt(ARG_MAIL_SERIAL, -1);
            archivePath = args.getString(ARG_ARCHIVE_PATH, "");
        }
        if (articleBean == null) {
            articleBean = new ArticleBean();
        }
        if (articleId.isEmpty() && articleBean.getAid() != null) {
            articleId = articleBean.getAid();
        }
        if (boardTitle.isEmpty() && articleBean.getBoardTitle() != null) {
            boardTitle = articleBean.getBoardTitle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.loadPreferences(inflater, container, savedInstanceState, 0);
        rootView = inflater.inflate(R.layout.article_content_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The retained content is reused only across a recreation of this screen; a newly opened
        // article starts from an empty holder.
        if (data == null) {
            data = (ArticleContentDataFragment) getFragmentManager().findFragmentByTag(DATA_TAG);
            if (data == null || savedInstanceState == null) {
                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (data != null) {
                    transaction.remove(data);
                }
                data = new ArticleContentDataFragment();
                transaction.add(data, DATA_TAG).commitAllowingStateLoss();
            }
        }

        HeaderBean header = new HeaderBean();
        normalAdapter = new ArticleContentRecyclerAdapter(this, data.contentList, header, true, false,
                new ArticleContentRecyclerAdapter.BaseItemHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        onContentClick(position);
                    }
                },
                new ArticleContentRecyclerAdapter.BaseItemHolder.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        onContentLongClick(position);
                    }
                });
        normalAdapter.setTextSizesAndColors(appHandler.titleTextSize, ansiColorSet, null, null);
        articleContentNormalRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        articleContentNormalRecyclerView.setAdapter(normalAdapter);

        explicitAdapter = new ArticleContentExplicitRecyclerAdapter(data.ansiContentList,
                new ArticleContentExplicitRecyclerAdapter.BaseItemHolder.ItemListener() {
                },
                new ArticleContentExplicitRecyclerAdapter.BaseItemHolder.ActionListener() {
                });
        articleContentExplicitRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        articleContentExplicitRecyclerView.setAdapter(explicitAdapter);

        SwipeRefreshLayout.OnRefreshListener refresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContent();
            }
        };
        pullToRefreshArticleContent.setOnRefreshListener(refresh);
        pullToRefreshArticleContentExplicit.setOnRefreshListener(refresh);

        buildControlPanel();
        controlPanel.setFollowState(isFollowed(), toolbarStyle.isBottomUseBlack());
        controlPanel.setWatchLaterState(isReadLater(), toolbarStyle.isBottomUseBlack());
        showMode();

        TerminalSession session = PttClientHelper.getInstance().getClient();
        if (session != null) {
            bindHandler(session);
        }
        if (data.loaded) {
            showContent(data.articleContent, true);
        } else {
            loadContent();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages that arrived while the screen was away are replayed to the handler.
        PttClientHelper.getInstance().sendRequest(!archivePath.isEmpty() ? com.allerel.ptt.model.enums.Screen.archiveContentActivity
                : mailSerial < 0 ? com.allerel.ptt.model.enums.Screen.articleContentActivity
                : com.allerel.ptt.model.enums.Screen.mailContentActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void bindHandler(TerminalSession session) {
        if (!archivePath.isEmpty()) {
            session.setUpdateHandler(handler);
        } else if (mailSerial < 0) {
            session.setCloseHandler(handler);
        } else {
            session.setDoneHandler(handler);
        }
    }

    private void buildControlPanel() {
        if (!useToolbar) {
            setOverlayView(coordinateLayout);
            controlPanel = ArticleContentCFAM.create(getActivity(), cfamViewStub, useInverseCfam, controlPanelListener);
            return;
        }
        toolbarViewStub.setLayoutResource(R.layout.arranged_toolbar);
        View toolbarLayout = toolbarViewStub.inflate();
        toolbarLayout.setId(View.generateViewId());
        toolbarLayout.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
        ((RelativeLayout.LayoutParams) coordinateLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, toolbarLayout.getId());
        ContentToolbarPanel panel = new ContentToolbarPanel();
        panel.builder = new ToolbarButtonManager();
        panel.toolbarLayout = (LinearLayout) toolbarLayout;
        panel.buildToolbar(getActivity(), mailSerial < 0 ? 0 : 1, "", "", toolbarStyle, false, false,
                realmHelper, realm, newClickListener(), newLongClickListener());
        controlPanel = panel;
    }

    @Override
    protected BasePanel getControlPanel() {
        return controlPanel;
    }

    @Override
    protected void onToolbarButtonSelected(int id) {
        BottomToolbarPanel.ControlPanelListener l = controlPanelListener;
        switch (id) {
            case 1201: l.onAnsiMobiToggle(); break;
            case 1202: l.onNewComment(); break;
            case 1203: l.onHome(); break;
            case 1204: l.onEnd(); break;
            case 1205: l.onDownloadImages(); break;
            case 1206: l.onForwardMail(); break;
            case 1207: l.onScrollToTop(); break;
            case 1208: l.onScrollToBottom(); break;
            case 1209: l.onSearchSeries(); break;
            case 1210: l.onFollowArticle(); break;
            case 1211: l.onWatchLater(); break;
            case 1212: l.onEditArticle(); break;
            case 1214: l.onReplyArticle(); break;
            case 1215: l.onReplyMailToAuthor(); break;
            case 1216: l.onMailToAuthor(); break;
            case 1217: l.onForwardArticle(); break;
            case 1218: l.onCopyAid(); break;
            case 1219: l.onWebPtt(); break;
            case 1220: l.onLighterToggle(); break;
            case 1221: l.onLgbtToggle(); break;
            case 1222: l.onPlainText(); break;
            case 1223: l.onLoadAllContent(); break;
            case 1224: l.onPushAnalytics(); break;
            case 1225: l.onSaveAs(); break;
            case 10: l.onShare(); break;
            default: break;
        }
    }

    /*============================= Loading =============================*/

    /** Asks the BBS for the article (or mail) from its first screen. */
    final void loadContent() {
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (session == null) {
            setRefreshing(false);
            return;
        }
        bindHandler(session);
        loading = true;
        setRefreshing(true);
        data.loaded = false;
        data.articleContent = null;
        parser = ArticleParser.create(articleBean.getAuthor() == null ? "" : articleBean.getAuthor(),
                articleId, boardTitle, "", ansiColorSet, false, false);
        if (!archivePath.isEmpty()) {
            session.getMailAction().requestFilter(TerminalSession.SEQ_I + boardTitle + TerminalSession.SEQ_J + archivePath, true);
        } else if (mailSerial < 0 && articleId.isEmpty()) {
            // A row of a board's list opens by its number: the row's info box (100003) gives the aid.
            session.getMailAction().requestArticle(articleBean.getSerialNumber(), true);
        } else if (mailSerial < 0) {
            session.getMailAction().showArticleHeader(boardTitle, articleId);
        } else {
            session.getMailAction().requestSearch(mailSerial, true);
        }
    }

    /** The info box of the row opened: the article is read by the aid it shows. */
    final void onArticleInfoReceived(TerminalSession session, String[][] matrix, AnsiFont[][] fontMatrix) {
        String aid = ArticleDataParser.parseArticle(matrix, fontMatrix, boardTitle).getAid();
        if (!ArticleDataParser.isValid(aid)) {
            showMessage("找不到這篇文章");
            return;
        }
        articleId = aid.substring(1);
        // kept for a recreated screen, which shows the retained content without reading it again
        getArguments().putString(ARG_ARTICLE_ID, articleId);
        controlPanel.setWatchLaterState(isReadLater(), toolbarStyle.isBottomUseBlack());
        parser = ArticleParser.create(articleBean.getAuthor() == null ? "" : articleBean.getAuthor(),
                articleId, boardTitle, "", ansiColorSet, false, false);
        session.getMailAction().showArticleHeader(boardTitle, articleId);
    }

    /**
     * Parses one screen of the article and shows the content so far. The next screen is asked for
     * until the status line reports 100%.
     */
    final void onPageReceived(TerminalSession session, String[][] matrix, AnsiFont[][] fontMatrix) {
        boolean last = isLastScreen(matrix);
        if (data.articleContent == null) {
            data.articleContent = parser.parseArticle(matrix, fontMatrix, true, false, ViewMode.DEFAULT);
            // An article opened by its aid (a link, a notification) takes its title, author and
            // date from its content, for the records follow and read later keep.
            if (articleBean.isAidLink()) {
                articleBean.setTitle(data.articleContent.getTitle());
                articleBean.setAuthor(data.articleContent.getAuthor());
                articleBean.setDate(data.articleContent.getDatetime());
            }
        } else {
            try {
                parser.parseContent(matrix, fontMatrix, data.articleContent, true, false, false, ViewMode.DEFAULT, false);
            } catch (ContentParserException e) {
                Logger.error(e, "Failed to parse article page.");
            }
        }
        data.loaded = last;
        showContent(data.articleContent, last);
        if (last) {
            loading = false;
            setRefreshing(false);
            if (mailSerial < 0 && archivePath.isEmpty() && session != null) {
                writeArticleLog(session);
            }
        } else if (session != null) {
            if (!archivePath.isEmpty()) {
                session.getMailAction().showFilterResult(false, parser.getStartLine(true));
            } else if (mailSerial < 0) {
                session.getMailAction().showPageLines(false, parser.getStartLine(true));
            } else {
                session.getMailAction().showSearchResult(false, parser.getStartLine(true));
            }
        }
    }

    /** The reading history of the records tab, under the logged-in user, unless the settings skip it. */
    private void writeArticleLog(TerminalSession session) {
        try {
            if (!databaseHelper.getUserPreferenceService().isSkipArticleLog()) {
                articleLog = databaseHelper.getArticleLogService().insert(session.getTitle(), boardTitle, articleId, articleBean);
            }
        } catch (SQLException e) {
            Logger.error(e, "Failed to write article log.");
        }
    }

    private void markArticleLogPushed() {
        try {
            if (articleLog != null) {
                databaseHelper.getArticleLogService().insert(articleLog);
            }
        } catch (SQLException e) {
            Logger.error(e, "Failed to mark article log pushed.");
        }
    }

    /** The status line of the pager holds a percentage; 100% is the article's last screen. */
    static boolean isLastScreen(String[][] matrix) {
        String statusLine = AnsiScreen.joinRange(matrix[23], 0, 79).trim();
        Matcher percentMatcher = TextPatterns.percentMatcher(statusLine);
        if (!percentMatcher.find()) {
            return true;
        }
        String percent = statusLine.substring(percentMatcher.start(), percentMatcher.end() - 1);
        return org.apache.commons.lang3.StringUtils.isNumeric(percent) && Integer.parseInt(percent) == 100;
    }

    final void showContent(ArticleContentBean content, boolean complete) {
        if (content == null) {
            return;
        }
        hideMessage();
        normalAdapter.reset();
        normalAdapter.setHeaderInfo(content.getTitle(),
                content.getNickname() == null || content.getNickname().isEmpty()
                        ? content.getAuthor() : content.getAuthor() + " (" + content.getNickname() + ")",
                content.getDatetime());
        normalAdapter.appendContent(content, true, !complete, false, false);
        normalAdapter.notifyDataSetChanged();
        explicitAdapter.clearItems();
        explicitAdapter.updateDisplaySettings(false, appHandler.titleTextSize, appHandler.titleTextSize, ansiColorSet);
        explicitAdapter.appendContent(content, true, complete, true);
    }

    final void showMessage(String text) {
        setRefreshing(false);
        loading = false;
        if (articleContentMessage != null) {
            articleContentMessage.setText(text);
            articleContentMessage.setVisibility(View.VISIBLE);
        }
    }

    private void hideMessage() {
        if (articleContentMessage != null) {
            articleContentMessage.setVisibility(View.GONE);
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (pullToRefreshArticleContent != null) {
            pullToRefreshArticleContent.setRefreshing(refreshing);
            pullToRefreshArticleContentExplicit.setRefreshing(refreshing);
        }
    }

    /** Shows the ANSI list or the MOBI list. */
    final void showMode() {
        explicitContentHolder.setVisibility(ansiMode ? View.VISIBLE : View.GONE);
        articleContentMainHolder.setVisibility(ansiMode ? View.GONE : View.VISIBLE);
    }

    /*============================= Rows =============================*/

    /** A push opens its options, an image the gallery, a link the browser. */
    final void onContentClick(int position) {
        if (position < 0 || position >= normalAdapter.getItemCount()) {
            return;
        }
        ArticleContentBase item = normalAdapter.getItem(position);
        if (item instanceof PushBean) {
            PushOptionsPanel.bindPanel(appHandler.getThemeSettings(), pushOptionsPanel, (PushBean) item,
                    getActivity(), (ViewGroup) rootView, pushOptionsListener);
            pushOptionsPanel.setPushData(getActivity(), (PushBean) item, normalAdapter.highlightEnabled,
                    normalAdapter.highlightUsername, true, false, false, ((PushBean) item).getIp());
        } else if (item instanceof ImageBean) {
            openImages(((ImageBean) item).getLink());
        } else if (item instanceof LinkBean) {
            LinkBean link = (LinkBean) item;
            if (link.isImage()) {
                openImages(link.getLink());
            } else {
                openUrl(link.getLink());
            }
        }
    }

    /** A long press on an image offers its options; on anything else it does what a tap does. */
    final void onContentLongClick(int position) {
        ArticleContentBase item = position < 0 || position >= normalAdapter.getItemCount() ? null : normalAdapter.getItem(position);
        String image = item instanceof ImageBean ? ((ImageBean) item).getLink()
                : item instanceof LinkBean && ((LinkBean) item).isImage() ? ((LinkBean) item).getLink() : null;
        if (image == null) {
            onContentClick(position);
            return;
        }
        ImageLinkOptionsPanel.show(appHandler.getThemeSettings(), imageLinkOptionsPanel, getActivity(), (ViewGroup) rootView, imageLinkListener);
        imageLinkOptionsPanel.setOptions(position, image, image);
    }

    final ImageLinkOptionsPanel.OptionsListener imageLinkListener = new ImageLinkOptionsPanel.OptionsListener() {
        @Override
        public void onViewImage(int id, String url) {
            openImages(url);
        }

        @Override
        public void onDownload(String url) {
            ImageSliderActivity.downloadImage(getActivity(), url);
        }

        @Override
        public void onOpen(String url) {
            openUrl(url);
        }

        @Override
        public void onShare(String url) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(intent, null));
        }
    };

    /** Every image of the article, in order. */
    final ArrayList<String> imageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (ArticleContentBase item : normalAdapter.contents) {
            if (item instanceof ImageBean) {
                urls.add(((ImageBean) item).getLink());
            } else if (item instanceof LinkBean && ((LinkBean) item).isImage()) {
                urls.add(((LinkBean) item).getLink());
            }
        }
        return urls;
    }

    final void openImages(String current) {
        ArrayList<String> urls = imageUrls();
        if (urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ImageSliderActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("itemIndex", Math.max(0, urls.indexOf(current)));
        startActivity(intent);
    }

    private void openUrl(String url) {
        if (url == null || url.isEmpty() || LinkHandler.handleUrl(getActivity(), url)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            Logger.error(e, "No activity for link.");
        }
    }

    private void copyText(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    private void scrollTo(boolean top) {
        RecyclerView list = ansiMode ? articleContentExplicitRecyclerView : articleContentNormalRecyclerView;
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        list.scrollToPosition(top ? 0 : adapter.getItemCount() - 1);
    }

    private void startReply() {
        Intent intent = new Intent(getActivity(), PostArticleActivity.class);
        intent.putExtra("Type.Intent", 1);
        intent.putExtra("Board.Title", boardTitle);
        intent.putExtra("Board.Subtitle", "");
        if (data.articleContent != null) {
            intent.putExtra("Data.Article.title", data.articleContent.getTitle());
            intent.putExtra("Data.Article.author", data.articleContent.getAuthor());
            intent.putExtra("Data.Article.date", data.articleContent.getDatetime());
        }
        intent.putExtra("Data.Article.aid", articleId);
        startActivity(intent);
    }

    /**
     * Opens the mail screen to the author: a reply to this mail (Type.Intent 1), to this article
     * (2) or to this digest article (3), sent as a new mail (Method.Send 0) or by the BBS's reply
     * on the mail or article (1; a digest article's always goes as a new mail).
     */
    private void startMail(int method) {
        Intent intent = new Intent(getActivity(), SendMailActivity.class);
        intent.putExtra("Type.Intent", mailSerial >= 0 ? 1 : archivePath.isEmpty() ? 2 : 3);
        intent.putExtra("Method.Send", method);
        intent.putExtra("Data.Mail.serialNumber", mailSerial);
        intent.putExtra("Data.Article.aid", articleId);
        intent.putExtra("Data.Archive.path", archivePath);
        intent.putExtra("Data.BoardName", boardTitle);
        if (data.articleContent != null) {
            intent.putExtra("Data.Recipient", data.articleContent.getAuthor());
            intent.putExtra("Data.Subject", data.articleContent.getTitle());
            intent.putExtra("Data.Article.title", data.articleContent.getTitle());
            intent.putExtra("Data.Article.author", data.articleContent.getAuthor());
            intent.putExtra("Data.Article.date", data.articleContent.getDatetime());
        }
        startActivity(intent);
    }

    /*============================= Push =============================*/

    final PushCommentPanel.Listener pushListener = new PushCommentPanel.Listener() {
        @Override
        public void onManualClick() {
        }

        @Override
        public void onPushSession(TerminalSession session) {
            // Interrupts the running push or the length check and returns to the article.
            session.getMailAction().clearPushQueue();
            session.getMailAction().stopPush();
        }

        @Override
        public void onEditorStateChanged(String content, int selStart, int selEnd) {
        }

        @Override
        public void onPushRequested(List<String> contentList, String pushType, TerminalSession session) {
            session.getMailAction().setPushQueue(new ArrayList<>(contentList), pushType);
        }

        @Override
        public void addAttachment(View v) {
            // As the post screen: the limit, the storage permission, then the image picker, whose
            // upload comes back through LauncherActivity's onTextAction.
            if (!checkImgurLimit()) return;
            PttActivity activity = (PttActivity) getActivity();
            if (activity.requestStorageAccess()) {
                return;
            }
            activity.pickImage();
        }

        @Override
        public void onShortenUrl() {
            ((PttActivity) getActivity()).showUrlShortenerPanel((ViewGroup) rootView);
        }

        @Override
        public void onPushStarted() {
        }

        @Override
        public boolean isBusy() {
            return loading;
        }
    };

    /** Opens the push panel and lets the BBS show its push prompt, which tells the comment length. */
    final void startPush() {
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (session == null) {
            return;
        }
        PushCommentPanel.bindPanel(appHandler.getThemeSettings(), pushCommentPanel, getActivity(), (ViewGroup) rootView, pushListener);
        pushCommentPanel.beginLengthCheck(pushCommentPanel.articleContentCommentEditor.getText().toString(), 0, 0);
        session.getMailAction().startPush();
    }

    /**
     * The push prompt is on screen: the comment prompt's width gives the length of one comment
     * line, less the 12 columns (a space and MM/DD HH:MM) that the push row keeps for its time. Before
     * a type is chosen it isn't drawn yet; it will read the type, a space, the id and a colon.
     */
    final void onPushPromptShown(String[][] matrix, boolean typePrompt) {
        TerminalSession session = PttClientHelper.getInstance().getClient();
        if (matrix != null && !typePrompt) {
            int used = 0;
            for (int col = 0; col < 80; col++) {
                if (!" ".equals(matrix[23][col]) && !"".equals(matrix[23][col])) used = col + 1;
            }
            pushCommentPanel.charLimit = Math.max(0, 78 - used - 12);
        } else if (typePrompt && session != null) {
            pushCommentPanel.charLimit = 78 - (4 + session.getTitle().length()) - 12;
        }
        pushCommentPanel.setButtonVisibility(typePrompt ? Arrays.asList(1, 2, 3) : Arrays.asList(3));
        pushCommentPanel.setPushing(false, 0);
        pushCommentPanel.showEditor();
    }

    final PushOptionsPanel.OptionsListener pushOptionsListener = new PushOptionsPanel.OptionsListener() {
        @Override
        public boolean isBusy() {
            return loading;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        @Override
        public void queryAuthor(String pushUser) {
            ((ContentListView) getActivity()).setBoardFlag(pushUser, false);
        }

        @Override
        public void highlight() {
            normalAdapter.clearUsernameHighlight(false);
        }

        @Override
        public void blockUser(String pushUser) {
            ((ContentListView) getActivity()).addToBlacklist(pushUser);
        }

        @Override
        public void copyLine(String pushLine) {
            copyText("push", pushLine);
        }

        @Override
        public void copyContent(String pushContent) {
            copyText("push", pushContent);
        }

        @Override
        public void reply(String pushUser) {
            // A new mail to the pusher about this article (mode 2, sent as new mail)
            Intent intent = new Intent(getActivity(), SendMailActivity.class);
            intent.putExtra("Type.Intent", 2);
            intent.putExtra("Method.Send", 0);
            intent.putExtra("Data.Recipient", pushUser.trim());
            intent.putExtra("Data.BoardName", boardTitle);
            intent.putExtra("Data.Article.aid", articleId);
            if (data.articleContent != null) {
                intent.putExtra("Data.Subject", data.articleContent.getTitle());
                intent.putExtra("Data.Article.title", data.articleContent.getTitle());
                intent.putExtra("Data.Article.author", data.articleContent.getAuthor());
                intent.putExtra("Data.Article.date", data.articleContent.getDatetime());
            }
            startActivity(intent);
        }

        @Override
        public void trash(String pushUser) {
            TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (session == null || !session.isOpen()) {
                pushOptionsPanel.setLoading(false);
                return;
            }
            // The user query answers on the list's channel (100043), heard here while it runs.
            session.setErrorHandler(handler);
            session.getPagerAction().setNickname(pushUser.trim());
        }

        @Override
        public void highlightPush(PushBean pushBean) {
            normalAdapter.highlightUsername(pushBean.getLowercaseUsername());
        }

        @Override
        public void tagGood(String pushUser) {
            TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (session == null) {
                return;
            }
            appHandler.sendTagUser(data.articleContent == null ? articleBean.getTitle() : data.articleContent.getTitle(),
                    boardTitle, articleId, session.getTitle(), pushUser);
            ToastThrottle.showToast(getActivity(), "已通知 " + pushUser);
        }

        @Override
        public void goodPush(PushBean pushBean) {
            ((ContentListView) getActivity()).addToWhitelist(pushBean.getUsername().toString());
        }

        @Override
        public void viewQuote(String currentArticleHeader) {
            // The pushes this one points at: by floor (12f, 12樓, 十二樓) or by @id
            List<PushBean> pushes = new ArrayList<>();
            for (ArticleContentBase item : normalAdapter.contents) {
                if (item instanceof PushBean) {
                    pushes.add((PushBean) item);
                }
            }
            List<Integer> floors = new ArrayList<>(TextPatterns.extractEnglishFloors(currentArticleHeader));
            floors.addAll(TextPatterns.extractFloorNumbers(currentArticleHeader));
            floors.addAll(TextPatterns.extractChineseFloors(currentArticleHeader));
            List<String> mentions = TextPatterns.extractMentions(currentArticleHeader);
            List<PushBean> refs = new ArrayList<>();
            for (int i = 0; i < pushes.size(); i++) {
                if (floors.contains(i) || mentions.contains(pushes.get(i).getLowercaseUsername())) {
                    refs.add(pushes.get(i));
                }
            }
            if (refs.isEmpty()) {
                ToastThrottle.showToast(getActivity(), "沒有引用的推文");
                return;
            }
            PushReferencePanel.bindPanel(appHandler.getThemeSettings(), pushReferencePanel, getActivity(), (ViewGroup) rootView,
                    pushBean -> {
                        pushReferencePanel.dismiss();
                        articleContentNormalRecyclerView.scrollToPosition(normalAdapter.contents.indexOf(pushBean));
                    });
            pushReferencePanel.setReferences(getActivity(), currentArticleHeader, refs, appHandler.titleTextSize, ansiColorSet);
        }

        @Override
        public void copyIp(String ip) {
            copyText("ip", ip);
        }
    };

    /** The user query for a water ball: a pusher found once opens the water tab talking to them. */
    final void onWaterBallUserQueried(TerminalSession session, MessageBean messageBean) {
        if ((session != null && session.handleCommand(messageBean.getCommandBean())) || pushOptionsPanel.currentPush == null) {
            return;
        }
        pushOptionsPanel.setLoading(false);
        String user = pushOptionsPanel.currentPush.getUsername().toString().trim();
        if (!UserIdParser.hasUniqueMatch(messageBean.getMatrix(), user)) {
            ToastThrottle.showThrottledToast(getActivity(), "ArticleContentFragment.chatWithUser.userNotExists", "沒有這位鄉民喔");
        } else {
            pushOptionsPanel.dismiss();
            ((ContentListView) getActivity()).openChat(user);
        }
    }

    /** Whether this board article is among the followed ones. */
    final boolean isFollowed() {
        try {
            return mailSerial < 0 && databaseHelper.getFollowArticleService().existsFollowArticle(boardTitle, articleId);
        } catch (SQLException e) {
            Logger.error(e, "Failed to read follow state.");
            return false;
        }
    }

    /** Unfollows as the records tab does: the topic is left and the row deleted. */
    private void unfollowArticle() {
        try {
            com.google.common.base.Optional<FollowArticle> followed =
                    databaseHelper.getFollowArticleService().findFollowArticle(boardTitle, articleId);
            if (followed.isPresent()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(boardTitle + "_" + articleId);
                databaseHelper.getFollowArticleService().delete(Collections.singletonList(followed.get()));
            }
            controlPanel.setFollowState(false, toolbarStyle.isBottomUseBlack());
            ToastThrottle.showToast(getActivity(), "已取消追蹤");
        } catch (SQLException e) {
            Logger.error(e, "Failed to unfollow article.");
        }
    }

    /** This article's row in the reading list of the logged-in user, the session's title. */
    private com.google.common.base.Optional<ReadingList> readingListRow() throws SQLException {
        TerminalSession session = PttClientHelper.getInstance().getClient();
        return databaseHelper.getReadingListService().findByBoard(session == null ? "" : session.getTitle(), boardTitle, articleId);
    }

    /** Whether this article is kept to read later. */
    final boolean isReadLater() {
        try {
            return readingListRow().transform(ReadingList::isReadLater).or(false);
        } catch (SQLException e) {
            Logger.error(e, "Failed to read read-later state.");
            return false;
        }
    }

    /** Marks it read: its row leaves the records tab's read-later list. */
    private void markRead() {
        try {
            databaseHelper.<IReadingListDao, ReadingList>getDao(ReadingList.class).updateReadLater(false, readingListRow().get());
            controlPanel.setWatchLaterState(false, toolbarStyle.isBottomUseBlack());
            ToastThrottle.showToast(getActivity(), "已閱讀");
        } catch (SQLException e) {
            Logger.error(e, "Failed to mark read.");
        }
    }

    /** Forwards this article by mail from its pager; the answers come to this screen. */
    final ForwardMailPanel.ForwardMailListener forwardMailListener = new ForwardMailPanel.ForwardMailListener() {
        @Override
        public String getDefaultAddress() throws SQLException {
            return databaseHelper.getUserPreferenceService().getDefaultForwardEmailAddress();
        }

        @Override
        public String getInboxAddress() {
            TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
            return session == null ? "" : session.getTitle();
        }

        @Override
        public void onDefaultAddressChanged(String address) throws SQLException, UnsupportedEncodingException {
            databaseHelper.getUserPreferenceService().setDefaultForwardEmail(address);
        }

        @Override
        public void onManualClick() {
            ManualActivity.start(getActivity(), "TIPS");
        }

        @Override
        public boolean isReady() {
            return checkCommandAllowed();
        }

        @Override
        public void onSubmit() {
            TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (session == null) {
                forwardMailPanel.setProcessing(false);
                return;
            }
            session.setCloseHandler(handler);
            session.getKeyboardAction().replyToPost(forwardMailPanel.getAddress());
        }
    };

    /*============================= Menu =============================*/

    final BottomToolbarPanel.ControlPanelListener controlPanelListener = new BottomToolbarPanel.ControlPanelListener() {
        @Override
        public boolean isInverseOperation() {
            return useInverseCfam;
        }

        @Override
        public float getMainButtonAlpha() {
            return mainButtonAlpha ? 0.5f : 1f;
        }

        @Override
        public void onMainSelected(String nickname) {
        }

        @Override
        public void onSubSelected(String nickname) {
        }

        @Override
        public void onMenuToggled(boolean open) {
            articleContentFragmentMask.setVisibility(open ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnsiMobiToggle() {
            ansiMode = !ansiMode;
            showMode();
        }

        @Override
        public void onNewComment() {
            startPush();
        }

        @Override
        public void onLgbtToggle() {
            onAnsiMobiToggle();
        }

        @Override
        public void onLighterToggle() {
            articleContentFragmentFilter.setVisibility(
                    articleContentFragmentFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReplyMailToAuthor() {
            // By the BBS's reply: on a mail to its sender, on an article to the author's mailbox (M)
            startMail(1);
        }

        @Override
        public void onMailToAuthor() {
            startMail(0);
        }

        @Override
        public void onReplyArticle() {
            startReply();
        }

        @Override
        public void onForwardMail() {
            ForwardMailPanel.create(appHandler.getThemeSettings(), forwardMailPanel, getActivity(), (ViewGroup) rootView, forwardMailListener);
            forwardMailPanel.openWithMode(getActivity(), null, mailSerial < 0 ? articleBean.getSerialNumber() : mailSerial);
        }

        @Override
        public void onForwardArticle() {
            // Marks this article (or mail) to cross-post: the target board's list reads it from
            // ContentListView.getForwardObservable() and sends it from there.
            ((LauncherActivity) getActivity()).attrBean.forwardTarget = ForwardBean.Builder.aForwardBean()
                    .withFromBoard(boardTitle).withAid(articleId)
                    .withSerial(mailSerial < 0 ? articleBean.getSerialNumber() : mailSerial)
                    .withTitle(data.articleContent == null ? articleBean.getTitle() : data.articleContent.getTitle())
                    .withAuthor(data.articleContent == null ? articleBean.getAuthor() : data.articleContent.getAuthor())
                    .withForwardType(mailSerial < 0 ? Switch2.code0 : Switch2.code1).build();
            Toast.makeText(getActivity(), "已選好要轉錄的文章，到目標看板按轉錄", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEditArticle() {
            // The extras EditArticleActivity reads
            Intent intent = new Intent(getActivity(), EditArticleActivity.class);
            intent.putExtra("Data.BoardTitle", boardTitle);
            intent.putExtra("Data.Aid", articleId);
            if (data.articleContent != null) {
                intent.putExtra("Data.title", data.articleContent.getTitle());
                intent.putExtra("Data.author", data.articleContent.getAuthor());
                intent.putExtra("Data.date", data.articleContent.getDatetime());
            }
            startActivity(intent);
        }

        @Override
        public void onShare() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, (data.articleContent == null ? "" : data.articleContent.getTitle())
                    + " #" + articleId + " (" + boardTitle + ")");
            startActivity(Intent.createChooser(intent, null));
        }

        @Override
        public void onWebPtt() {
            // The article's own web link, on its "※ 文章網址:" line
            for (String[][] page : data.articleContent == null ? new ArrayList<String[][]>() : data.articleContent.getMatrixList()) {
                for (String[] row : page) {
                    String line = AnsiScreen.joinRange(row, 0, row.length - 1).trim();
                    if (line.startsWith("※") && line.contains("文章網址:")) {
                        openUrl(line.substring(line.indexOf("文章網址:") + 5).trim());
                        return;
                    }
                }
            }
            ToastThrottle.showToast(getActivity(), "找不到文章網址");
        }

        @Override
        public void onCopyAid() {
            copyText("aid", "#" + articleId + " (" + boardTitle + ")");
        }

        @Override
        public void onSearchSeries() {
            // The board's list searches the titles of the series, without Re:/Fw:
            String title = data.articleContent == null ? articleBean.getTitle() : data.articleContent.getTitle();
            if (title == null || boardTitle.isEmpty()) {
                return;
            }
            LauncherActivity activity = (LauncherActivity) getActivity();
            activity.openBoard(boardTitle, "");
            ((ArticlesFragment) activity.getSupportFragmentManager().findFragmentByTag("ArticlesFragment"))
                    .searchBoard(boardTitle, TextPatterns.stripReplyOrForward(title));
        }

        @Override
        public void onWatchLater() {
            if (isReadLater()) {
                markRead();
                return;
            }
            TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (session == null) {
                return;
            }
            // The records tab lists the reading list of the logged-in user, the session's title.
            try {
                databaseHelper.getReadingListService().saveReadLater(session.getTitle(), boardTitle, articleId, articleBean);
                controlPanel.setWatchLaterState(true, toolbarStyle.isBottomUseBlack());
                ToastThrottle.showToast(getActivity(), "已加入稍後閱讀");
            } catch (SQLException | SQLTransactionException e) {
                Logger.error(e, "Failed to save read later.");
                ToastThrottle.showToast(getActivity(), "加入稍後閱讀失敗了");
            }
        }

        @Override
        public void onFollowArticle() {
            if (isFollowed()) {
                unfollowArticle();
                return;
            }
            if (!appHandler.isTopicUsedBelowThreshold()) {
                ToastThrottle.showToast(getActivity(), "超過通知訂閱限額 請刪除追隨、追蹤數量");
                return;
            }
            final Context context = getActivity().getApplicationContext();
            // PiService numbers the follow; the records tab asks it for new pushes by that number.
            appHandler.registrationService.addFollowArticle(ArticleDataForm.Builder.anArticleDataForm()
                    .withBoard(boardTitle).withAid(articleId).withTitle(articleBean.getTitle())
                    .withAuthor(articleBean.getAuthor()).withDate(articleBean.getDate()).build(),
                    new ApiCallbacks.Callback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                databaseHelper.getFollowArticleService().insert(boardTitle, articleId, articleBean.getTitle(),
                                        articleBean.getAuthor(), articleBean.getDate(), Integer.parseInt(SimpleMessage.fromJson(result).getMessage()));
                                FirebaseMessaging.getInstance().subscribeToTopic(boardTitle + "_" + articleId);
                                ToastThrottle.showToast(context, "追蹤文章中");
                                controlPanel.setFollowState(true, toolbarStyle.isBottomUseBlack());
                            } catch (SQLException | NumberFormatException e) {
                                onHttpError(0, e.toString());
                            }
                        }

                        @Override
                        public void onConnectionError(ErrorCode errorCode, String error) {
                            onHttpError(0, error);
                        }

                        @Override
                        public void onHttpError(int errorStatus, String error) {
                            Logger.error("Can't follow article, " + error);
                            ToastThrottle.showThrottledToast(context, "ArticleContentFragment.followArticle.failed", "追蹤文章失敗了");
                        }
                    });
        }

        @Override
        public void onScrollToTop() {
            scrollTo(true);
        }

        @Override
        public void onHome() {
            scrollTo(true);
        }

        @Override
        public void onScrollToBottom() {
            scrollTo(false);
        }

        @Override
        public void onEnd() {
            scrollTo(false);
        }

        @Override
        public void onDownloadImages() {
            ArrayList<String> urls = imageUrls();
            for (String url : urls) {
                ImageSliderActivity.downloadImage(getActivity(), url);
            }
            ToastThrottle.showToast(getActivity(), urls.isEmpty() ? "沒有圖片" : "下載 " + urls.size() + " 張圖片");
        }

        @Override
        public void onPlainText() {
            PlainTextPanel.attach(plainTextPanel, getActivity(), plainTextPanelStub, plainTextSource);
            plainTextPanel.loadText(true);
        }

        @Override
        public void onLoadAllContent() {
            if (!data.loaded && !loading) {
                loadContent();
            }
        }

        @Override
        public void onPushAnalytics() {
            PushAnalyticsPanel.bindPanel(appHandler.getThemeSettings(), pushAnalyticsPanel, getActivity(), (ViewGroup) rootView,
                    new PushAnalyticsPanel.PanelCallback() {
                        @Override
                        public void onAnalyticsUpdated(List<PushAnalyticsConditionBean> conditions,
                                                       List<PushAnalyticsResultBean> analytics) {
                            analyticsData.conditions = conditions;
                            analyticsData.results = analytics;
                        }

                        @Override
                        public List<ArticleContentBase> getArticles() {
                            return normalAdapter.contents;
                        }
                    });
            // The panel edits the condition list it is given; a first analysis starts from one
            // empty condition.
            if (analyticsData == null) {
                analyticsData = new PushAnalyticsFragment();
                analyticsData.conditions.add(new PushAnalyticsConditionBean());
                analyticsData.ready = true;
            }
            pushAnalyticsPanel.showAnalytics(getActivity(), analyticsData);
        }

        @Override
        public void onSaveAs() {
            // The text the plain-text panel shows, with the title as the subject
            StringBuilder text = new StringBuilder();
            List<String[][]> lines = plainTextSource.getTextLines();
            List<AnsiFont[][]> fonts = plainTextSource.getFontLines();
            for (int i = 0; i < lines.size(); i++) {
                text.append(AnsiScreen.toPlainText(lines.get(i), fonts.get(i)));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, data.articleContent == null ? articleBean.getTitle() : data.articleContent.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(intent, null));
        }
    };

    final PlainTextPanel.TextSource plainTextSource = new PlainTextPanel.TextSource() {
        @Override
        public List<String[][]> getTextLines() {
            return data.articleContent == null ? new ArrayList<String[][]>() : data.articleContent.getMatrixList();
        }

        @Override
        public List<AnsiFont[][]> getFontLines() {
            return data.articleContent == null ? new ArrayList<AnsiFont[][]>() : data.articleContent.getFontMatrixList();
        }

        @Override
        public boolean isAscending() {
            return true;
        }

        @Override
        public float getDefaultTextSize() {
            return appHandler.titleTextSize;
        }

        @Override
        public float getLandscapeTextSize() {
            return appHandler.titleTextSize;
        }

        @Override
        public float getPortraitTextSize() {
            return appHandler.titleTextSize;
        }

        @Override
        public Typeface getTypeface() {
            return Typeface.MONOSPACE;
        }
    };

    /*============================= Messages =============================*/

    /** Receives the content controller's notifications for this screen. */
    static final class ContentHandler extends Handler {
        private final WeakReference<ArticleContentFragment> fragmentRef;

        ContentHandler(ArticleContentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            ArticleContentFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.rootView == null || fragment.unbinder == null) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            MessageBean messageBean = (MessageBean) message.obj;
            if (messageBean == null || !messageBean.isPending()) {
                return;
            }
            messageBean.setPending(false);
            TerminalSession session = PttClientHelper.getInstance().getClient();
            switch (message.what) {
                case 100005:
                case 100047:
                case 100006:
                case 100007:
                    if (session != null && session.handleCommand(messageBean.getCommandBean())) {
                        return;
                    }
                    fragment.onPageReceived(session, messageBean.getMatrix(), messageBean.getFontMatrix());
                    break;
                case 100003:
                    if (session != null && !session.handleCommand(messageBean.getCommandBean())) {
                        fragment.onArticleInfoReceived(session, messageBean.getMatrix(), messageBean.getFontMatrix());
                    }
                    break;
                case 100004:
                    fragment.onPushPromptShown(messageBean.getMatrix(), true);
                    break;
                case 100030:
                    fragment.onPushPromptShown(messageBean.getMatrix(), false);
                    break;
                case 25:
                    if (session != null) {
                        fragment.pushCommentPanel.showQuickPushWait(session.getMailAction().waitCountdown);
                    }
                    break;
                case 74:
                    if (session != null) {
                        fragment.pushCommentPanel.showSendingSegments(session.getMailAction().pushQueue.size());
                    }
                    break;
                case 23:
                    // The push queue is done: the history row is marked pushed (the records' 已推文),
                    // and the article is read again to show the new pushes.
                    fragment.pushCommentPanel.reset();
                    fragment.markArticleLogPushed();
                    fragment.loadContent();
                    break;
                case 28:
                    fragment.pushCommentPanel.reset();
                    fragment.showMessage("文章已被刪除");
                    break;
                case 29:
                    fragment.pushCommentPanel.reset();
                    fragment.showMessage("文章已鎖定，無法推文");
                    break;
                case 31:
                    fragment.pushCommentPanel.reset();
                    fragment.showMessage("本板禁止推文");
                    break;
                case 18:
                case 49:
                    fragment.showMessage("找不到這篇文章");
                    // An aid that leads nowhere (a link, an AID search): the dialog closes the screen
                    if (message.what == 49 && fragment.articleBean.isAidLink()) {
                        new ArticleNotFoundDialog(activity, (dialog, which) -> activity.onBackPressed(), null).dialog.show();
                    }
                    break;
                case 100043:
                    fragment.onWaterBallUserQueried(session, messageBean);
                    break;
                case 12100004:
                    fragment.pushOptionsPanel.setLoading(false);
                    break;
                case 143:
                    // Sent: the article is read again, as after a push, which leaves the BBS's 文章轉寄完成! pause
                    fragment.forwardMailPanel.dismiss();
                    ToastThrottle.showToast(activity, "喔呵呵 轉寄成功");
                    fragment.loadContent();
                    break;
                case 109:
                    fragment.forwardMailPanel.setProcessing(false);
                    ToastThrottle.showToast(activity, "對方的信箱超滿der~ 收不到信了");
                    break;
                case 115:
                    fragment.forwardMailPanel.setProcessing(false);
                    ToastThrottle.showToast(activity, "沒有這個人耶");
                    break;
                case 12600003:
                    fragment.forwardMailPanel.setProcessing(false);
                    ToastThrottle.showThrottledToast(activity, "ArticleContentFragment.interruptForwardMail", R.string.request_interrupted);
                    break;
                default:
                    break;
            }
        }
    }
}
