/*
 * Lists the donation products from the bound in-app billing service, runs purchases through it,
 * and shows each outcome in overlay panels above the list. Binding the service in onCreate
 * triggers LoadItemsTask, which fetches the SKU details and fills the adapter. A buy click stores
 * the chosen item and a fresh order id in attrBean before the purchase flow starts.
 * onActivityResult then passes the result to handlePurchase, which either consumes generous items
 * locally or sends the receipt for server verification through PurchaseCallback. Verify clicks
 * find the owned purchase with SubsVerifyTask or InAppVerifyTask and feed it into the same
 * handlePurchase path, while gift card codes are exchanged for Pi coins through GiftCardCallback.
 */
package com.allerel.ptt;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AesCrypto;
import app.util.TextUtil;

import timber.log.Timber;

import com.android.vending.billing.IInAppBillingService;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonSyntaxException;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.DonateItemBean;
import com.allerel.ptt.model.bean.PiCoinBean;
import com.allerel.ptt.model.bean.PurchasedResultBean;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bundle.DonateAttrBean;
import com.allerel.ptt.model.bundle.DonateGiftCardPanelBean;
import com.allerel.ptt.model.bundle.DonateReceiptPanelBean;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.exception.IllegalPiCoinException;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.view.DynamicDonateActionBar;
import com.allerel.ptt.view.panel.DonateGiftCardPanel;
import com.allerel.ptt.view.panel.DonateManualPanel;
import com.allerel.ptt.view.panel.DonateReceiptPanel;
import com.allerel.ptt.view.panel.DonateTermsPanel;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.json.SimpleMessage;
import com.cylebex.piservice.errors.ErrorCode;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The activity owns billingService, attrBean, the adapter and the four panels. The inner
 * AsyncTasks and listeners read and write these fields directly, so they only work against the
 * instance that created them.
 */
public class DonateActivity extends BaseThemeActivity {

    /**Donations*/
    // In-app items
    private static final ArrayList<String> inAppItemIds = new ArrayList<>(
            Arrays.asList("donate_pitt_coin", "donate_pitt_coin_double"));

    // Subscription items
    private static final ArrayList<String> subsItemIds = new ArrayList<>(
            Arrays.asList("donate_subscription_monthly", "donate_subscription_monthly_39"));

    // Generous donate items
    private static final ArrayList<String> generousItemIds = new ArrayList<>(
            Arrays.asList("donate_15", "donate_chicken_fillet", "donate_meal", "donate_steak",
                    "donate_buffet", "donate_keyboard_mouse", "donate_portable_drive", "donate_travel"));

    // Donate items that have reward
    private static final HashSet<String> rewardedItemIds = new HashSet<>(
            Arrays.asList("donate_pitt_coin", "donate_pitt_coin_double",
                    "donate_subscription_monthly", "donate_subscription_monthly_39"));

    /**
     * Removed from every fetched SKU title in parseItems. String.replace matches literally, so
     * this text must equal the suffix in the returned title exactly, including the parentheses, or
     * the suffix stays visible.
     */
    private final String titleSuffix = "(PiTT - PTT \u884c\u52d5\u88dd\u7f6e\u700f\u89bd\u5668)";
    /**
     * Holds the item and order id of the purchase in flight, which handlePurchase and
     * PurchaseCallback read later. It also carries the panel beans written in onSaveInstanceState.
     * onRestoreInstanceState replaces the whole object, so do not cache references to it
     * elsewhere.
     */
    private DonateAttrBean attrBean = new DonateAttrBean();
    /**
     * Starts empty. LoadItemsTask appends to adapter.items, and the refresh listener clears it
     * before loading again.
     */
    private DonateRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Built in onCreate around dynamicActionBarHolder. Its listener opens the terms, gift card and
     * manual panels.
     */
    private DynamicDonateActionBar actionBar;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;
    @BindView(R.id.pullToRefreshRecycler)
    SwipeRefreshLayout pullToRefreshRecycler;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    // Billing Service
    IInAppBillingService billingService;
    /**
     * The item list is fetched only from onServiceConnected, because every query needs
     * billingService. The spinner that onCreate starts stays on until that load finishes.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, the query helpers and tasks cannot reach the service until
            // onServiceConnected runs again and sets a new proxy.
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the AIDL proxy. All later getSkuDetails,
            // getBuyIntent, getPurchases and consumePurchase calls go through it.
            billingService = IInAppBillingService.Stub.asInterface(service);
            // The string argument is ignored by doInBackground. It is passed only because execute
            // takes varargs.
            new LoadItemsTask().execute("");
        }
    };

    // Panels
    private DonateTermsPanel termsPanel = new DonateTermsPanel();
    /**
     * Each panel is a single reusable object that is attached over pullToRefreshRecycler when
     * needed. The same instances are repopulated on restore and dismissed in onDestroy.
     */
    private DonateReceiptPanel receiptPanel = new DonateReceiptPanel();
    private DonateManualPanel manualPanel = new DonateManualPanel();
    private DonateGiftCardPanel giftCardPanel = new DonateGiftCardPanel();

    // Firebase
    private FirebaseAuth firebaseAuth;
    /**
     * Keeps userUid current while the activity is started. It is added in onStart and removed in
     * onStop.
     */
    private FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Empty while no user is signed in. handlePurchase passes it unchanged to the verification
     * calls.
     */
    private String userUid = "";

