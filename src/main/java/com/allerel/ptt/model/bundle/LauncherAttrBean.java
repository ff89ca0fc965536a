/*
 * Gathers launcher state: launch bookkeeping, a group of int settings, a run of boolean
 * preferences, an optional forward target and nine nested panel and view beans. The no-arg
 * constructor fills in defaults and creates a fresh instance of each nested bean, leaving
 * forwardTarget null. Parceling is positional. writeToParcel emits the flags, strings and ints in
 * declaration order and then the nested beans, and the Parcel constructor reads that same
 * sequence. Any field that is added, removed or moved must therefore be changed in both places at
 * once.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ForwardBean;

public class LauncherAttrBean implements Parcelable {
	public boolean hasPendingLaunch;
	public int launchCount;
	public boolean firstRun;
	public boolean showSplash;
	public String lastVersion;
	public String deviceId;
	private boolean rememberLogin;
	public boolean darkTheme;
	public int startPage;
	public int tabIndex;
	public int fontSize;
	public int colorScheme;
	public int sortMode;
	public int maxItems;
	public int refreshInterval;
	public int cacheSize;
	public int retryCount;
	public int timeoutSeconds;
	public int pageSize;
	public int listPosition;
	public boolean notifyOnReply;
	public boolean notifyOnMention;
	public boolean vibrate;
	public boolean soundEnabled;
	public boolean autoRefresh;
	public boolean showImages;
	public boolean compactMode;
	public boolean useProxy;
	public boolean offlineMode;
	public boolean keepScreenOn;
	public boolean openLinksInApp;
	public ForwardBean forwardTarget;
	public LoginPanelBean loginPanel;
	public RedirectViewBean redirectView;
	public ActionBarBean actionBar;
	private UserDataPanelBean userDataPanel;
	public BoardOptionPanelBean boardOptionPanel;
	public BoardOrderingPanelBean boardOrderingPanel;
	public SearchBoardPanelBean searchBoardPanel;
	public CaptchaPanelBean captchaPanel;
	public DeleteAccountConfirmPanelBean deleteAccountPanel;

	public LauncherAttrBean() {
		hasPendingLaunch = false;
		launchCount = 0;
		showSplash = false;
		darkTheme = false;
		lastVersion = "";
		deviceId = "";
		rememberLogin = false;
		startPage = 0;
		// startPage starts at 0, but every int from tabIndex through listPosition starts at -1, so
		// a fresh value can be told apart from one explicitly set to 0.
		tabIndex = -1;
		fontSize = -1;
		colorScheme = -1;
		sortMode = -1;
		maxItems = -1;
		refreshInterval = -1;
		cacheSize = -1;
		retryCount = -1;
		timeoutSeconds = -1;
		pageSize = -1;
		listPosition = -1;
		notifyOnReply = false;
		notifyOnMention = false;
		vibrate = false;
		soundEnabled = false;
		autoRefresh = false;
		showImages = false;
		compactMode = false;
		useProxy = false;
		offlineMode = false;
		keepScreenOn = false;
		openLinksInApp = false;
		// forwardTarget is the only nested bean left null; writeParcelable records the null and
		// readParcelable returns null for it.
		forwardTarget = null;
		// Every panel bean is created here, so a newly built launcher bean has no null panels, but
		// a restored one holds whatever was written.
		loginPanel = new LoginPanelBean();
		redirectView = new RedirectViewBean();
		actionBar = new ActionBarBean();
		userDataPanel = new UserDataPanelBean();
		boardOptionPanel = new BoardOptionPanelBean();
		boardOrderingPanel = new BoardOrderingPanelBean();
		searchBoardPanel = new SearchBoardPanelBean();
		captchaPanel = new CaptchaPanelBean();
		deleteAccountPanel = new DeleteAccountConfirmPanelBean();
	}

	protected LauncherAttrBean(Parcel in) {
		hasPendingLaunch = in.readByte() != 0;
		launchCount = in.readInt();
		firstRun = in.readByte() != 0;
		showSplash = in.readByte() != 0;
		// Strings written as null come back as null, even though the constructor defaults them to
		// empty strings.
		lastVersion = in.readString();
		deviceId = in.readString();
		rememberLogin = in.readByte() != 0;
		darkTheme = in.readByte() != 0;
		// The twelve ints from startPage to listPosition are read back to back. Parcel stores no
		// field names, so swapping any two reads would silently exchange their values.
		startPage = in.readInt();
		tabIndex = in.readInt();
		fontSize = in.readInt();
		colorScheme = in.readInt();
		sortMode = in.readInt();
		maxItems = in.readInt();
		refreshInterval = in.readInt();
		cacheSize = in.readInt();
		retryCount = in.readInt();
		timeoutSeconds = in.readInt();
		pageSize = in.readInt();
		listPosition = in.readInt();
		// The eleven preference flags are one byte each, in the same sequence as in writeToParcel.
		notifyOnReply = in.readByte() != 0;
		notifyOnMention = in.readByte() != 0;
		vibrate = in.readByte() != 0;
		soundEnabled = in.readByte() != 0;
		autoRefresh = in.readByte() != 0;
		showImages = in.readByte() != 0;
		compactMode = in.readByte() != 0;
		useProxy = in.readByte() != 0;
		offlineMode = in.readByte() != 0;
		keepScreenOn = in.readByte() != 0;
		openLinksInApp = in.readByte() != 0;
		// The nested beans come last, each loaded with its own class's loader, and a null written
		// for any of them is read back as null.
		forwardTarget = in.readParcelable(ForwardBean.class.getClassLoader());
		loginPanel = in.readParcelable(LoginPanelBean.class.getClassLoader());
		redirectView = in.readParcelable(RedirectViewBean.class.getClassLoader());
		actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
		userDataPanel = in.readParcelable(UserDataPanelBean.class.getClassLoader());
		boardOptionPanel = in.readParcelable(BoardOptionPanelBean.class.getClassLoader());
		boardOrderingPanel = in.readParcelable(BoardOrderingPanelBean.class.getClassLoader());
		searchBoardPanel = in.readParcelable(SearchBoardPanelBean.class.getClassLoader());
		captchaPanel = in.readParcelable(CaptchaPanelBean.class.getClassLoader());
		deleteAccountPanel = in.readParcelable(DeleteAccountConfirmPanelBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the contract the Parcel constructor reads, starting with
		// hasPendingLaunch and ending with deleteAccountPanel.
		dest.writeByte((byte) (hasPendingLaunch ? 1 : 0));
		dest.writeInt(launchCount);
		dest.writeByte((byte) (firstRun ? 1 : 0));
		dest.writeByte((byte) (showSplash ? 1 : 0));
		dest.writeString(lastVersion);
		dest.writeString(deviceId);
		dest.writeByte((byte) (rememberLogin ? 1 : 0));
		dest.writeByte((byte) (darkTheme ? 1 : 0));
		dest.writeInt(startPage);
		dest.writeInt(tabIndex);
		dest.writeInt(fontSize);
		dest.writeInt(colorScheme);
		dest.writeInt(sortMode);
		dest.writeInt(maxItems);
		dest.writeInt(refreshInterval);
		dest.writeInt(cacheSize);
		dest.writeInt(retryCount);
		dest.writeInt(timeoutSeconds);
		dest.writeInt(pageSize);
		dest.writeInt(listPosition);
		dest.writeByte((byte) (notifyOnReply ? 1 : 0));
		dest.writeByte((byte) (notifyOnMention ? 1 : 0));
		dest.writeByte((byte) (vibrate ? 1 : 0));
		dest.writeByte((byte) (soundEnabled ? 1 : 0));
		dest.writeByte((byte) (autoRefresh ? 1 : 0));
		dest.writeByte((byte) (showImages ? 1 : 0));
		dest.writeByte((byte) (compactMode ? 1 : 0));
		dest.writeByte((byte) (useProxy ? 1 : 0));
		dest.writeByte((byte) (offlineMode ? 1 : 0));
		dest.writeByte((byte) (keepScreenOn ? 1 : 0));
		dest.writeByte((byte) (openLinksInApp ? 1 : 0));
		// flags is passed through unchanged, so each nested bean is written under the same context
		// as this one.
		dest.writeParcelable(forwardTarget, flags);
		dest.writeParcelable(loginPanel, flags);
		dest.writeParcelable(redirectView, flags);
		dest.writeParcelable(actionBar, flags);
		dest.writeParcelable(userDataPanel, flags);
		dest.writeParcelable(boardOptionPanel, flags);
		dest.writeParcelable(boardOrderingPanel, flags);
		dest.writeParcelable(searchBoardPanel, flags);
		dest.writeParcelable(captchaPanel, flags);
		dest.writeParcelable(deleteAccountPanel, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LauncherAttrBean> CREATOR = new Creator<LauncherAttrBean>() {
		@Override
		public LauncherAttrBean createFromParcel(Parcel in) {
			return new LauncherAttrBean(in);
		}

		@Override
		public LauncherAttrBean[] newArray(int size) {
			return new LauncherAttrBean[size];
		}
	};
}
