/*
 * Builds a side menu screen: it inflates a fixed layout, fills up to eleven slot views from the
 * ordered key list that the host activity supplies, and forwards every click to a
 * MenuActionListener held in the listener field. It shows the current login user and a list of
 * saved user names, loaded from the shared terminal session and the database by loadUserInfo and
 * rendered by populateUserItems. State that must outlive view recreation (server term, user name,
 * login flag, user list, panel visibility) is copied into a MainMenuAttrBean in
 * onSaveInstanceState and read back in onCreateView. Callers that want a refresh before the view
 * exists can set pendingRefresh, which defers loadUserInfo to the end of onCreateView.
 */
package com.allerel.ptt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bundle.MainMenuAttrBean;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.view.custom.LabelView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainMenuFragment extends Fragment {
  @BindView(R.id.manualButton)
  ImageView manualButton;

  @BindView(R.id.pagerFragmentItemHolder)
  LinearLayout pagerFragmentItemHolder;
  @BindView(R.id.fragmentItemHolder)
  LinearLayout fragmentItemHolder;
  @BindView(R.id.othersItemHolder)
  LinearLayout othersItemHolder;
  @BindView(R.id.mainMenuPagerFragmentVisibilityHolder)
  FrameLayout mainMenuPagerFragmentVisibilityHolder;
  @BindView(R.id.mainMenuContentFragmentVisibilityHolder)
  FrameLayout mainMenuContentFragmentVisibilityHolder;
  @BindView(R.id.mainMenuOthersFragmentVisibilityHolder)
  FrameLayout mainMenuOthersFragmentVisibilityHolder;

  @BindView(R.id.mainMenuPiMode)
  RelativeLayout mainMenuPiMode;
  @BindView(R.id.mainMenuPiModeDesc)
  TextView mainMenuPiModeDesc;
  @BindView(R.id.mainMenuRewards)
  RelativeLayout mainMenuRewards;
  @BindView(R.id.mainMenuSettings)
  RelativeLayout mainMenuSettings;

  @BindView(R.id.userItemHolder)
  LinearLayout userItemHolder;
  @BindView(R.id.currentLoginUser)
  LabelView currentLoginUser;
  @BindView(R.id.userPanelLogoutItem)
  FrameLayout userPanelLogoutItem;
  @BindView(R.id.mainMenuAbout)
  FrameLayout mainMenuAbout;
  @BindView(R.id.mainMenuUserItem)
  RelativeLayout mainMenuUserItem;
  @BindView(R.id.mainMenuUserItemCapital)
  TextView mainMenuUserItemCapital;
  @BindView(R.id.mainMenuArticlesFragment)
  FrameLayout mainMenuArticlesFragment;
  @BindView(R.id.mainMenuArticleContentFragment)
  FrameLayout mainMenuArticleContentFragment;
  @BindView(R.id.mainMenuArchiveFragment)
  FrameLayout mainMenuArchiveFragment;
  @BindView(R.id.mainMenuFirstFragment)
  FrameLayout mainMenuFirstFragment;
  @BindView(R.id.mainMenuSecondFragment)
  FrameLayout mainMenuSecondFragment;
  @BindView(R.id.mainMenuThirdFragment)
  FrameLayout mainMenuThirdFragment;
  @BindView(R.id.mainMenuFourthFragment)
  FrameLayout mainMenuFourthFragment;
  @BindView(R.id.mainMenuFifthFragment)
  FrameLayout mainMenuFifthFragment;
  @BindView(R.id.mainMenuSixthFragment)
  FrameLayout mainMenuSixthFragment;
  @BindView(R.id.mainMenuSeventhFragment)
  FrameLayout mainMenuSeventhFragment;
  @BindView(R.id.mainMenuEighthFragment)
  FrameLayout mainMenuEighthFragment;
  @BindView(R.id.mainMenuNinthFragment)
  FrameLayout mainMenuNinthFragment;
  @BindView(R.id.mainMenuTenthFragment)
  FrameLayout mainMenuTenthFragment;
  @BindView(R.id.mainMenuEleventhFragment)
  FrameLayout mainMenuEleventhFragment;

  @BindView(R.id.mainMenuFirstFragmentCapital)
  TextView mainMenuFirstFragmentCapital;
  @BindView(R.id.mainMenuSecondFragmentCapital)
  TextView mainMenuSecondFragmentCapital;
  @BindView(R.id.mainMenuThirdFragmentCapital)
  TextView mainMenuThirdFragmentCapital;
  @BindView(R.id.mainMenuFourthFragmentCapital)
  TextView mainMenuFourthFragmentCapital;
  @BindView(R.id.mainMenuFifthFragmentCapital)
  TextView mainMenuFifthFragmentCapital;
  @BindView(R.id.mainMenuSixthFragmentCapital)
  TextView mainMenuSixthFragmentCapital;
  @BindView(R.id.mainMenuSeventhFragmentCapital)
  TextView mainMenuSeventhFragmentCapital;
  @BindView(R.id.mainMenuEighthFragmentCapital)
  TextView mainMenuEighthFragmentCapital;
  @BindView(R.id.mainMenuNinthFragmentCapital)
  TextView mainMenuNinthFragmentCapital;
  @BindView(R.id.mainMenuTenthFragmentCapital)
  TextView mainMenuTenthFragmentCapital;
  @BindView(R.id.mainMenuEleventhFragmentCapital)
  TextView mainMenuEleventhFragmentCapital;

  @BindView(R.id.mainMenuFirstFragmentName)
  LabelView mainMenuFirstFragmentName;
  @BindView(R.id.mainMenuSecondFragmentName)
  LabelView mainMenuSecondFragmentName;
  @BindView(R.id.mainMenuThirdFragmentName)
  LabelView mainMenuThirdFragmentName;
  @BindView(R.id.mainMenuFourthFragmentName)
  LabelView mainMenuFourthFragmentName;
  @BindView(R.id.mainMenuFifthFragmentName)
  LabelView mainMenuFifthFragmentName;
  @BindView(R.id.mainMenuSixthFragmentName)
  LabelView mainMenuSixthFragmentName;
  @BindView(R.id.mainMenuSeventhFragmentName)
  LabelView mainMenuSeventhFragmentName;
  @BindView(R.id.mainMenuEighthFragmentName)
  LabelView mainMenuEighthFragmentName;
  @BindView(R.id.mainMenuNinthFragmentName)
  LabelView mainMenuNinthFragmentName;
  @BindView(R.id.mainMenuTenthFragmentName)
  LabelView mainMenuTenthFragmentName;
  @BindView(R.id.mainMenuEleventhFragmentName)
  LabelView mainMenuEleventhFragmentName;

  /**
   * Last name passed to setLoginUser; saved as attrBean.title, and on restore a non-empty
   * in-memory value wins over the saved one.
   */
  String loginUserName = "";
  /**
   * Names rendered as user rows; replaced from the database by loadUserInfo, and taken from the
   * saved bundle only when this list is still empty.
   */
  List<String> userNames = new ArrayList<>();

  /**
   * Set to true only by the settings click handler (when a listener exists) and by restore from
   * attrBean.isVisible.
   */
  private boolean settingsOpened = false;
  boolean viewCreated = false;
  /**
   * When true at the end of onCreateView it is cleared and loadUserInfo runs, so a refresh asked
   * for before the views were bound still happens once they are.
   */
  boolean pendingRefresh = false;
  /**
   * Login flag from setLoginUser; drives the user item alpha and is saved as attrBean.isExpanded.
   */
  private boolean loggedIn = false;
  /**
   * Last count given to updatePiModeDesc, kept so onCreateView can show a count that arrived
   * before the text view was bound.
   */
  private int piModeCount = 0;

  /**
   * Bundle-persisted state with this mapping: title is the login name, isExpanded is loggedIn,
   * isLoggedIn is the user list visibility, isVisible is settingsOpened, menuItems is userNames,
   * selectedItem is the last non-empty term given to setUserCapital.
   */
  private MainMenuAttrBean attrBean = new MainMenuAttrBean();

  /**
   * Null until set from outside; handlers read it at event time through isListenerMissing, so a
   * listener set after onCreateView still receives events.
   */
  MenuActionListener listener = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The view is inflated with attachToRoot false so the container only supplies layout params;
    // ButterKnife.bind must run next, before any bound field is touched below.
    View view = inflater.inflate(R.layout.main_menu_fragment, container, false);
    ButterKnife.bind(this, view);

    manualButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ManualActivity.start(getActivity(),"TIPS2");
      }
    });

    // Toggles the saved user list; its visibility is what onSaveInstanceState stores as
    // attrBean.isLoggedIn.
    mainMenuUserItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (userItemHolder.getVisibility() == View.VISIBLE) {
          userItemHolder.setVisibility(View.GONE);
        } else {
          userItemHolder.setVisibility(View.VISIBLE);
        }
      }
    });

    // Reapplies piModeCount, which is 0 on a new instance or the count passed to updatePiModeDesc
    // while no view was bound.
    updatePiModeDesc(getActivity(), piModeCount);

    // This requires getActivity() to implement MenuItemProvider; anything else throws ClassCastException
    // here.
    final List<String> menuItems = ((MenuItemProvider) getActivity()).getMenuItems();
    // The three lists are parallel: index i in each refers to the same slot, so their order must
    // stay matched with each other.
    List<FrameLayout> menuItemViewList = Arrays.asList(
            mainMenuFirstFragment,
            mainMenuSecondFragment,
            mainMenuThirdFragment,
            mainMenuFourthFragment,
            mainMenuFifthFragment,
            mainMenuSixthFragment,
            mainMenuSeventhFragment,
            mainMenuEighthFragment,
            mainMenuNinthFragment,
            mainMenuTenthFragment,
            mainMenuEleventhFragment
    );
    final List<TextView> textViewList = Arrays.asList(
            mainMenuFirstFragmentCapital,
            mainMenuSecondFragmentCapital,
            mainMenuThirdFragmentCapital,
            mainMenuFourthFragmentCapital,
            mainMenuFifthFragmentCapital,
            mainMenuSixthFragmentCapital,
            mainMenuSeventhFragmentCapital,
            mainMenuEighthFragmentCapital,
            mainMenuNinthFragmentCapital,
            mainMenuTenthFragmentCapital,
            mainMenuEleventhFragmentCapital
    );
    final List<LabelView> labelViewList = Arrays.asList(
            mainMenuFirstFragmentName,
            mainMenuSecondFragmentName,
            mainMenuThirdFragmentName,
            mainMenuFourthFragmentName,
            mainMenuFifthFragmentName,
            mainMenuSixthFragmentName,
            mainMenuSeventhFragmentName,
            mainMenuEighthFragmentName,
            mainMenuNinthFragmentName,
            mainMenuTenthFragmentName,
            mainMenuEleventhFragmentName
    );

    int menuSize = menuItems.size();
    int placeholderSize = menuItemViewList.size();

    // normalSize is the smaller of the two sizes; for example 13 keys with 11 slots fills all 11
    // and drops the last two keys, while 4 keys fills slots 0 to 3 and the loop below hides slots
    // 4 to 10.
    int normalSize = (menuSize > placeholderSize) ? placeholderSize : menuSize;

    for (int idx = 0; idx < normalSize; ++idx) {
      // The key is captured per slot by the listeners; a key not in the switches leaves its slot
      // visible but with no action and with the layout's default texts.
      final String key = menuItems.get(idx);
      FrameLayout itemView = menuItemViewList.get(idx);
      itemView.setVisibility(View.VISIBLE);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (isListenerMissing()) return;
          switch (key) {
            case "HOT":
              listener.onHotClick();
              break;
            case "CATE":
              listener.onCateClick();
              break;
            case "HOT_TOPIC":
              listener.onHotTopicClick();
              break;
            case "SUBS_TOPIC":
              listener.onSubsTopicClick();
              break;
            case "NEW_TOPIC":
              listener.onNewTopicClick();
              break;
            case "REC":
              listener.onRecClick();
              break;
            case "FAV":
              listener.onFavClick();
              break;
            case "TOP":
              listener.onTopClick();
              break;
            case "MAIL":
              listener.onMailClick();
              break;
            case "PEOPLE":
              listener.onPeopleClick();
              break;
            case "WATER":
              listener.onWaterClick();
              break;
            default: break;
          }
        }
      });

      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // The long-click handler returns true even when no listener is set, so the long press is
          // consumed and no normal click follows it.
          if (isListenerMissing()) return true;
          switch(key) {
            case "HOT":
              listener.onHotLongClick();
              break;
            case "CATE":
              listener.onCateLongClick();
              break;
            case "HOT_TOPIC":
              listener.onHotTopicLongClick();
              break;
            case "SUBS_TOPIC":
              listener.onSubsTopicLongClick();
              break;
            case "NEW_TOPIC":
              listener.onNewTopicLongClick();
              break;
            case "REC":
              listener.onRecLongClick();
              break;
            case "FAV":
              listener.onFavLongClick();
              break;
            case "TOP":
              listener.onTopLongClick();
              break;
            case "MAIL":
              listener.onMailLongClick();
              break;
            case "PEOPLE":
              listener.onPeopleLongClick();
              break;
            case "WATER":
              listener.onWaterLongClick();
              break;
            default: break;
          }
          return true;
        }
      });

      TextView mainMenuFragmentCapital = textViewList.get(idx);
      LabelView mainMenuFragmentName = labelViewList.get(idx);
      // The short capital text and the full label for the slot are chosen from the same key as the
      // handlers above.
      switch(key) {
        case "HOT":
          mainMenuFragmentCapital.setText(R.string.text_capital_hot_fragment);
          mainMenuFragmentName.setText(R.string.text_hot_fragment);
          break;
        case "CATE":
          mainMenuFragmentCapital.setText(R.string.text_capital_class_fragment);
          mainMenuFragmentName.setText(R.string.text_class_fragment);
          break;
        case "HOT_TOPIC":
          mainMenuFragmentCapital.setText(R.string.text_capital_hot_topic_fragment);
          mainMenuFragmentName.setText(R.string.text_hot_topic_fragment);
          break;
        case "SUBS_TOPIC":
          mainMenuFragmentCapital.setText(R.string.text_capital_subs_topic_fragment);
          mainMenuFragmentName.setText(R.string.text_subs_topic_fragment);
          break;
        case "NEW_TOPIC":
          mainMenuFragmentCapital.setText(R.string.text_capital_new_topic_fragment);
          mainMenuFragmentName.setText(R.string.text_new_topic_fragment);
          break;
        case "REC":
          mainMenuFragmentCapital.setText(R.string.text_capital_record_fragment);
          mainMenuFragmentName.setText(R.string.text_record_fragment);
          break;
        case "FAV":
          mainMenuFragmentCapital.setText(R.string.text_capital_fav_fragment);
          mainMenuFragmentName.setText(R.string.text_fav_fragment);
          break;
        case "TOP":
          mainMenuFragmentCapital.setText(R.string.text_capital_top_fragment);
          mainMenuFragmentName.setText(R.string.text_top_fragment);
          break;
        case "MAIL":
          mainMenuFragmentCapital.setText(R.string.text_capital_mail_fragment);
          mainMenuFragmentName.setText(R.string.text_mail_fragment);
          break;
        case "PEOPLE":
          mainMenuFragmentCapital.setText(R.string.text_capital_people_fragment);
          mainMenuFragmentName.setText(R.string.text_people_fragment);
          break;
        case "WATER":
          mainMenuFragmentCapital.setText(R.string.text_capital_water_fragment);
          mainMenuFragmentName.setText(R.string.text_water_fragment);
          break;
        default: break;
      }
    }
    // Slots beyond the number of keys are hidden so empty placeholders never show.
    for (int idx = normalSize; idx < placeholderSize ; ++idx) {
      FrameLayout itemView = menuItemViewList.get(idx);
      itemView.setVisibility(View.GONE);
    }

    // set click listeners for various layouts.
    mainMenuPiMode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isListenerMissing()) {
          return;
        }
        listener.onPiModeClick();
      }
    });
    mainMenuRewards.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isListenerMissing()) return;
        listener.onRewardsClick();
      }
    });
    mainMenuRewards.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        if (isListenerMissing()) return true;
        listener.onRewardsLongClick();
        return true;
      }
    });
    mainMenuSettings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isListenerMissing()) return;
        // The flag is set before the callback and only when a listener exists, so a tap with no
        // listener leaves it unchanged.
        settingsOpened = true;
        listener.onSettingsClick();
      }
    });
    mainMenuSettings.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View helpView) {
        if (isListenerMissing()) return true;
        listener.onSettingsLongClick();
        return true;
      }
    });
    userPanelLogoutItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isListenerMissing()) return;
        listener.onLogoutClick();
      }
    });
    mainMenuAbout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isListenerMissing()) return;
        listener.onAboutClick();
      }
    });
    mainMenuArticlesFragment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isListenerMissing()) return;
        listener.onArticlesClick();
      }
    });
    mainMenuArticleContentFragment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isListenerMissing()) return;
        listener.onArticleContentClick();
      }
    });
    mainMenuArchiveFragment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isListenerMissing()) return;
        listener.onArchiveClick();
      }
    });
    // hide content linear layouts by default
    pagerFragmentItemHolder.setVisibility(View.GONE);
    fragmentItemHolder.setVisibility(View.GONE);
    othersItemHolder.setVisibility(View.GONE);
    // change visibility of the above ones by clicking the previous titles
    mainMenuPagerFragmentVisibilityHolder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (pagerFragmentItemHolder.getVisibility() == View.VISIBLE) {
          pagerFragmentItemHolder.setVisibility(View.GONE);
        } else {
          pagerFragmentItemHolder.setVisibility(View.VISIBLE);
          fragmentItemHolder.setVisibility(View.GONE);
          othersItemHolder.setVisibility(View.GONE);
        }
      }
    });
    mainMenuContentFragmentVisibilityHolder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (fragmentItemHolder.getVisibility() == View.VISIBLE) {
          fragmentItemHolder.setVisibility(View.GONE);
        } else {
          pagerFragmentItemHolder.setVisibility(View.GONE);
          fragmentItemHolder.setVisibility(View.VISIBLE);
          othersItemHolder.setVisibility(View.GONE);
        }
      }
    });
    mainMenuOthersFragmentVisibilityHolder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (othersItemHolder.getVisibility() == View.VISIBLE) {
          othersItemHolder.setVisibility(View.GONE);
        } else {
          pagerFragmentItemHolder.setVisibility(View.GONE);
          fragmentItemHolder.setVisibility(View.GONE);
          othersItemHolder.setVisibility(View.VISIBLE);
        }
      }
    });

    // Restore path: in-memory fields that are already filled take priority over saved values,
    // since they are newer when the same fragment instance gets a new view.
    if (savedInstanceState != null) {
      attrBean = savedInstanceState.getParcelable("SAVED_Main_Menu_ATTR_BEAN");
      // The saved term is passed back in; if it is empty, setUserCapital falls back to
      // attrBean.selectedItem, which is that same value.
      setUserCapital(attrBean.selectedItem);
      if (loginUserName.isEmpty()) {
        setLoginUser(attrBean.title, attrBean.isExpanded);
      } else {
        setLoginUser(loginUserName, loggedIn);
      }
      if (userNames.isEmpty()) {
        userNames = attrBean.menuItems;
      }
      populateUserItems(inflater);
      // isLoggedIn here holds the user list visibility saved in onSaveInstanceState, not the login
      // state.
      userItemHolder.setVisibility(attrBean.isLoggedIn ? View.VISIBLE : View.GONE);
      settingsOpened = attrBean.isVisible;
    } else {
      // An empty term makes setUserCapital show whatever attrBean.selectedItem currently holds.
      setUserCapital("");
      setLoginUser(loginUserName, loggedIn);
      populateUserItems(inflater);
      userItemHolder.setVisibility(View.GONE);
    }
    // Views are bound and listeners installed at this point, so a deferred loadUserInfo can touch
    // them.
    viewCreated = true;
    if (pendingRefresh) {
      pendingRefresh = false;
      loadUserInfo();
    }
    return view;
  }

  /**
   * Pulls the current state from the PttClientHelper singleton and returns quietly when there is
   * no client; it writes to bound views, so it must run after onCreateView, which is why callers
   * use pendingRefresh before that.
   */
  final void loadUserInfo() {
    final PttClientHelper pttClientHelper = PttClientHelper.getInstance();
    final TerminalSession client = pttClientHelper.getClient();
    if (client == null)  return;
    setUserCapital(client.getOutput());
    setLoginUser(client.getTitle(), client.isOpen());
    try {
      // On SQLException the error is logged and the previous userNames list is kept, so the rows
      // below are rebuilt from old data rather than cleared.
      userNames = PttSettings.getInstance().getDatabaseHelper(getActivity()).getUserService().getUsernameList();
    } catch (SQLException e) {
      Logger.error(e, "Failed to get username list.");
    }
    populateUserItems(getLayoutInflater());
  }

  /**
   * A non-empty term is shown and stored; an empty one reshows the stored term. For example, after
   * setUserCapital("x"), setUserCapital("") shows the name for "x" again.
   */
  final void setUserCapital(@NonNull String term) {
    String server;
    if (term.isEmpty()) {
      server = attrBean.selectedItem;
    } else {
      server = term;
      attrBean.selectedItem = term;
    }
    mainMenuUserItemCapital.setText(ThemeResources.getAddressName(server));
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Copies live fields into attrBean just before parceling; selectedItem needs no copy because
    // setUserCapital keeps it current. userItemHolder must be bound here.
    attrBean.title = loginUserName;
    attrBean.isVisible = settingsOpened;
    attrBean.menuItems = userNames;
    attrBean.isExpanded = loggedIn;
    attrBean.isLoggedIn = (userItemHolder.getVisibility() == View.VISIBLE);
    savedInstanceState.putParcelable("SAVED_Main_Menu_ATTR_BEAN", attrBean);
    super.onSaveInstanceState(savedInstanceState);
  }

  final void setLoginUser(String username, boolean login) {
    loginUserName = username;
    currentLoginUser.setText(username);
    // Full opacity marks a logged-in user and half opacity a logged-out one; the flag is stored
    // for saving.
    if (login) {
      mainMenuUserItem.setAlpha(1.0f);
    } else {
      mainMenuUserItem.setAlpha(0.5f);
    }
    loggedIn = login;
  }

  final void populateUserItems(LayoutInflater inflater) {
    // All existing rows are removed first, so repeated calls rebuild the list instead of appending
    // duplicates.
    final int currentItemHolderLen = userItemHolder.getChildCount();
    if (currentItemHolderLen > 0) {
      userItemHolder.removeViews(0, currentItemHolderLen);
    }
    for (final String userName : userNames) {
      // Inflated with a null root, so each row is built without a parent's layout params before
      // being added below.
      View itemView = inflater.inflate(R.layout.menu_user_item, null);
      // The capital is the first two characters lowercased with the first letter upper-cased:
      // "alice" gives "al" then "Al"; a one-letter "B" gives "b" then "B".
      String namecap = org.apache.commons.lang3.StringUtils.capitalize(org.apache.commons.lang3.StringUtils.left(userName, 2).toLowerCase());

      TextView userItemCapital = itemView.findViewById(R.id.userItemCapital);
      LabelView userItem = itemView.findViewById(R.id.userItemName);

      userItemCapital.setText(namecap);
      userItem.setText(userName);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isListenerMissing()) return;
          listener.onUserItemClick(userName);
        }
      });
      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          if (isListenerMissing()) return true;
          listener.onUserItemLongClick(userName);
          return true;
        }
      });
      // Each row is inserted at index 0, so rows appear in reverse list order: ["a", "b", "c"]
      // shows c, b, a from top.
      userItemHolder.addView(itemView, 0);
    }
  }

  final void updatePiModeDesc(Context context, int count) {
    // The count is stored before the null check so a call made while no view is bound is not lost;
    // onCreateView reapplies it.
    piModeCount = count; // store for viewCreated
    if (mainMenuPiModeDesc == null) return;
    // The string resource is formatted with the count as its argument.
    mainMenuPiModeDesc.setText(
            context.getResources().getString(R.string.text_pi_mode_desc, count));
  }

  /**
   * Returns true when no listener is set, and every handler then does nothing. The toast is shown
   * only when ToastThrottle allows this key.
   */
  final boolean isListenerMissing() {
    if (listener != null) return false;
    // Every handler passes the same key, so taps on different items share one throttle entry for
    // the toast.
    if (ToastThrottle.tryAcquire("MainMenuFragment.nullCallback")) {
      Toast.makeText(getActivity(), "咦？ 點擊後要做什麼？ 忘光光了！", Toast.LENGTH_SHORT).show();
    }
    return true;
  }

  // define UserListState memory
  public final static class UserListState {
    String loginUserName = "";
    List<String> userNames = new ArrayList<>();

    /**
     * The constructor is package-private, so only classes in this package create instances.
     */
    UserListState() {}
  }

  /**
   * Callbacks for the menu: each menu key has a click and long-click pair, rewards and settings
   * also have both, user rows pass the tapped name, and pi mode, logout, about, articles, article
   * content and archive have a click only.
   */
  public interface MenuActionListener {
    void onFavClick();
    void onFavLongClick();
    void onHotClick();
    void onHotLongClick();
    void onCateClick();
    void onCateLongClick();
    void onHotTopicClick();
    void onHotTopicLongClick();
    void onSubsTopicClick();
    void onSubsTopicLongClick();
    void onNewTopicClick();
    void onNewTopicLongClick();
    void onRecClick();
    void onRecLongClick();
    void onTopClick();
    void onTopLongClick();
    void onMailClick();
    void onMailLongClick();
    void onPeopleClick();
    void onPeopleLongClick();
    void onWaterClick();
    void onWaterLongClick();
    void onPiModeClick();
    void onRewardsClick();
    void onRewardsLongClick();
    void onSettingsClick();
    void onSettingsLongClick();
    void onUserItemClick(String username);
    void onUserItemLongClick(String username);
    void onLogoutClick();
    void onAboutClick();
    void onArticlesClick();
    void onArticleContentClick();
    void onArchiveClick();
  }
}
