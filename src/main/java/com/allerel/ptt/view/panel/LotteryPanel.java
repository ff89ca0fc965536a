/*
 * Lottery order dialog with eight fixed item rows, each holding an order count field, plus rules,
 * price and the user's coin balance. attach inflates the layout, and applyTheme builds the row
 * holders and button listeners. bindLottery fills the rows and stores price and balance, and each
 * order edit recomputes the remaining balance through the shared text watcher. A long press on OK
 * sends a cart of unsold rows to OrderListener.placeOrder. The panel then stays masked and busy
 * until onTradeEnd or onTradeCancelled. saveState and restoreState carry flags and row states
 * across view recreation.
 */
package com.allerel.ptt.view.panel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.PttClientHelper;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.LotteryBean;
import com.allerel.ptt.model.bean.LotteryCart;
import com.allerel.ptt.model.bundle.LotteryItemHolderBean;
import com.allerel.ptt.model.bundle.LotteryPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LotteryPanel extends AbstractDialogPanel {

    public interface OrderListener {
        /**
         * Receives the cart built from unsold rows with a nonzero count, each entry keyed by the
         * 1-based row serial.
         */
        void placeOrder(List<LotteryCart> list, TerminalSession terminalSession);

        /**
         * Queried by refreshSoldOut with a 1-based row serial.
         */
        boolean isSoldOut(int i);
    }

    /**
     * Views and state of one item row. The sold and selected flags drive totals, cart building and
     * sold-out checks.
     */
    public class LotteryItemHolder {
        /**
         * Plays the sold stamp: the mark fades in and shrinks from the scale 2 set by reset down
         * to 1, while its x shakes between 2 and 0.
         */
        AnimatorSet animator = null;
        @BindView(R.id.lotteryOptionsItemName)
        TextView lotteryOptionsItemName;
        @BindView(R.id.lotteryOptionsItemOrder)
        EditText lotteryOptionsItemOrder;
        @BindView(R.id.lotteryOptionsItemSerial)
        TextView lotteryOptionsItemSerial;
        @BindView(R.id.lotteryOptionsItemSoldMark)
        ImageView lotteryOptionsItemSoldMark;
        @BindView(R.id.lotteryOptionsItemSoldMask)
        FrameLayout lotteryOptionsItemSoldMask;
        /**
         * Set by markSold. Sold rows are left out of totals and carts, and they keep their mask
         * after a trade.
         */
        boolean sold = false;
        /**
         * True when the row had a nonzero count in the last cart; only such rows are checked by
         * refreshSoldOut.
         */
        boolean selected = false;
        View view;

        public LotteryItemHolder(View view, final TextWatcher itemWatcher) {
            ButterKnife.bind(this, view);
            this.view = view;
            // All eight rows reuse the same view ids, so automatic state saving is turned off
            // here. saveState and restoreState carry the order text instead.
            this.lotteryOptionsItemOrder.setSaveEnabled(false);
            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this.lotteryOptionsItemSoldMark, "alpha", new float[]{1.0f});
            ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(this.lotteryOptionsItemSoldMark, "scaleX", new float[]{1.0f});
            ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(this.lotteryOptionsItemSoldMark, "scaleY", new float[]{1.0f});
            // The two values move the mark from x 2 to 0. After a 150 ms delay it plays and then
            // repeats once, giving a short shake.
            ObjectAnimator xAnimation = ObjectAnimator.ofFloat(this.lotteryOptionsItemSoldMark, "x", new float[]{2.0f, 0.0f});
            xAnimation.setStartDelay(150);
            xAnimation.setRepeatCount(1);
            this.animator = new AnimatorSet();
            // Each animator gets an easing curve from Glider. setDuration below then gives every
            // child of the set a 100 ms length.
            this.animator.playTogether(Glider.glide(Skill.CubicEaseIn, 100.0f, alphaAnimation), Glider.glide(Skill.CubicEaseIn, 100.0f, scaleXAnimation), Glider.glide(Skill.CubicEaseIn, 100.0f, scaleYAnimation), Glider.glide(Skill.QuadEaseOut, 100.0f, xAnimation));
            this.animator.setDuration(100);
            // reset puts the mark in its pre-animation state (alpha 0, scale 2) and hides the row
            // until setItem runs.
            reset();
            // The watcher is added after reset, so the initial setText("0") does not reach it.
            this.lotteryOptionsItemOrder.addTextChangedListener(itemWatcher);
        }

        public final void setItem(String serial, String item) {
            // Rows stay hidden until bound. Rows with no entry in the lottery's item map remain
            // gone.
            this.view.setVisibility(View.VISIBLE);
            this.lotteryOptionsItemSerial.setText(serial);
            this.lotteryOptionsItemName.setText(item);
        }

        public final int getOrderCount() {
            // Empty or whitespace-only text, such as a cleared field, counts as 0. Any other text
            // goes to Integer.parseInt.
            if (this.lotteryOptionsItemOrder.getText().toString().trim().isEmpty()) {
                return 0;
            }
            return Integer.parseInt(this.lotteryOptionsItemOrder.getText().toString());
        }

        public final void reset() {
            this.view.setVisibility(View.GONE);
            this.lotteryOptionsItemSoldMask.setVisibility(View.GONE);
            this.lotteryOptionsItemSoldMark.setX(0.0f);
            this.lotteryOptionsItemSoldMark.setAlpha(0.0f);
            this.lotteryOptionsItemSoldMark.setScaleX(2.0f);
            this.lotteryOptionsItemSoldMark.setScaleY(2.0f);
            // Setting the text fires the shared watcher once it is attached, so the balance
            // display is recomputed.
            this.lotteryOptionsItemOrder.setText("0");
            this.sold = false;
            this.selected = false;
        }

        /**
         * Covers the row without setting sold, so onTradeEnd and onTradeCancelled remove the cover
         * again.
         */
        public final void showSoldMask() {
            this.lotteryOptionsItemSoldMask.setVisibility(View.VISIBLE);
        }

        public final void markSold(boolean useAnimation) {
            this.lotteryOptionsItemSoldMask.setVisibility(View.VISIBLE);
            // Without animation, the mark jumps straight to the animator's end values;
            // restoreState uses this path.
            if (this.animator == null || !useAnimation) {
                this.lotteryOptionsItemSoldMark.setAlpha(1.0f);
                this.lotteryOptionsItemSoldMark.setScaleX(1.0f);
                this.lotteryOptionsItemSoldMark.setScaleY(1.0f);
                this.lotteryOptionsItemSoldMark.setX(0.0f);
            } else {
                this.animator.start();
            }
            // Set even while the animation still runs, so totals exclude the row at once.
            this.sold = true;
        }
    }

    @BindView(R.id.lotteryCancelButton)
    LinearLayout lotteryCancelButton;
    @BindView(R.id.lotteryOKButton)
    LinearLayout lotteryOKButton;
    @BindView(R.id.lotteryOptionsItemHolder1)
    FrameLayout lotteryOptionsItemHolder1;
    @BindView(R.id.lotteryOptionsItemHolder2)
    FrameLayout lotteryOptionsItemHolder2;
    @BindView(R.id.lotteryOptionsItemHolder3)
    FrameLayout lotteryOptionsItemHolder3;
    @BindView(R.id.lotteryOptionsItemHolder4)
    FrameLayout lotteryOptionsItemHolder4;
    @BindView(R.id.lotteryOptionsItemHolder5)
    FrameLayout lotteryOptionsItemHolder5;
    @BindView(R.id.lotteryOptionsItemHolder6)
    FrameLayout lotteryOptionsItemHolder6;
    @BindView(R.id.lotteryOptionsItemHolder7)
    FrameLayout lotteryOptionsItemHolder7;
    @BindView(R.id.lotteryOptionsItemHolder8)
    FrameLayout lotteryOptionsItemHolder8;
    @BindView(R.id.lotteryOwnCoins)
    TextView lotteryOwnCoins;
    @BindView(R.id.lotteryPanelBlocker)
    FrameLayout lotteryPanelBlocker;
    @BindView(R.id.lotteryPanelScrollView)
    public ScrollView lotteryPanelScrollView;
    @BindView(R.id.lotteryPrice)
    TextView lotteryPrice;
    @BindView(R.id.lotteryProgressBar)
    ProgressBar lotteryProgressBar;
    @BindView(R.id.lotteryRulesContent)
    TextView lotteryRulesContent;
    @BindView(R.id.lotteryRulesSubContent)
    TextView lotteryRulesSubContent;
    @BindView(R.id.lotteryStatus)
    TextView lotteryStatus;
    @BindView(R.id.lotteryTotal)
    TextView lotteryTotal;
    /**
     * Current lottery data. saveState keeps it and restoreState binds it again.
     */
    public LotteryBean lottery;
    private OrderListener listener;
    /**
     * Index i holds row serial i + 1, filled in order by applyTheme.
     */
    LotteryItemHolder[] itemHolders = new LotteryItemHolder[8];
    /**
     * Balance and unit price come from the last bindLottery call; both are zero before it.
     */
    private int ownCoins = 0;
    private int price = 0;
    /**
     * False until the lottery data has arrived. While it is false, OK and back only show a waiting
     * toast.
     */
    public boolean loaded = false;
    /**
     * True from placing an order until onTradeEnd or onTradeCancelled; the back key is refused
     * meanwhile.
     */
    private boolean trading = false;
    /**
     * Shared by all eight order fields. Any edit shows ownCoins minus the current total. For
     * example, 100 coins with 12 tickets at price 10 shows -20.
     */
    TextWatcher itemWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            LotteryPanel.this.lotteryOwnCoins.setText(String.valueOf(LotteryPanel.this.ownCoins - LotteryPanel.this.calculateTotal()));
        }
    };

    /**
     * Inflating replaces the views, context and listener, and applyTheme rebuilds all eight
     * holders, so earlier row state is lost.
     */
    public static void attach(Theme theme, LotteryPanel panel, Context context, ViewGroup parent, OrderListener listener) {
        // Already attached and still on screen: nothing to inflate.
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.lottery_panel);
        // The panel's fields are bound first, since applyTheme reads the row containers.
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
        adjustPan();
        // Holders must exist before any method loops over itemHolders. Each constructor resets its
        // row to hidden with a count of 0.
        this.itemHolders[0] = new LotteryItemHolder(this.lotteryOptionsItemHolder1, this.itemWatcher);
        this.itemHolders[1] = new LotteryItemHolder(this.lotteryOptionsItemHolder2, this.itemWatcher);
        this.itemHolders[2] = new LotteryItemHolder(this.lotteryOptionsItemHolder3, this.itemWatcher);
        this.itemHolders[3] = new LotteryItemHolder(this.lotteryOptionsItemHolder4, this.itemWatcher);
        this.itemHolders[4] = new LotteryItemHolder(this.lotteryOptionsItemHolder5, this.itemWatcher);
        this.itemHolders[5] = new LotteryItemHolder(this.lotteryOptionsItemHolder6, this.itemWatcher);
        this.itemHolders[6] = new LotteryItemHolder(this.lotteryOptionsItemHolder7, this.itemWatcher);
        this.itemHolders[7] = new LotteryItemHolder(this.lotteryOptionsItemHolder8, this.itemWatcher);
        this.lotteryCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LotteryPanel.this.dismiss();
            }
        });
        // A plain tap never orders. It only shows one of two throttled toasts, chosen by loaded.
        this.lotteryOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!LotteryPanel.this.loaded) {
                    if (ToastThrottle.tryAcquire("MainActivity.lottery.waiting")) {
                        Toast.makeText(LotteryPanel.this.context, "\u8655\u7406\u4e2d \u8acb\u7a0d\u5019", Toast.LENGTH_SHORT).show();
                    }
                } else if (ToastThrottle.tryAcquire("MainActivity.lotteryOK")) {
                    Toast.makeText(LotteryPanel.this.context, "\u9577\u6309\u624d\u6703\u958b\u59cb\u8cfc\u8cb7\u5537", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Orders are only placed on a long press.
        this.lotteryOKButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // Without a connected session the press is consumed and nothing happens.
                TerminalSession session = PttClientHelper.getInstance().getConnectedClient(LotteryPanel.this.context);
                if (session == null) {
                    return true;
                }
                if (!LotteryPanel.this.loaded) {
                    if (ToastThrottle.tryAcquire("MainActivity.lottery.waiting")) {
                        Toast.makeText(LotteryPanel.this.context, "\u8655\u7406\u4e2d \u8acb\u7a0d\u5019", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // This sum includes sold rows, unlike calculateTotal, so it can be nonzero while
                // the cart below ends up empty.
                int orderCount = 0;
                for (LotteryItemHolder holder : LotteryPanel.this.itemHolders) {
                    orderCount += holder.getOrderCount();
                }
                if (orderCount == 0) {
                    if (ToastThrottle.tryAcquire("MainActivity.lotteryEmptyOrder")) {
                        Toast.makeText(LotteryPanel.this.context, "\u4e00\u5f35\u90fd\u6c92\u8cb7\u7684\u8a71 \u8acb\u627e\u9694\u58c1\u90a3\u4f4d\u6309\u9215", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (LotteryPanel.this.ownCoins < LotteryPanel.this.calculateTotal()) {
                    if (ToastThrottle.tryAcquire("MainActivity.noMoneyNoTalk")) {
                        Toast.makeText(LotteryPanel.this.context, "\u9322\u4e0d\u5920\u8036...", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else {
                    LotteryPanel panel = LotteryPanel.this;
                    List<LotteryCart> cart = new ArrayList<>();
                    // Sold rows are skipped and keep their previous selected flag. Other rows are
                    // selected exactly when their count is nonzero.
                    for (int i = 0; i < panel.itemHolders.length; i++) {
                        LotteryItemHolder holder = panel.itemHolders[i];
                        if (!holder.sold) {
                            int count = holder.getOrderCount();
                            if (count == 0) {
                                holder.selected = false;
                            } else {
                                holder.selected = true;
                                // The serial is 1-based: holder 0 becomes serial 1.
                                cart.add(LotteryCart.Builder.aLotteryCart().withSerial(i + 1).withOrder(count).build());
                            }
                        }
                    }
                    // The cart is empty when every ordered row is already sold.
                    if (cart.isEmpty()) {
                        if (ToastThrottle.tryAcquire("MainActivity.lottery.emptyCart")) {
                            Toast.makeText(LotteryPanel.this.context, "\u4e0b\u9762\u4e00\u4f4d\uff5e", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    // Locks the back key, the rows and the panel before handing off. onTradeEnd or
                    // onTradeCancelled undoes this.
                    LotteryPanel.this.trading = true;
                    for (LotteryItemHolder now : LotteryPanel.this.itemHolders) {
                        now.showSoldMask();
                    }
                    LotteryPanel.this.setLoading(true);
                    LotteryPanel.this.listener.placeOrder(cart, session);
                    // Every branch returns true, so the long press is always consumed.
                    return true;
                }
            }
        });
    }

    @Override
    public final boolean handleBack() {
        // Returns false only when the panel is not on screen, leaving the back key to the caller.
        // Otherwise the key is always consumed.
        if (!this.attached || !this.shown) {
            return false;
        }
        // Back is refused while loading or trading, and it dismisses only once neither applies.
        if (!this.loaded) {
            if (ToastThrottle.tryAcquire("MainActivity.lottery.loading")) {
                Toast.makeText(this.context, "\u8b80\u53d6\u4e2d \u8acb\u7a0d\u5019", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (this.trading) {
            if (ToastThrottle.tryAcquire("MainActivity.lottery.trading")) {
                Toast.makeText(this.context, "\u4e0b\u597d\u96e2\u624b\uff5e", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            dismiss();
            return true;
        }
    }

    /**
     * The field mapping must match restoreState: isSelected = shown, isEnabled = loading
     * (busy), isChecked = trading, won = selected, selected = sold, itemName = order text.
     */
    public final void saveState(LotteryPanelBean lotteryState) {
        // The items list is cleared and refilled with one entry per holder in index order, which
        // restoreState reads back by index.
        if (this.attached && this.shown) {
            lotteryState.isSelected = this.shown;
            lotteryState.isEnabled = this.busy;
            lotteryState.isLoaded = this.loaded;
            lotteryState.isChecked = this.trading;
            lotteryState.lottery = this.lottery;
            List<LotteryItemHolderBean> itemsState = lotteryState.items;
            itemsState.clear();
            for (LotteryItemHolder holder : this.itemHolders) {
                LotteryItemHolderBean itemHolderBean = new LotteryItemHolderBean();
                itemHolderBean.won = holder.selected;
                itemHolderBean.selected = holder.sold;
                itemHolderBean.itemName = holder.lotteryOptionsItemOrder.getText().toString().trim();
                itemsState.add(itemHolderBean);
            }
            return;
        }
        // Only the shown flag is reset here. The other fields keep old values, which restoreState
        // ignores while isSelected is false.
        lotteryState.isSelected = false;
    }

    public final void restoreState(Theme theme, LotteryPanelBean memento, Context context, ViewGroup parent, OrderListener listener) {
        if (memento.isSelected) {
            // When attach inflates, it rebuilds the holders, so the row state below is applied to
            // freshly reset rows.
            attach(theme, this, context, parent, listener);
            this.shown = true;
            this.loaded = memento.isLoaded;
            this.trading = memento.isChecked;
            // bindLottery also restores price, balance and row labels. Without loaded data the
            // rows stay hidden.
            if (this.loaded) {
                this.lottery = memento.lottery;
                bindLottery(this.lottery);
                this.lotteryPanelScrollView.setVisibility(View.VISIBLE);
            } else {
                this.lotteryPanelScrollView.setVisibility(View.GONE);
            }
            if (this.trading) {
                for (LotteryItemHolder now : this.itemHolders) {
                    now.showSoldMask();
                }
            }
            List<LotteryItemHolderBean> itemsState = memento.items;
            // memento.items must hold at least eight entries, one per holder.
            for (int i = 0; i < this.itemHolders.length; i++) {
                LotteryItemHolder holder = this.itemHolders[i];
                LotteryItemHolderBean itemStateBean = itemsState.get(i);
                holder.selected = itemStateBean.won;
                // The row is marked sold before its text is set, so the watcher's balance excludes
                // it.
                if (itemStateBean.selected) {
                    holder.markSold(false);
                }
                // Setting the text fires the watcher and refreshes the balance display.
                holder.lotteryOptionsItemOrder.setText(itemStateBean.itemName);
            }
            show();
            setLoading(memento.isEnabled);
        }
    }

    /**
     * Clears the panel for a fresh load: it shows the panel busy, with rows hidden until data is
     * bound again. When the panel is not attached, only a toast is shown, using the caller's
     * context.
     */
    public final void reset(Context context) {
        if (this.attached) {
            setLoading(true);
            this.loaded = false;
            this.lotteryPanelScrollView.setVisibility(View.GONE);
            // Scrolled to the top so the next load starts at the first row.
            this.lotteryPanelScrollView.scrollTo(0, 0);
            for (LotteryItemHolder now : this.itemHolders) {
                now.reset();
            }
            show();
            return;
        }
        Toast.makeText(context, "\u5c0d\u4e0d\u8d77... \u6a02\u900f\u597d\u50cf\u9084\u5728\u6574\u7406...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Item map keys are zero-based holder indices and must lie in 0..7; for example, key 2 labels
     * the third row "3.". Rows missing from the map keep their previous state.
     */
    public final void bindLottery(LotteryBean lottery) {
        this.lotteryRulesContent.setText(lottery.getRules());
        this.lotteryRulesSubContent.setText(lottery.getSubRules());
        this.lotteryTotal.setText(String.valueOf(lottery.getTotal()));
        this.lotteryPrice.setText(String.valueOf(lottery.getPrice()));
        // The display starts at the full balance, and order edits then recompute it through the
        // watcher.
        this.lotteryOwnCoins.setText(String.valueOf(lottery.getOwnCoins()));
        this.price = lottery.getPrice();
        this.ownCoins = lottery.getOwnCoins();
        Map<Integer, String> items = lottery.getItems();
        for (Integer index : items.keySet()) {
            this.itemHolders[index].setItem(String.valueOf(index + 1) + ".", items.get(index));
        }
    }

    /**
     * Sum of ordered counts times the unit price, e.g. 3 and 2 at price 10 give 50. Holders not
     * built yet and sold rows are skipped.
     */
    private int calculateTotal() {
        int total = 0;
        for (LotteryItemHolder holder : this.itemHolders) {
            if (holder != null && !holder.sold) {
                total += holder.getOrderCount() * this.price;
            }
        }
        return total;
    }

    /**
     * Clears the trading lock and removes the mask from unsold rows, while sold rows keep theirs.
     */
    public final void onTradeEnd() {
        if (this.attached) {
            this.trading = false;
            for (LotteryItemHolder now : this.itemHolders) {
                if (!now.sold) {
                    now.lotteryOptionsItemSoldMask.setVisibility(View.GONE);
                }
            }
            setLoading(false);
        }
    }

    /**
     * Same steps as onTradeEnd; sold state is not touched here.
     */
    public final void onTradeCancelled() {
        if (this.attached) {
            this.trading = false;
            for (LotteryItemHolder now : this.itemHolders) {
                if (!now.sold) {
                    now.lotteryOptionsItemSoldMask.setVisibility(View.GONE);
                }
            }
            setLoading(false);
        }
    }

    /**
     * Queries only rows that were selected in the last cart and are not yet sold, by 1-based
     * serial. Newly sold rows get the animated mark.
     */
    public final void refreshSoldOut() {
        if (this.attached) {
            for (int index = 0; index < this.itemHolders.length; index++) {
                LotteryItemHolder holder = this.itemHolders[index];
                if (!holder.sold && holder.selected && this.listener.isSoldOut(index + 1)) {
                    holder.markSold(true);
                }
            }
        }
    }

    public final void setLoading(boolean loading) {
        // busy stores the loading flag. saveState keeps it as isEnabled.
        this.busy = loading;
        if (loading) {
            this.lotteryProgressBar.setVisibility(View.VISIBLE);
            this.lotteryStatus.setVisibility(View.VISIBLE);
            // The blocker covers the panel to catch input while busy.
            this.lotteryPanelBlocker.setVisibility(View.VISIBLE);
            return;
        }
        this.lotteryProgressBar.setVisibility(View.GONE);
        this.lotteryStatus.setVisibility(View.GONE);
        this.lotteryPanelBlocker.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard through each order field's window token and drops focus, so no field
     * keeps the keyboard after dismissal.
     */
    private void hideKeyboard() {
        for (LotteryItemHolder i : this.itemHolders) {
            ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(i.lotteryOptionsItemOrder.getWindowToken(), 0);
            i.lotteryOptionsItemOrder.clearFocus();
        }
    }

    /**
     * Only the attached flag is checked, and dismiss checks it again.
     */
    public final void dismissIfShown() {
        if (this.attached) {
            dismiss();
        }
    }

    @Override
    public final void dismiss() {
        if (this.attached) {
            hideKeyboard();
            super.dismiss();
        }
    }
}