    /**
     * Set in onCreate from EncryptionKeys and given to each GiftCardCallback to decrypt the
     * exchange token.
     */
    private String encryptionKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout.
        // The action bar and recycler setup below use those fields.
        ButterKnife.bind(this);

        boolean showTerms;
        try {
            showTerms = databaseHelper.getUserPreferenceService().isShowDonateTerms();
        } catch (SQLException e) {
            Timber.e(e, "Failed to get showDonateTerms settings.");
            // If the preference cannot be read, the terms are shown anyway, so a database failure
            // never skips them.
            showTerms = true;
        }
        ToolbarStyle toolbarStyle = PttSettings.getInstance().getToolbarStyle(this);

        // Initial billing service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit. Android 5.0 and later reject bindService
        // with an implicit service intent.
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous: the proxy arrives later in billingConnection, so no billing
        // call can be made from onCreate itself.
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        // Firebase
        try {
            // getInstance throws IllegalStateException when the default FirebaseApp has not been
            // initialized. The catch initializes it and retries once.
            firebaseAuth = FirebaseAuth.getInstance();
        } catch (IllegalStateException e) {
            FirebaseApp.initializeApp(getApplicationContext());
            firebaseAuth = FirebaseAuth.getInstance();
        }
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // Updated on every sign-in state change, so a verification started later uses
                    // the current user's uid.
                    userUid = user.getUid();
                } else {
                    userUid = "";
                }
            }
        };

        /**Action bar*/
        actionBar = new DynamicDonateActionBar(
                dynamicActionBarHolder,
                this,
                getResources().getConfiguration().orientation,
                toolbarStyle,
                new DynamicDonateActionBar.DonateActionListener() {
                    @Override
                    public void onBackClick() {
                        // shouldInterceptBack always returns false here, so the toolbar back
                        // button always finishes the activity.
                        if (!shouldInterceptBack()) {
                            finish();
                        }
                    }

                    @Override
                    public void onTermsClick() {
                        showTermsPanel();
                    }

                    @Override
                    public void onGiftCardClick() {
                        // Opens the gift card panel with an empty code field, so each open from
                        // the toolbar starts blank. giftCardListener handles the submission.
                        DonateGiftCardPanel.attach(themeSetting, giftCardPanel, DonateActivity.this,
                                pullToRefreshRecycler, giftCardListener);
                        giftCardPanel.setGiftCardCode("");
                    }

                    @Override
                    public void onManualClick() {
                        DonateManualPanel.attach(themeSetting, manualPanel, DonateActivity.this,
                                pullToRefreshRecycler, manualListener);
                        // The panel is refreshed after attaching so it shows current content on
                        // every open.
                        manualPanel.refresh();
                    }
                }
        );
        // The subtitle is hidden, and the title is set both on the action bar's field and on its
        // text view.
        actionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
        actionBar.title = "\u8d0a\u52a9";
        actionBar.subtitle = "";
        actionBar.dynamicAcbTitle.setText("\u8d0a\u52a9");
        actionBar.setVisible(true);

        /**Set contents*/
        adapter = new DonateRecyclerAdapter(new ArrayList<DonateItemBean>(),
                new DonateRecyclerAdapter.ItemHolder.DonateItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // The key string identifies this toast to ToastThrottle, which throttles
                        // repeated clicks.
                        ToastThrottle.showThrottledToast(
                                getApplicationContext(),
                                "DonateActivity.onClick.resetDonate",
                                "\u9577\u6309\u624d\u6703\u91cd\u7f6e\u9805\u76ee\u5594");
                    }
                },
                new DonateRecyclerAdapter.ItemHolder.DonateItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        DonateItemBean item = adapter.getItem(i);
                        // Always prepare result panel first
                        showReceiptPanel();
                        // Subscriptions and in-app items are stored under different purchase
                        // types, so each task queries only its own type.
                        if (item.isSubs()) {
                            new SubsVerifyTask(item.getProductId()).execute("");
                        } else {
                            new InAppVerifyTask(item.getProductId()).execute("");
                        }
                    }
                },
                new DonateRecyclerAdapter.ItemHolder.DonateItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        DonateItemBean item = adapter.getItem(i);
                        // Disable subscription payment
                        if (item.getProductId().equalsIgnoreCase("donate_subscription_monthly")) {
                            ToastThrottle.showThrottledToast(
                                    getApplicationContext(),
                                    "DonateActivity.disabledSubs",
                                    "\u672c\u9805\u76ee\u5df2\u66ab\u505c\u8d0a\u52a9");
                            return;
                        }
                        try {
                            // Both values are stored before launching. handlePurchase later checks
                            // the returned product id against attrBean.donateItem, and the order
                            // id goes to getBuyIntent as the developer payload.
                            attrBean.donateItem = item;
                            // Generate new one each time for any kind of purchase
                            attrBean.orderId = TextUtil.randomId();
                            // API version 3. item.getType() supplies "inapp" or "subs", which must
                            // match how the SKU was queried.
                            Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                                    item.getProductId(), item.getType(), attrBean.orderId);
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            // A missing BUY_INTENT ends the click with a toast, and no purchase
                            // flow starts.
                            if (pendingIntent == null) {
                                ToastThrottle.showThrottledToast(
                                        getApplicationContext(),
                                        "DonateActivity.doPurchase.purchased",
                                        "\u8acb\u91cd\u7f6e\u6b64\u9805\u76ee\u5f8c\u5373\u53ef\u91cd\u8907\u8d0a\u52a9");
                                return;
                            }
                            // Request code 108 must match the check in onActivityResult. The three
                            // zeros are the fill-in flag mask, the flag values and the extra
                            // flags.
                            startIntentSenderForResult(pendingIntent.getIntentSender(),
                                    108, new Intent(), 0, 0, 0);
                        } catch (RemoteException | IntentSender.SendIntentException e) {
                            Timber.e(e, "Purchase item failed.");
                        }
                    }
                },
                new DonateRecyclerAdapter.ItemHolder.DonateItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int i) {
                        DonateItemBean item = adapter.getItem(i);
                        // Disable consume subscription item
                        if (item.isSubs()) {
                            ToastThrottle.showThrottledToast(
                                    getApplicationContext(),
                                    "DonateActivity.consume.subs",
                                    "\u8a02\u95b1\u8d0a\u52a9\u9805\u76ee\u4e0d\u9700\u91cd\u7f6e");
                            return;
                        }
                        new ConsumePurchaseTask(item.getProductId()).execute("");
                    }
                }
        );
        // The spinner uses the loader colors on the theme background.
        pullToRefreshRecycler.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        pullToRefreshRecycler.setProgressBackgroundColorSchemeResource(
                ThemeResources.getBackgroundColor(themeSetting));
        // The swipe gesture is disabled, so the spinner is driven only by setRefreshing.
        pullToRefreshRecycler.setEnabled(false);
        pullToRefreshRecycler.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The list is cleared before reloading because LoadItemsTask's
                        // onPostExecute appends; without the clear, every item would appear twice.
                        adapter.items.clear();
                        adapter.notifyDataSetChanged();
                        new LoadItemsTask().execute("");
                    }
                }
        );
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Must run before setAdapter: RecyclerView.Adapter.setHasStableIds throws
        // IllegalStateException once the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);

        encryptionKey = EncryptionKeys.getGiftCardKey();

        // The spinner stays on until LoadItemsTask.onPostExecute turns it off, which happens only
        // after the billing service has connected.
        setRefreshing(true);
        if (showTerms) {
            showTermsPanel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Save data model
        attrBean.isPaid = termsPanel.isShown();
        // Each panel copies its visible state into its bean inside attrBean, so one Parcelable
        // carries everything.
        receiptPanel.populateBean(attrBean.receiptPanel);
        manualPanel.populateBean(attrBean.manualPanel);
        giftCardPanel.populateBean(attrBean.giftCardPanel);
        // The key must match the getParcelable call in onRestoreInstanceState.
        bundle.putParcelable("SAVED_DONATE_ATTR_BEAN", attrBean);

        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        DonateAttrBean savedAttrBean = savedInstanceState.getParcelable("SAVED_DONATE_ATTR_BEAN");
        // Without a saved bean nothing is restored, and every panel stays closed.
        if (savedAttrBean == null) {
            return;
        }
        // The saved bean replaces the current one, so a purchase result arriving after recreation
        // compares against the restored donateItem.
        attrBean = savedAttrBean;
        // Restore contents
        if (savedAttrBean.isPaid) {
            showTermsPanel();
        }
        DonateReceiptPanelBean receiptBean = savedAttrBean.receiptPanel;
        // The receipt panel is reopened only if a receipt had been issued. When isTaxDeductible is
        // set, it shows a spinner and hides the gift card button and thanks text; otherwise it
        // redisplays the saved receipt fields.
        if (receiptBean.isIssued) {
            DonateReceiptPanel.attach(themeSetting, receiptPanel, this, pullToRefreshRecycler, receiptListener);
            if (receiptBean.isTaxDeductible) {
                receiptPanel.setRefreshing(true);
                receiptPanel.giftCardButton.setVisibility(View.GONE);
                receiptPanel.specialThanks.setVisibility(View.GONE);
            } else {
                receiptPanel.showReceipt(
                        receiptBean.taxId,
                        receiptBean.receiptName,
                        receiptBean.receiptAddress,
                        receiptBean.receiptEmail,
                        receiptBean.receiptPhone,
                        receiptBean.receiptNote);
            }
        }
        // The manual panel receives its saved bean and decides for itself whether to reattach.
        manualPanel.restore(
                themeSetting,
                savedAttrBean.manualPanel,
                this,
                pullToRefreshRecycler,
                manualListener
        );
        DonateGiftCardPanelBean giftCardBean = savedAttrBean.giftCardPanel;
        // The gift card panel is reopened only if isRedeemed was set. The spinner follows isValid,
        // and the typed code is put back.
        if (giftCardBean.isRedeemed) {
            DonateGiftCardPanel.attach(themeSetting, giftCardPanel, this, pullToRefreshRecycler, giftCardListener);
            giftCardPanel.setRefreshing(giftCardBean.isValid);
            giftCardPanel.giftCardCode.setText(giftCardBean.cardCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This pairs with the removal in onStop, so userUid updates only while the activity is
        // started.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection opened in onCreate. The dismissDialog calls then close
        // each panel's dialog before the activity window goes away.
        unbindService(billingConnection);
        termsPanel.dismissDialog();
        receiptPanel.dismissDialog();
        manualPanel.dismissDialog();
        giftCardPanel.dismissDialog();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!shouldInterceptBack()) {
            finish();
        }
    }

    @Override
    public final boolean shouldInterceptBack() {
        // Always false and final, so both back paths finish the activity and subclasses cannot
        // change that.
        return false;
    }

    private final DonateTermsPanel.TermsListener termsListener =
            new DonateTermsPanel.TermsListener() {
                @Override
                public void onAgree() {
                    try {
                        // Agreeing stores false, so onCreate skips the terms next time. The panel
                        // is dismissed even if saving fails.
                        databaseHelper.getUserPreferenceService().setShowDonateTerms(false);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        Timber.e(e, "Failed to save showDonateTerms settings.");
                    }
                    // Close
                    termsPanel.dismiss();
                }

                @Override
                public void onDisagree() {
                    try {
                        // Disagreeing stores true and finishes the activity, so the terms are
                        // shown again on the next visit.
                        databaseHelper.getUserPreferenceService().setShowDonateTerms(true);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        Timber.e(e, "Failed to save showDonateTerms settings.");
                    }
                    // Close
                    finish();
                }
            };

    public final void showTermsPanel() {
        // Show term panel
        DonateTermsPanel.attach(themeSetting, termsPanel, this, pullToRefreshRecycler, termsListener);
        termsPanel.refresh();
    }

    /**
     * Opens the gift card panel with the code handed over from the receipt panel already filled
     * in.
     */
    private final DonateReceiptPanel.ReceiptListener receiptListener =
            new DonateReceiptPanel.ReceiptListener() {
                @Override
                public void onGiftCardSubmitted(String s) {
                    DonateGiftCardPanel.attach(themeSetting, giftCardPanel, DonateActivity.this,
                            pullToRefreshRecycler, giftCardListener);
                    giftCardPanel.setGiftCardCode(s);
                }
            };

    private void showReceiptPanel() {
        // reset clears any earlier result, so the panel never shows a previous receipt while a new
        // result is pending.
        DonateReceiptPanel.attach(themeSetting, receiptPanel, this, pullToRefreshRecycler, receiptListener);
        receiptPanel.reset();
    }

    /**
     * An empty anonymous implementation. The manual panel gets a listener that adds nothing.
     */
    private final DonateManualPanel.ManualPanelListener manualListener =
            new DonateManualPanel.ManualPanelListener() {};

    private final DonateGiftCardPanel.CodeSubmitListener giftCardListener =
            new DonateGiftCardPanel.CodeSubmitListener() {
                @Override
                public void onCodeSubmitted(final String code) {
                    // The current balance is read before any network call. If it cannot be read or
                    // decrypted, the exchange is cancelled with a toast.
                    PiCoinBean piCoin;
                    try {
                        piCoin = databaseHelper.getUserPreferenceService().getPiCoin();
                    } catch (SQLException | NoSuchPaddingException | IllegalBlockSizeException |
                            BadPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                            IllegalPiCoinException | UnsupportedEncodingException e) {
                        ToastThrottle.showThrottledToast(
                                getApplicationContext(),
                                "DonateActivity.preventPiCoinsExceed.getFailed",
                                "\u7121\u6cd5\u53d6\u5f97\u76ee\u524d\u64c1\u6709 Pi \u5e63");
                        Timber.e(e, "Failed to get pi coins.");
                        return;
                    }
                    // Exchange is refused above 100 coins: a balance of 101 is blocked, while 100
                    // goes ahead.
                    if (piCoin.getCoins() > 100) {
                        ToastThrottle.showThrottledToast(
                                getApplicationContext(),
                                "DonateActivity.preventPiCoinsExceed",
                                "\u514c\u63db\u5f8c\u53ef\u80fd\u6703\u8d85\u904e Pi \u5e63\u6700\u5927\u503c 300");
                        return;
                    }

                    // The spinner stays on until GiftCardCallback turns it off in one of its three
                    // outcomes.
                    giftCardPanel.setRefreshing(true);
                    // The exchange runs asynchronously. The callback keeps the code so it can
                    // report the redeemed code through sendCallback after a successful exchange.
                    PttSettings.getInstance().pushService.exchange(code, new GiftCardCallback(
                            DonateActivity.this,
                            encryptionKey,
                            code
                    ));
                }
            };

    /**
     * Static with a WeakReference, so a pending request does not keep a finished activity alive.
     * Each callback returns early when the activity is gone, finishing or destroyed.
     */
    static final class GiftCardCallback implements ApiCallbacks.Callback {

        private WeakReference<DonateActivity> activityRef;
        private String encryptionKey;
        private String giftCardCode;

        public GiftCardCallback(DonateActivity activity, String key, String code) {
            activityRef = new WeakReference<>(activity);
            encryptionKey = key;
            giftCardCode = code;
        }

        @Override
        public void onSuccess(String response) {
            DonateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The server message is a hex string that is decrypted with the gift card key.
            String token = SimpleMessage.fromJson(response).getMessage();
            try {
                String piCoinsToken = AesCrypto.decryptFromHex(token, encryptionKey, "UTF-8");
                // Check token format
                List<String> tokenList = Splitter.on(":").omitEmptyStrings().trimResults()
                        .splitToList(piCoinsToken);
                if (tokenList.size() == 2) {
                    // Only the second field is used. A non-numeric value throws
                    // NumberFormatException, which is caught below and reported as an exchange
                    // failure.
                    int publicCode = Integer.parseInt(tokenList.get(1));
                    PiCoinBean piCoinBean = activity.databaseHelper.getUserPreferenceService().getPiCoin();
                    // The balance is read again here instead of reusing the value checked in
                    // onCodeSubmitted, then incremented and saved.
                    piCoinBean.setCoins(piCoinBean.getCoins() + publicCode);
                    activity.giftCardPanel.setRefreshing(false);
                    activity.databaseHelper.getUserPreferenceService().setPiCoin(piCoinBean);
                    // The code is reported back only after the new balance has been saved locally.
                    PttSettings.getInstance().pushService.sendCallback(giftCardCode);
                    Toast.makeText(
                            activity.getApplicationContext(),
                            "\u7372\u5f97 " + publicCode + " Pi \u5e63", Toast.LENGTH_SHORT)
                            .show();
                    // Close panel
                    activity.giftCardPanel.dismiss();
                    // Returning here skips the failure toast below. Every other path, whether a
                    // wrong part count or any caught exception, falls through to it.
                    return;
                } else {
                    Timber.e("Incorrect token format. size = " + tokenList.size());
                }
            } catch (UnsupportedEncodingException | IllegalPiCoinException |
                    NumberFormatException | SQLException e) {
                Timber.e(e, "Failed to update pi coins.");
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | IllegalBlockSizeException |
                    BadPaddingException | InvalidKeyException e) {
                Timber.e(e, "Failed to decrypt pi coins.");
            }
            // The spinner is stopped on every failure path, so the panel does not stay busy.
            activity.giftCardPanel.setRefreshing(false);
            ToastThrottle.showThrottledToast(
                    activity.getApplicationContext(),
                    "DonateActivity.onClickExchange.onSuccess.butFailed",
                    "\u514c\u63db\u5931\u6557");
        }

        @Override
        public void onHttpError(int httpCode, String response) {
            DonateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Timber.e("Failed to exchange gift card. response = " + response);
            // An HTTP error stops the spinner and shows a fixed toast. The response body goes only
            // to the log.
            activity.giftCardPanel.setRefreshing(false);
            ToastThrottle.showThrottledToast(
                    activity.getApplicationContext(),
                    "DonateActivity.onClickExchange.onError",
                    "\u7121\u6cd5\u514c\u63db\u6b64\u4ee3\u78bc");
        }

        @Override
        public void onConnectionError(final ErrorCode errorCode, final String message) {
            DonateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Timber.e("Failed to initial gift card exchange. message = " + message);
            // The toast shows the connection error message as given.
            activity.giftCardPanel.setRefreshing(false);
            ToastThrottle.showThrottledToast(
                    activity.getApplicationContext(),
                    "DonateActivity.onClickExchange.onFailed",
                    message);
        }
    }

    /**
     * Returns one JSON string per SKU. A non-zero response, a missing list or a RemoteException
     * all give an empty list, so callers can addAll without checks.
     */
    private ArrayList<String> queryInAppItems() {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", inAppItemIds);
        try {
            // This is a blocking IPC call, so it runs from LoadItemsTask's background thread.
            Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", query);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                return responseList == null ? Lists.newArrayList() : responseList;
            }
        } catch (RemoteException e) {
            Timber.e(e, "Get donate items failed.");
        }
        return Lists.newArrayList();
    }

    /**
     * Same as queryInAppItems, but queries the subscription ids with type "subs".
     */
    private ArrayList<String> querySubsItems() {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", subsItemIds);
        try {
            Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "subs", query);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                return responseList == null ? Lists.newArrayList() : responseList;
            }
        } catch (RemoteException e) {
            Timber.e(e, "Get subscription items failed.");
        }
        return Lists.newArrayList();
    }

    /**
     * The generous ids are also "inapp" products but are queried in their own call, so
     * LoadItemsTask can sort them as a separate group.
     */
    private ArrayList<String> queryGenerousItems() {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", generousItemIds);
        try {
            Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", query);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                return responseList == null ? Lists.newArrayList() : responseList;
            }
        } catch (RemoteException e) {
            Timber.e(e, "Get generous items failed.");
        }
        return Lists.newArrayList();
    }

    @Override
    public void onActivityResult(int playRequest, int resultCode, Intent intent) {
        // A null intent shows a toast and nothing is processed, whatever the request code.
        if (intent == null) {
            ToastThrottle.showThrottledToast(
                    getApplicationContext(),
                    "DonateActivity..onActivityResult.nullIntent",
                    "\u6709\u4ec0\u9ebc\u6771\u897f\u4e0d\u5c0d\u52c1!");
            return;
        }
        // 108 matches the request code passed to startIntentSenderForResult.
        if (playRequest == 108) {
            intent.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only RESULT_OK proceeds. handlePurchase is called with isVerify false, so it relies
            // on the attrBean set at click time.
            if (resultCode == RESULT_OK) {
                handlePurchase(purchaseData, dataSignature, false);
            }
        }
    }

    /**
     * Groups are appended in the order subscriptions, in-app, generous, and each group is sorted
     * on its own. So the list is ordered by kind first and then by price: subscriptions at 30 and
     * 150 followed by an in-app item at 30 stay in that order.
     */
    final class LoadItemsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<DonateItemBean> mData = new ArrayList<>();
            mData.addAll(parseItems(querySubsItems()));
            mData.addAll(parseItems(queryInAppItems()));
            mData.addAll(parseItems(queryGenerousItems()));
            return mData;
        }

        /**
         * Converts each JSON detail into a DonateItemBean and prepares it for display: the title
         * suffix is removed, "<br>" becomes a newline for the TextView, and the rewarded and subs
         * flags are set.
         */
        private List<DonateItemBean> parseItems(List<String> input) {
            List<DonateItemBean> data = new ArrayList<>();
            for (String s : input) {
                DonateItemBean itemBean = DonateItemBean.fromJson(s);
                // Remove brand in title
                itemBean.setTitle(itemBean.getTitle().replace(titleSuffix, ""));
                // Modify breaking line
                itemBean.setDescription(itemBean.getDescription().replace("<br>", "\n"));
                // Rewarded is set only for ids in rewardedItemIds and is never cleared.
                if (rewardedItemIds.contains(itemBean.getProductId())) {
                    itemBean.setRewarded(true);
                }
                // The subs flag comes from the type field, which the click handlers use to choose
                // between verification tasks.
                if (itemBean.getType().equals("subs")) {
                    itemBean.setSubs(true);
                }
                data.add(itemBean);
            }
            // Sorts by price micros in ascending order. Collections.sort is stable, so items with
            // equal prices keep their returned order.
            Collections.sort(data, new Comparator<DonateItemBean>() {
                @Override
                public int compare(DonateItemBean lhs, DonateItemBean rhs) {
                    if (lhs.getPriceAmountMicros() < rhs.getPriceAmountMicros()) {
                        return -1;
                    } else if (lhs.getPriceAmountMicros() == rhs.getPriceAmountMicros()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            return data;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The results are dropped if the activity is finishing or destroyed, so the adapter
            // and views are never touched after that.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            List<DonateItemBean> data = (ArrayList<DonateItemBean>) o;
            // An empty result is only logged, and the spinner is still turned off below.
            if (data != null) {
                if (!data.isEmpty()) {
                    adapter.items.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    Timber.w("Adding empty data set to recycler adapter.");
                }
            }
            setRefreshing(false);
        }
    }

    private void setRefreshing(final boolean refreshing) {
        // Posting defers the change until after the view has been laid out. Calling setRefreshing
        // directly in onCreate, before layout, can leave the spinner hidden.
        pullToRefreshRecycler.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshRecycler.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Returns true only for response code 0. Any other code or a RemoteException gives false.
     */
    private boolean consumeItem(String token) {
        try {
            int response = billingService.consumePurchase(3, getPackageName(), token);
            if (response == 0) {
                return true;
            }
        } catch (RemoteException e) {
            Timber.e(e, "Consume item failed.");
        }
        return false;
    }

    /**
     * purchaseData and signature hold the last entry examined. When queryPurchases returns TRUE,
     * that entry is the one matching productId.
     */
    final class ConsumePurchaseTask extends AsyncTask {

        String productId;
        String purchaseData;
        String signature;

        public ConsumePurchaseTask(String id) {
            productId = id;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryPurchases();
        }

        private Boolean queryPurchases() {
            try {
                // A null continuation token reads only the first page of owned purchases.
                Bundle bundle = billingService.getPurchases(3, getPackageName(), "inapp", null);
                int response = bundle.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The three lists are index-aligned: entry i of each belongs to the same
                    // purchase.
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String sku = ownedSkus.get(i);
                        purchaseData = purchaseDataList.get(i);
                        signature = signatureList.get(i);
                        if (productId.equals(sku)) {
                            return Boolean.TRUE;
                        }
                    }
                }
            } catch (RemoteException e) {
                Timber.e(e, "Get purchased items failed.");
                Toast.makeText(
                        getApplicationContext(),
                        "Google \u4e0d\u544a\u8a34\u6211\u4f60\u8d0a\u52a9\u4e86\u4ec0\u9ebc...",
                        Toast.LENGTH_SHORT)
                        .show();
            }
            // FALSE also covers a non-zero response and the case where the item is not owned.
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            boolean hasPurchased = (Boolean) o;
            if (hasPurchased) {
                // The purchase token needed to consume the item is read from the stored purchase
                // JSON.
                PurchasedResultBean purchasedResult = PurchasedResultBean.fromJson(purchaseData);
                if (consumeItem(purchasedResult.getPurchaseToken())) {
                    ToastThrottle.showThrottledToast(
                            getApplicationContext(),
                            "DonateActivity.itemConsumed",
                            "\u9805\u76ee\u5df2\u91cd\u7f6e");
                }
            } else {
                ToastThrottle.showThrottledToast(
                        getApplicationContext(),
                        "DonateActivity.itemNotConsumed",
                        "\u672a\u8d0a\u52a9\u6b64\u9805\u76ee");
            }
        }
    }

    /**
     * isVerify false means a fresh purchase: attrBean was set at click time, and the receipt panel
     * is shown here. isVerify true comes from the verify tasks: the click handler has already
     * shown the panel, and attrBean is rebuilt from the purchase itself.
     */
    private void handlePurchase(String purchaseData, String signature, boolean isVerify) {
        if (!isVerify) {
            // Show result scene
            showReceiptPanel();
        }

        // Verify purchase
        PurchasedResultBean purchasedResult = PurchasedResultBean.fromJson(purchaseData);
        if (isVerify) {
            // The item is looked up in the loaded adapter list, so the purchased product must be
            // among the fetched SKUs.
            attrBean.donateItem = adapter.findItemByProductId(purchasedResult.getProductId());
            attrBean.orderId = purchasedResult.getDeveloperPayload();
        }
        // The purchase is valid only if the returned product id equals the stored item's id. On a
        // mismatch, the receipt shows the stored item with error code C_00002.
        boolean isValid = attrBean.donateItem.getProductId().equals(purchasedResult.getProductId());
        if (!isValid) {
            Timber.e("Invalid product. org = " + attrBean.donateItem.getProductId()
                    + ", return = " + purchasedResult.getProductId());
            receiptPanel.showReceipt(
                    purchasedResult.getOrderId(),
                    attrBean.donateItem.getTitle(),
                    attrBean.donateItem.getPrice(),
                    "C_00002",
                    "\u7121\u6b64\u8d0a\u52a9\u9805\u76ee",
                    "");
            return;
        }

        // Consume purchase item immediately for generous one
        boolean isSubs = attrBean.donateItem.getType().equals("subs");
        // Generous items are consumed at once and receive a local receipt without server
        // verification, so they can be bought again. The receipt is shown whatever consumeItem
        // returns.
        if (!isSubs && generousItemIds.contains(purchasedResult.getProductId())) {
            consumeItem(purchasedResult.getPurchaseToken());
            receiptPanel.showReceipt(
                    purchasedResult.getOrderId(),
                    attrBean.donateItem.getTitle(),
                    attrBean.donateItem.getPrice(),
                    "",
                    "",
                    "");
            return;
        }

        // Every other purchase is sent with its raw data, signature and userUid for server
        // verification. PurchaseCallback then fills in the receipt.
        PurchaseCallback listener = new PurchaseCallback(this, isSubs, purchasedResult);
        if (isSubs) {
            PttSettings.getInstance().mailService.verifySubscription(purchaseData, signature, userUid, listener);
        } else {
            PttSettings.getInstance().mailService.verifyInApp(purchaseData, signature, userUid, listener);
        }
    }

    /**
     * Works like InAppVerifyTask but queries "subs". It also removes the stored subscription when
     * the account owns no subscriptions at all.
     */
    final class SubsVerifyTask extends AsyncTask {
        String productId;
        String purchaseData;
        String signature;

        public SubsVerifyTask(String productId) {
            this.productId = productId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return queryPurchases();
        }

        private Boolean queryPurchases() {
            try {
                Bundle iap = billingService.getPurchases(3, getPackageName(), "subs", null);
                Timber.d("Start verifying subs for " + productId);
                Timber.d("Package name " + getPackageName());
                int subsResponse = iap.getInt("RESPONSE_CODE");
                Timber.d("subsResponse = " + subsResponse);
                if (subsResponse == 0) {
                    ArrayList<String> ownedSkus = iap.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = iap.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = iap.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    Timber.d("ownedSkus = " + ownedSkus.size());
                    Timber.d("purchaseDataList = " + purchaseDataList.size());
                    Timber.d("signatureList = " + signatureList.size());
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String sku = ownedSkus.get(i);
                        purchaseData = purchaseDataList.get(i);
                        signature = signatureList.get(i);
                        Timber.d("skus = " + sku);
                        if (productId.equals(sku)) {
                            return Boolean.TRUE;
                        }
                    }
                    // No subscription
                    if (purchaseDataList.size() == 0) {
                        Timber.d("delete subs");
                        try {
                            databaseHelper.getUserPreferenceService().removeSubscription();
                        } catch (SQLException | UnsupportedEncodingException e) {
                            Timber.e(e, "Failed to delete subscription.");
                        }
                    }
                }
            } catch (RemoteException e) {
                Timber.e(e, "Get purchased items failed.");
                Toast.makeText(
                        getApplicationContext(),
                        "Google \u4e0d\u544a\u8a34\u6211\u4f60\u8d0a\u52a9\u4e86\u4ec0\u9ebc...",
                        Toast.LENGTH_SHORT)
                        .show();
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            boolean hasPurchased = (Boolean) o;
            Timber.d("subs onPostExecute " + hasPurchased);
            if (hasPurchased) {
                // The matched entry goes through the verify path of handlePurchase, which rebuilds
                // attrBean from it.
                handlePurchase(purchaseData, signature, true);
            } else {
                // When no owned purchase matches, the receipt shows placeholders with code
                // C_00006.
                receiptPanel.showReceipt("\uff0d", "\uff0d", "\uff0d", "C_00006",
                        "\u672a\u8d0a\u52a9\u6b64\u9805\u76ee", "");
            }
        }
    }

    /**
     * Finds the owned in-app purchase for productId in the background, then verifies it through
     * handlePurchase, or shows the C_00006 receipt when none is found.
     */
    final class InAppVerifyTask extends AsyncTask {
        String productId;
        String purchaseData;
        String signature;

        public InAppVerifyTask(String productId) {
            this.productId = productId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return queryPurchases();
        }

        private Boolean queryPurchases() {
            try {
                Bundle iap = billingService.getPurchases(3, getPackageName(), "inapp", null);
                Timber.d("Start verifying inapp for " + productId);
                Timber.d("Package name " + getPackageName());
                int subsResponse = iap.getInt("RESPONSE_CODE");
                Timber.d("subsResponse = " + subsResponse);
                if (subsResponse == 0) {
                    ArrayList<String> ownedSkus = iap.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = iap.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = iap.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    Timber.d("ownedSkus = " + ownedSkus.size());
                    Timber.d("purchaseDataList = " + purchaseDataList.size());
                    Timber.d("signatureList = " + signatureList.size());
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String sku = ownedSkus.get(i);
                        purchaseData = purchaseDataList.get(i);
                        signature = signatureList.get(i);
                        Timber.d("skus = " + sku);
                        if (productId.equals(sku)) {
                            return Boolean.TRUE;
                        }
                    }
                }
            } catch (RemoteException e) {
                Timber.e(e, "Get purchased items failed.");
                Toast.makeText(
                        getApplicationContext(),
                        "Google \u4e0d\u544a\u8a34\u6211\u4f60\u8d0a\u52a9\u4e86\u4ec0\u9ebc...",
                        Toast.LENGTH_SHORT)
                        .show();
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            boolean hasPurchased = (Boolean) o;
            Timber.d("inapp onPostExecute " + hasPurchased);
            if (hasPurchased) {
                handlePurchase(purchaseData, signature, true);
            } else {
                receiptPanel.showReceipt("\uff0d", "\uff0d", "\uff0d", "C_00006",
                        "\u672a\u8d0a\u52a9\u6b64\u9805\u76ee", "");
            }
        }
    }

    /**
     * Static with a WeakReference, like GiftCardCallback. subscription chooses how a success is
     * recorded, and purchase supplies the order id for every receipt.
     */
    static final class PurchaseCallback implements ApiCallbacks.Callback {

        private WeakReference<DonateActivity> activityRef;
        private PurchasedResultBean purchase;
        private boolean subscription;

        public PurchaseCallback(DonateActivity activity, boolean subs, PurchasedResultBean bean) {
            activityRef = new WeakReference<>(activity);
            subscription = subs;
            purchase = bean;
        }

        @Override
        public void onSuccess(final String response) {
            DonateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            SimpleMessage simpleMessage = SimpleMessage.fromJson(response);
            String message = simpleMessage.getMessage();
            // For a subscription, the server message is stored as the expiry value. The receipt is
            // shown only if storing it succeeds; a failure is only logged.
            if (subscription) {
                // Extend subscription expiry time
                try {
                    activity.databaseHelper.getUserPreferenceService().setSubscriptionExpires(message);
                    activity.receiptPanel.showReceipt(
                            purchase.getOrderId(),
                            activity.attrBean.donateItem.getTitle(),
                            activity.attrBean.donateItem.getPrice(),
                            "",
                            "",
                            "");
                } catch (SQLException | UnsupportedEncodingException e) {
                    Timber.e(e, "Failed to update subscription expiry time.");
                }
            } else {
                // For an in-app item, the server message appears in the receipt's last field.
                activity.receiptPanel.showReceipt(
                        purchase.getOrderId(),
                        activity.attrBean.donateItem.getTitle(),
                        activity.attrBean.donateItem.getPrice(),
                        "",
                        "",
                        message);
            }
        }

        @Override
        public void onHttpError(final int httpCode, final String response) {
            DonateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            Timber.e("Failed to verify receipt. response = " + response);
            // The body may not be JSON. Parse failures are logged and leave simpleMessage null.
            SimpleMessage simpleMessage = null;
            try {
                simpleMessage = SimpleMessage.fromJson(response);
            } catch (JsonSyntaxException | IllegalStateException e) {
                Timber.e(e, "Server response is not json format. httpStatus = " + httpCode
                        + ", response = " + response);
            }
            String errorCode;
            String message;
            // Without a parsed message or error code, the receipt falls back to code C_00004 and a
            // fixed message.
            if (simpleMessage == null || simpleMessage.getErrorCode() == null) {
                errorCode = "C_00004";
                message = "\u9023\u7dda\u903e\u6642";
            } else {
                errorCode = simpleMessage.getErrorCode();
                message = simpleMessage.getMessage();
            }
            activity.receiptPanel.showReceipt(
                    purchase.getOrderId(),
                    activity.attrBean.donateItem.getTitle(),
                    activity.attrBean.donateItem.getPrice(),
                    errorCode,
                    message,
                    "");
        }

        @Override
        public void onConnectionError(final ErrorCode errorCode, final String message) {
            DonateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Timber.e("Failed to initial verifying. message = " + message);
            // The error code comes from ErrorCode.getName(), so connection failures show the
            // client-side code and not one from the server.
            activity.receiptPanel.showReceipt(
                    purchase.getOrderId(),
                    activity.attrBean.donateItem.getTitle(),
                    activity.attrBean.donateItem.getPrice(),
                    errorCode.getName(),
                    message,
                    "");
        }
    }
}
