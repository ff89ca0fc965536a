/*
 * Shows a list of ArticleBean entries in a RecyclerView, in a full or a simple row layout chosen
 * by the constructor's simpleMode flag. onCreateViewHolder inflates the row and resolves the theme
 * icon values on first use. onBindViewHolder then reads each article's flags and fields and pushes
 * them into the holder through the bind methods, which the two holder classes route to shared
 * static setters. The check, delete and lookup actions work by serial number: addArticle records
 * each serial's list position in serialToPosition, getArticle and the notify helper resolve
 * serials through that map, and checkedSerials mirrors each article's checked flag.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ArticleLogRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for the full row, which besides the shared fields shows a serial number and a
     * creation date, so it overrides all the bind methods.
     */
    public static class ArticlesLogItem extends ArticleItemViewHolder {
        @BindView(R.id.articleLogItemType) ImageView articleLogItemType;
        @BindView(R.id.articleLogItemTitle) TextView articleLogItemTitle;
        @BindView(R.id.articleLogItemAuthor) TextView articleLogItemAuthor;
        @BindView(R.id.articleLogItemDate) TextView articleLogItemDate;
        @BindView(R.id.articleLogItemBoardTitle) TextView articleLogItemBoardTitle;
        @BindView(R.id.articleLogItemSerial) TextView articleLogItemSerial;
        @BindView(R.id.articleLogItemCreatedDate) TextView articleLogItemCreatedDate;

        public ArticlesLogItem(final View view, final ArticleClickListener clickListener, final ArticleActionListener actionListener) {
            super(view, clickListener, actionListener);
            ButterKnife.bind(this, view);
        }

        @Override
        public final void bindType(final int id, final boolean visible) {
            setTypeIcon(articleLogItemType, id, visible);
        }

        @Override
        public final void bindTitle(final int color, final float fontSize, final String title) {
            setTitle(articleLogItemTitle, color, fontSize, title);
        }

        @Override
        public final void bindAuthor(final int color, final String author) {
            setAuthor(articleLogItemAuthor, color, author);
        }

        @Override
        public final void bindDate(final int color, final String date) {
            setDate(articleLogItemDate, color, date);
        }

        @Override
        public final void bindBoardTitle(final int color, final String title) {
            setBoardTitle(articleLogItemBoardTitle, color, title);
        }

        @Override
        public final void bindSerial(final int color, final int serial) {
            articleLogItemSerial.setTextColor(color);
            // The serial passed in is the zero-based position, shown one-based: position 0
            // displays 1.
            articleLogItemSerial.setText(String.valueOf(serial + 1));
        }

        @Override
        public final void bindCreatedDate(final int color, final DateFormat dateFormat, final Date date) {
            articleLogItemCreatedDate.setTextColor(color);
            // Formats with the adapter's shared DateFormat, medium date and medium time in the
            // default locale.
            articleLogItemCreatedDate.setText(dateFormat.format(date));
        }
    }

    /**
     * Holder for the simple row, which has no serial or created-date views; it keeps the base
     * no-op bindSerial and bindCreatedDate, so onBindViewHolder can call them on either holder
     * type.
     */
    public static class ArticlesLogSimpleItem extends ArticleItemViewHolder {
        @BindView(R.id.articleLogItemType) ImageView articleLogItemType;
        @BindView(R.id.articleLogItemTitle) TextView articleLogItemTitle;
        @BindView(R.id.articleLogItemAuthor) TextView articleLogItemAuthor;
        @BindView(R.id.articleLogItemDate) TextView articleLogItemDate;
        @BindView(R.id.articleLogItemBoardTitle) TextView articleLogItemBoardTitle;

        public ArticlesLogSimpleItem(final View view, final ArticleClickListener clickListener, final ArticleActionListener actionListener) {
            super(view, clickListener, actionListener);
            ButterKnife.bind(this, view);
        }

        @Override
        public final void bindType(final int id, final boolean visible) {
            setTypeIcon(articleLogItemType, id, visible);
        }

        @Override
        public final void bindTitle(final int color, final float fontSize, final String title) {
            setTitle(articleLogItemTitle, color, fontSize, title);
        }

        @Override
        public final void bindAuthor(final int color, final String author) {
            setAuthor(articleLogItemAuthor, color, author);
        }

        @Override
        public final void bindDate(final int color, final String date) {
            setDate(articleLogItemDate, color, date);
        }

        @Override
        public final void bindBoardTitle(final int color, final String title) {
            setBoardTitle(articleLogItemBoardTitle, color, title);
        }
    }

    /**
     * Base holder that forwards a tap on the whole row to the click listener with the row's
     * position, and defines no-op bind methods that the row holders override one by one.
     */
    public static class ArticleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        ArticleClickListener clickListener;
        ArticleActionListener actionListener;

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(final View v) {
                getLayoutPosition();
                // Returning true consumes the long press, so it is not also delivered as a normal
                // click.
                return true;
            }
        };

        public interface ArticleClickListener {
            void onArticleClick(int position);
        }

        public interface ArticleActionListener {
        }

        public ArticleItemViewHolder(final View itemView, final ArticleClickListener clickListener, final ArticleActionListener actionListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(longClickListener);
            this.clickListener = clickListener;
            this.actionListener = actionListener;
        }

        @Override
        public void onClick(final View v) {
            // Layout position is the row's place as last laid out, which can lag adapter changes
            // until the next layout pass.
            final int position = getLayoutPosition();
            clickListener.onArticleClick(position);
        }

        /**
         * The image is set only when visible; GONE rather than INVISIBLE frees the icon's space in
         * the row when there is nothing to show.
         */
        static void setTypeIcon(final ImageView target, final int id, final boolean visible) {
            if (visible) {
                target.setVisibility(View.VISIBLE);
                target.setImageResource(id);
            } else {
                target.setVisibility(View.GONE);
            }
        }

        static void setTitle(final TextView target, final int color, final float fontSize, final String title) {
            target.setTextColor(color);
            // The float overload of setTextSize takes scaled pixels (sp).
            target.setTextSize(fontSize);
            target.setText(title);
        }

        static void setAuthor(final TextView target, final int color, final String author) {
            target.setTextColor(color);
            target.setText(author);
        }

        static void setDate(final TextView target, final int color, final String date) {
            target.setTextColor(color);
            target.setText(date);
        }

        static void setBoardTitle(final TextView target, final int color, final String boardTitle) {
            target.setTextColor(color);
            // Prefixes the board name with "@", so a board titled abc shows as @abc.
            target.setText("@" + boardTitle);
        }

        /**
         * No-op defaults let the adapter call every bind method on any holder; each row holder
         * overrides only the ones its layout has views for.
         */
        void bindType(final int id, final boolean visible) {}
        void bindTitle(final int color, final float fontSize, final String title) {}
        void bindAuthor(final int color, final String author) {}
        void bindDate(final int color, final String date) {}
        void bindBoardTitle(final int color, final String boardTitle) {}
        void bindSerial(final int color, final int serial) {}
        void bindCreatedDate(final int color, final DateFormat dateFormat, final Date date) {}
    }

    /** life cycle */

    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    /**
     * Same list object the caller passed in; addArticle appends to it and the flag setters change
     * its beans in place.
     */
    List<ArticleBean> articles;
    /**
     * Maps an article's serial number to its index in articles. In this class only addArticle adds
     * entries, so articles given through the constructor have none and getArticle returns null for
     * them.
     */
    Map<Integer, Integer> serialToPosition = new LinkedHashMap<>();
    /**
     * Serials of the articles currently checked, kept in step with each bean's checked flag by
     * toggleChecked, checkAll and uncheckAll; public so callers can read the selection.
     */
    public HashSet<Integer> checkedSerials = new HashSet<>();
    private ArticleItemViewHolder.ArticleClickListener clickListener;
    private ArticleItemViewHolder.ArticleActionListener actionListener;

    private boolean simpleMode;
    /**
     * Starts from the app's default ANSI color set until updateStyle replaces it.
     */
    private AnsiColorSetBean colorSet = PttSettings.getInstance().defaultAnsiColorSet;

    /**
     * Set once the first onCreateViewHolder has resolved the theme values below, so later holders
     * reuse them.
     */
    private boolean themeInitialized = false;
    private int checkedColor;
    private int ownedColor;
    private int pushedColor;
    private int deletedColor;

    /**
     * Stays 0 until updateStyle sets a size; it is applied to the title on every bind.
     */
    private float fontSize = 0.0f;

    public ArticleLogRecyclerAdapter(final List<ArticleBean> articles, final boolean simpleMode,
                                     final ArticleItemViewHolder.ArticleClickListener clickListener,
                                     final ArticleItemViewHolder.ArticleActionListener actionListener) {
        this.articles = articles;
        this.clickListener = clickListener;
        this.actionListener = actionListener;
        this.simpleMode = simpleMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (!themeInitialized) {
            // Resolve the theme-dependent type icons once
            Theme theme = PttSettings.getInstance().getThemeSettings();
            // Matches on the theme's string value: "white" and "pureBlack" get their own values
            // and any other value falls back to the defaults, while the owned icon takes the
            // theme's accent color instead.
            switch (theme.getValue()) {
                case "white":
                    checkedColor = ThemeResources.WhiteColors.CHECKED_ICON;
                    break;
                case "pureBlack":
                    checkedColor = ThemeResources.PureBlackColors.CHECKED_ICON;
                    break;
                default:
                    checkedColor = ThemeResources.DefaultColors.CHECKED_ICON;
            }
            ownedColor = ThemeResources.getAccentColor(theme);
            switch (theme.getValue()) {
                case "white":
                    pushedColor = ThemeResources.WhiteColors.PUSHED_ICON;
                    break;
                case "pureBlack":
                    pushedColor = ThemeResources.PureBlackColors.PUSHED_ICON;
                    break;
                default:
                    pushedColor = ThemeResources.DefaultColors.PUSHED_ICON;
            }
            switch (theme.getValue()) {
                case "white":
                    deletedColor = ThemeResources.WhiteColors.DELETED_ICON;
                    break;
                case "pureBlack":
                    deletedColor = ThemeResources.PureBlackColors.DELETED_ICON;
                    break;
                default:
                    deletedColor = ThemeResources.DefaultColors.DELETED_ICON;
            }
            // Since this is set only here, a theme change after the first holder is created is not
            // picked up by this adapter.
            themeInitialized = true;
        }

        // simpleMode is fixed at construction, so all holders of one adapter use the same layout
        // and viewType is not consulted.
        if (simpleMode) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            final View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.article_log_simple_item, parent, false);
            return new ArticlesLogSimpleItem(view, clickListener, actionListener);
        }
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.article_log_item, parent, false);
        return new ArticlesLogItem(view, clickListener, actionListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns only ArticleItemViewHolder subclasses.
        final ArticleItemViewHolder vh = (ArticleItemViewHolder)holder;
        final ArticleBean article = articles.get(position);
        final boolean pushed = article.isPushed();
        final boolean owned = article.isOwned();
        final boolean checked = article.isChecked();
        final boolean deleted = article.isDeleted();
        final Date createdDate = article.getCreatedDate();

        // Only one icon shows, picked in the order checked, deleted, owned, pushed: an article
        // both deleted and pushed gets the deleted value; with no flag set the icon is hidden and
        // the 0 is never loaded.
        if (checked) {
            vh.bindType(checkedColor, true);
        } else if (deleted) {
            vh.bindType(deletedColor, true);
        } else if (owned) {
            vh.bindType(ownedColor, true);
        } else if (pushed) {
            vh.bindType(pushedColor, true);
        } else {
            vh.bindType(0, false);
        }

        vh.bindTitle(colorSet.getPrimary(), fontSize, article.getDisplayTitle());
        vh.bindAuthor(colorSet.getPrimary(), article.getAuthor());
        vh.bindDate(colorSet.getMisc(), article.getDate());
        vh.bindBoardTitle(colorSet.getMisc(), article.getBoardTitle());
        // Passes the list position, not the article's serial number, so the number shown is the
        // row index plus one.
        vh.bindSerial(colorSet.getMisc(), position);
        // The simple holder ignores this call.
        vh.bindCreatedDate(colorSet.getMisc(), dateFormat, createdDate);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * The font size is always replaced, while a null color set keeps the current one; nothing is
     * notified, so rows already on screen change only when they are bound again.
     */
    public void updateStyle(final float fontSize, final AnsiColorSetBean colorSet) {
        this.fontSize = fontSize;
        if (colorSet != null) {
            this.colorSet = colorSet;
        }
    }

    @Override
    public long getItemId(int position) {
        // With stable ids the id is the position itself, so an item's id changes whenever it
        // moves.
        if (hasStableIds()) {
            return position;
        }
        return RecyclerView.NO_ID;
    }

    /** article actions */

    public ArticleBean getArticle(final int serial) {
        // Returns null for a serial with no map entry instead of looking up a missing position.
        if (!serialToPosition.containsKey(serial)) {
            return null;
        }
        return articles.get(serialToPosition.get(serial));
    }

    /**
     * Flips one article's checked flag, updates checkedSerials to match, then redraws only that
     * row.
     */
    public void toggleChecked(final int position) {
        final ArticleBean article = articles.get(position);
        final int serial = article.getSerialNumber();
        final boolean checked = article.isChecked();
        article.setChecked(!checked);
        if (checked) {
            checkedSerials.remove(serial);
        } else {
            checkedSerials.add(serial);
        }
        notifyItemChanged(position);
    }

    public void uncheckAll() {
        // Serials whose article is not found are skipped, yet the set is still emptied afterward,
        // so the selection ends up empty either way.
        for (final int serial : checkedSerials) {
            final ArticleBean article = getArticle(serial);
            if (article != null) {
                article.setChecked(false);
                notifySerialChanged(article.getSerialNumber());
            }
        }
        checkedSerials.clear();
    }

    /**
     * Marks every article checked and redraws each row by serial; each serial needs a map entry
     * from addArticle for that position lookup.
     */
    public void checkAll() {
        for (final ArticleBean article : articles) {
            final int serial = article.getSerialNumber();
            article.setChecked(true);
            notifySerialChanged(serial);
            checkedSerials.add(serial);
        }
    }

    /**
     * Ignores an article whose serial is already mapped; otherwise records the index it is about
     * to get (the size before adding, e.g. 3 for a list of 3) and appends it, notifying no row.
     */
    public void addArticle(final ArticleBean article) {
        final int serial = article.getSerialNumber();
        if (serialToPosition.containsKey(serial)) {
            return;
        }
        serialToPosition.put(serial, articles.size());
        articles.add(article);
    }

    /**
     * Marks matching articles deleted instead of removing them, so positions and the serial map
     * stay valid; returns how many serials were found, counting a serial again each time it
     * repeats in the list.
     */
    public int deleteArticles(final List<Integer> deletedSerials) {
        int count = 0;
        for (final int serial : deletedSerials) {
            final ArticleBean article = getArticle(serial);
            if (article != null) {
                article.setDeleted(true);
                notifySerialChanged(article.getSerialNumber());
                count++;
            }
        }
        return count;
    }

    /** utils */

    private void notifySerialChanged(final int serial) {
        // Turns a serial into its row position through serialToPosition; the serial needs an entry
        // there, since the stored position is unboxed.
        notifyItemChanged(serialToPosition.get(serial));
    }
}
