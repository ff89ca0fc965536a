/*
 * Collects a username and password for the calling screen, returning them with flags in a result
 * intent instead of logging in itself. onCreate applies the stored theme, binds views, wires the
 * buttons, fills the saved-account dropdown and builds the alert dialogs. It then pre-fills the
 * fields from the launching intent and shows the dialog chosen by its "Data.method" extra. A
 * Firebase auth listener copies the signed-in user's uid and email into PttSettings, and
 * onClickSettings reads them back. The listener is added in onCreate or onStart and removed in
 * onStop, with a flag that prevents adding it twice.
 */
package com.allerel.ptt;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Optional;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.entity.local.User;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.view.panel.ConnectionHintPanel;

import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate, with a retry after initializing the default FirebaseApp; used only to add
     * and remove authStateListener.
     */
    private FirebaseAuth firebaseAuth;

    /**
     * A dialog showing up when the account or the password is empty.
     */
    private AlertDialog emptyFieldsDialog = null;

    /**
     * A dialog showing up when the PTT username is invalid.
     */
    private AlertDialog invalidAccountDialog = null;

    /**
     * These four dialogs, like the two above, are built once in onCreate, shown from the
     * "Data.method" switch, and dismissed in onDestroy.
     */
    private AlertDialog wrongPasswordDialog = null;
    private AlertDialog connectionFailedDialog = null;
    private AlertDialog serverOverloadDialog = null;
    private AlertDialog systemDownDialog = null;
    /**
     * One panel instance is reused: showConnectionHint inflates it again on every call, and
     * onDestroy dismisses its dialog.
     */
    private ConnectionHintPanel connectionHintPanel = new ConnectionHintPanel();

    /**
     * A dropdown menu for selecting the saved account.
     */
    private ArrayAdapter<String> accountAdapter = null;

    /**
     * Re-read from the preference service on each onResume; if that read throws before any
     * success, it stays false and the accounts button is hidden.
     */
    private boolean showAccountList = false;
    /**
     * Overwritten by both login handlers before it is sent, so its earlier value never reaches the
     * result.
     */
    private boolean rememberMe = false;
    /**
     * Both onCreate and onStart call registerAuthListener, so this flag stops the same listener
     * from being added twice; onStop clears it.
     */
    private boolean authListenerRegistered = false;
    protected DatabaseHelper databaseHelper = null;
    protected PttSettings modelHandler = PttSettings.getInstance();
    protected Theme themeConfig = null;

    /**
     * This and checkSubscription turn true when Settings or About is opened and are never reset
     * here, so every later result intent reports true.
     */
    boolean updateSettings = false;
    boolean checkSubscription = false;

    /**
     * Passed to the connection hint panel and run when the user asks to change connection type
     * there.
     */
    private ConnectionHintPanel.ConnectionCallback protocolListener = new ConnectionHintPanel.ConnectionCallback() {
        @Override
        public void onChangeConnection() {
            // Toggles between the two types: "ssh" becomes WebSocket, while "webSocket" or any
            // other value becomes SSH.
            switch (modelHandler.protocolType.getValue()) {
                case "ssh":
                    modelHandler.setProtocolType(Protocol.WEB_SOCKET);
                    break;
                case "webSocket":
                default:
                    modelHandler.setProtocolType(Protocol.SSH);
                    break;
            }

            Logger.log("Toggle protocol type to " + modelHandler.protocolType.getDisplayName());
            // The toast text comes from the value read back through the getter after the change,
            // not from the branch taken above.
            String protocolType = modelHandler.getProtocolType().getValue();
            switch (protocolType) {
                case "webSocket":
                    ToastThrottle.showToast(getApplicationContext(), "使用 WebSocket 連線");
                    break;
                case "ssh":
                default:
                    ToastThrottle.showToast(getApplicationContext(), "使用 SSH 連線");
                    break;
            }
        }
    };

    private FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
            // On sign-in the uid goes into pendingUrl and the email into pendingAid; on sign-out
            // both become "", so Settings then receives empty strings.
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                PttSettings.getInstance().pendingUrl = user.getUid();
                PttSettings.getInstance().pendingAid = user.getEmail();
            } else {
                PttSettings.getInstance().pendingUrl = "";
                PttSettings.getInstance().pendingAid = "";
            }
        }
    };


    @BindView(R.id.signUpTextView)
    TextView signUpTextView;

    /**
     * Opens a fixed web page in whatever app handles browsable VIEW intents, then shows a toast
     * throttled under this method's tag.
     */
    private void onClickSignUp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://www.facebook.com/example.page/posts/1"));
        startActivity(intent);

        ToastThrottle.showThrottledToast(
                getApplicationContext(), "LoginActivity.onClickSignUp", "Trivago");
    }

    @BindView(R.id.holder)
    FrameLayout mainLayoutHolder;

    @BindView(R.id.account)
    AutoCompleteTextView account;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.loginButton)
    RelativeLayout loginButton;

    /**
     * Short-click login: validates the fields and, if they pass, returns them to the caller with
     * rememberMe false.
     */
    private void onClickLoginButton() {
        // The keyboard and dropdown are closed first, so they do not cover the dialog shown on
        // failure.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        account.dismissDropDown();

        rememberMe = false;

        String username = account.getText().toString();
        String inputPassword = password.getText().toString();

        // The format check comes first, so a 13-character name such as "abcdefghijklm", or "ab_c"
        // with its underscore, shows the invalid-account dialog; only then are empty fields
        // checked.
        if (username.length() > 12 || TextPatterns.hasNonAlphanumeric(username)) {
            account.setFocusable(true);
            account.requestFocus();
            invalidAccountDialog.show();
            return;
        }

        if (username.equals("")) {
            // Focus moves to the field at fault before the dialog opens, so the user is returned
            // to it after dismissing.
            account.setFocusable(true);
            account.requestFocus();
            emptyFieldsDialog.show();
            return;
        }

        if (inputPassword.equals("")) {
            password.setFocusable(true);
            password.requestFocus();
            emptyFieldsDialog.show();
            return;
        }

        // The extras under these "Data.*" keys are what the calling screen receives in its
        // activity result; finish() ends this screen right after.
        Intent intent = new Intent();
        intent.putExtra("Data.username", username);
        intent.putExtra("Data.password", inputPassword);
        intent.putExtra("Data.rememberMe", rememberMe);
        intent.putExtra("Data.checkSubscription", checkSubscription);
        intent.putExtra("Data.updateSettings", updateSettings);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Long-press login: the same checks and result as a short click, but with rememberMe true.
     */
    private boolean onLongClickLoginButton() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        account.dismissDropDown();

        rememberMe = true;

        String username = account.getText().toString();
        String inputPassword = password.getText().toString();

        if (username.length() > 12 || TextPatterns.hasNonAlphanumeric(username)) {
            account.setFocusable(true);
            account.requestFocus();
            invalidAccountDialog.show();
            // Returns true on every path, including validation failures, so the long press is
            // consumed and the short-click handler does not also run.
            return true;
        }

        if (username.equals("")) {
            account.setFocusable(true);
            account.requestFocus();
            emptyFieldsDialog.show();
            return true;
        }

        if (inputPassword.equals("")) {
            password.setFocusable(true);
            password.requestFocus();
            emptyFieldsDialog.show();
            return true;
        }

        Intent intent = new Intent();
        intent.putExtra("Data.username", username);
        intent.putExtra("Data.password", inputPassword);
        intent.putExtra("Data.rememberMe", rememberMe);
        intent.putExtra("Data.checkSubscription", checkSubscription);
        intent.putExtra("Data.updateSettings", updateSettings);
        setResult(RESULT_OK, intent);
        finish();

        return true;
    }

    @BindView(R.id.connectionInfoButton)
    FrameLayout connectionInfoButton;

    private void onClickConnectionInfoButton() {
        showConnectionHint();
    }

    @BindView(R.id.aboutButton)
    FrameLayout aboutButton;

    @BindView(R.id.settingsButton)
    FrameLayout settingsButton;

    @BindView(R.id.accountsButton)
    FrameLayout accountsButton;

    private void onClickAboutButton() {
        // The flag is raised even if the user comes back without changing anything, and it travels
        // with the next login result.
        checkSubscription = true;

        Intent intent = new Intent(LoginActivity.this, CreditsActivity.class);
        startActivity(intent);
    }

    private void onClickSettings() {
        // The user's email and id are read from the values the auth listener last stored, so they
        // are "" when no one is signed in.
        updateSettings = true;

        Intent intent = new Intent(LoginActivity.this, SettingsActivity.class);
        intent.putExtra("Data.userEmail", PttSettings.getInstance().pendingAid);
        intent.putExtra("Data.userId", PttSettings.getInstance().pendingUrl);
        startActivity(intent);
    }

    private void onClickAccountListButton(){
        // Opens the full saved-account list directly, since the threshold set in onCreate keeps it
        // from opening while typing.
        account.showDropDown();
    }

    /**
     * Show the connection information panel.
     */
    private void showConnectionHint() {
        // The panel is inflated into mainLayoutHolder with the current theme and protocolListener,
        // and must be inflated before showHint is called.
        ConnectionHintPanel.inflatePanel(
            themeConfig,
            connectionHintPanel,
            LoginActivity.this,
            mainLayoutHolder,
            protocolListener);
        connectionHintPanel.showHint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The database helper and theme are read before super.onCreate because the theme has to be
        // set before any view is inflated.
        databaseHelper = modelHandler.getDatabaseHelper(this);
        themeConfig = PttSettings.getInstance().getThemeSettings();
        // "pureBlack" and "white" pick their own styles; any other value falls back to the default
        // AppTheme.
        switch (themeConfig.getValue()) {
            case "pureBlack":
                setTheme(R.style.AppPureBlackTheme);
                break;
            case "white":
                setTheme(R.style.AppWhiteTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Fills the @BindView fields through LoginActivity_ViewBinding; every listener setup below
        // needs these fields set.
        ButterKnife.bind(LoginActivity.this);

        // FirebaseAuth.getInstance throws IllegalStateException when the default FirebaseApp is
        // not initialized, so the app is initialized and the call is tried again.
        try {
            firebaseAuth = FirebaseAuth.getInstance();
        } catch (IllegalStateException e) {
            FirebaseApp.initializeApp(getApplicationContext());
            firebaseAuth = FirebaseAuth.getInstance();
        }

        registerAuthListener();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLoginButton();
            }
        });
        loginButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return onLongClickLoginButton();
            }
        });
        connectionInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickConnectionInfoButton();
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAboutButton();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSettings();
            }
        });
        accountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAccountListButton();
            }
        });
        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSignUp();
            }
        });

        //Dropdown AutoCompleteTextView
        account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a saved account fills in its stored password, decrypted with the key
                // from EncryptionKeys.
                String selected = (String) parent.getItemAtPosition(position);

                try {
                    Optional<User> userOptional =
                        databaseHelper.getUserService().findByUsername(selected);
                    if (userOptional.isPresent()) {
                        User user = userOptional.get();
                        String key = EncryptionKeys.getKey();
                        password.setText(databaseHelper.getUserService().decryptPassword(user, key));
                        // Returning here skips the clearing below; the password field is cleared
                        // only when the user is not found or any listed exception occurs.
                        return;
                    }
                } catch (SQLException
                    | NoSuchAlgorithmException
                    | InvalidKeyException
                    | NoSuchPaddingException
                    | BadPaddingException
                    | UnsupportedEncodingException
                    | IllegalBlockSizeException e) {
                    Logger.error(e, "Failed to get user.");
                }
                password.setText("");
            }
        });


        // Starts as an empty list, so the dropdown still gets a valid adapter when the helper is
        // null or the query throws.
        List<String> usernameList = new ArrayList<>();
        try {
            if (databaseHelper != null) {
                usernameList = databaseHelper.getUserService().getUsernameList();
            }
        } catch (SQLException e) {
            Logger.error(e, "Failed to get username list.");
        }
        accountAdapter = new ArrayAdapter<>(LoginActivity.this, R.layout.dropdown_menu_text_item, usernameList);
        // Changes made through the adapter refresh the dropdown at once.
        accountAdapter.setNotifyOnChange(true);
        // A 20-character threshold is above the 12-character username limit, so a valid name never
        // opens the list as the user types; the accounts button opens it instead.
        account.setThreshold(20);
        account.setAdapter(accountAdapter);

        //Empty Fields Dialog
        AlertDialog.Builder emptyFieldsDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        // Each dialog below has a single button with no listener, which only closes it, and can
        // also be dismissed with back or an outside tap.
        emptyFieldsDialogBuilder.setTitle("就是這樣");
        emptyFieldsDialogBuilder.setMessage("沒有輸入帳號或沒有輸入密碼\n就會出現這個提示視窗");
        emptyFieldsDialogBuilder.setPositiveButton("知道了", null);
        emptyFieldsDialogBuilder.setCancelable(true);
        emptyFieldsDialog = emptyFieldsDialogBuilder.create();

        //Invalid Account Dialog
        AlertDialog.Builder invalidAccountDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        invalidAccountDialogBuilder.setTitle("9527");
        invalidAccountDialogBuilder.setMessage("PTT 可沒有這樣的帳號啊\nPTT 的帳號僅包含英數字\n且長度在 12 個字元以下");
        invalidAccountDialogBuilder.setPositiveButton("謝謝你 9527", null);
        invalidAccountDialogBuilder.setCancelable(true);
        invalidAccountDialog = invalidAccountDialogBuilder.create();

        //Login Failure Dialog
        AlertDialog.Builder loginFailureDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        loginFailureDialogBuilder.setTitle("傲嬌");
        loginFailureDialogBuilder.setMessage("帳號密碼打錯了...\n其實我不是很想告訴你啦\n但反正閒著也閒著\n還不快重新輸入!");
        loginFailureDialogBuilder.setPositiveButton("嗯哼", null);
        loginFailureDialogBuilder.setCancelable(true);
        wrongPasswordDialog = loginFailureDialogBuilder.create();

        //Connection Failure Dialog
        AlertDialog.Builder connectionFailureDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        connectionFailureDialogBuilder.setTitle("怎麼可能!!!");
        connectionFailureDialogBuilder.setMessage("天啊啊啊啊啊啊!\n沒有PTT我該怎麼辦!?\n可能是網路不穩定或 SSH 連接埠被占用\n有時重複登入也會造成連線失敗");
        connectionFailureDialogBuilder.setPositiveButton("字太多了吧... 我試試看", null);
        connectionFailureDialogBuilder.setCancelable(true);
        connectionFailedDialog = connectionFailureDialogBuilder.create();

        //System Overload Dialog
        AlertDialog.Builder systemOverloadDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        systemOverloadDialogBuilder.setTitle("裝忙");
        systemOverloadDialogBuilder.setMessage("嗶~啵~ PTT 說系統過載了");
        systemOverloadDialogBuilder.setPositiveButton("別鬧了", null);
        systemOverloadDialogBuilder.setCancelable(true);
        serverOverloadDialog = systemOverloadDialogBuilder.create();

        //System Down Dialog
        AlertDialog.Builder systemDownDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        systemDownDialogBuilder.setTitle("寂寞");
        systemDownDialogBuilder.setMessage("呃... PTT 他完全不理我...");
        systemDownDialogBuilder.setPositiveButton("拍拍", null);
        systemDownDialogBuilder.setCancelable(true);
        systemDownDialog = systemDownDialogBuilder.create();

        // Extras that are absent, or a null intent, become "" so that setText and the string
        // switch below never receive null.
        String receivedUsername = null;
        String receivedPassword = null;
        String method = null;

        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            receivedUsername   = receivedIntent.getStringExtra("Data.username");
            receivedPassword = receivedIntent.getStringExtra("Data.password");
            method     = receivedIntent.getStringExtra("Data.method");
        }

        if (receivedUsername == null)
            receivedUsername = "";

        if (receivedPassword == null)
            receivedPassword = "";

        if (method == null)
            method = "";


        account.setText(receivedUsername);
        password.setText(receivedPassword);

        // "Data.method" decides which failure to report when this screen opens; an empty or
        // unknown value shows nothing.
        switch (method) {
            case "Method.loginFailure":
                wrongPasswordDialog.show();
                break;

            case "Method.connectionFailed":
                connectionFailedDialog.show();
                break;

            case "Method.systemOverload":
                serverOverloadDialog.show();
                break;

            case "Method.systemDown":
                systemDownDialog.show();
                break;

            case "Method.shutdown":
                // On this value the connection panel opens instead of a dialog, so the user can
                // switch connection type.
                showConnectionHint();
                break;

            default:
                break;
        }

    }

    private void registerAuthListener() {
        // Makes the call idempotent, because onCreate and onStart both run it on first launch.
        if (authListenerRegistered) {
            return;
        }

        firebaseAuth.addAuthStateListener(authStateListener);
        authListenerRegistered = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After onStop removed the listener, this adds it again when the activity comes back to
        // the foreground.
        registerAuthListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Read on each resume, so a change to this preference takes effect when the user comes
            // back to this screen; if the read throws, the previous value is kept.
            showAccountList = databaseHelper.getUserPreferenceService().isShowAccountListButton();
        } catch (SQLException e) {
            Logger.error(e, "Failed to get showAccountListButton.");
        }
        int accountListVisibility = showAccountList ? View.VISIBLE : View.GONE;
        accountsButton.setVisibility(accountListVisibility);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (authListenerRegistered) {
            // Removes the listener while the screen is not visible and clears the flag so onStart
            // can register it again.
            firebaseAuth.removeAuthStateListener(authStateListener);
            authListenerRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All six dialogs are built in onCreate, so these calls rely on onCreate having completed.
        emptyFieldsDialog.dismiss();
        invalidAccountDialog.dismiss();
        wrongPasswordDialog.dismiss();
        connectionFailedDialog.dismiss();
        serverOverloadDialog.dismiss();
        systemDownDialog.dismiss();

        // Also closes the panel's dialog if showConnectionHint opened it.
        connectionHintPanel.dismissDialog();
    }

    @Override
    public void onBackPressed() {

        // Two back presses within 3000 ms are needed to leave: the first shows a toast and stays.
        String tag = "LoginActivity.onBackPressed";
        long intervalMilliseconds = 3000L;
        // When tryAcquire returns true the toast is shown and the method returns; when it returns
        // false, the activity finishes.
        boolean tagExists = !ToastThrottle.tryAcquire(tag, intervalMilliseconds);

        if (!tagExists) {
            Toast.makeText(getApplicationContext(),
                "不要隨便說 Bye Bye, 再按一次就掰掰", Toast.LENGTH_SHORT).show();
            return;
        }

        // Finishes without calling setResult, so the caller gets no login result from this path.
        finish();

    }

}
