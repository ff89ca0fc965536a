package com.allerel.ptt.model.telnet.controller;

import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.CategoryParser;
import com.allerel.ptt.model.telnet.TelnetHandler;

public class ScreenDispatcher implements TelnetHandler {

    protected static final String registerPromptHighlight = "或以 new 註冊: " + ESCAPE + "[30;47m";
    protected static final String registerPromptPlain = "或以 new 註冊: " + ESCAPE + "[7m";
    private static final String enterPasswordPrompt = "[m請輸入您的密碼:" + ESCAPE + "[22;17H";
    private static final String enterPasswordPromptClear = "[m請輸入您的密碼:" + ESCAPE + "[K" + ESCAPE + "[22;17H";
    /**
     * REPLACE_ACCOUNT_NAME_HERE is substituted with userId before matching. Without that, these
     * templates never occur in a screen.
     */
    private static final String accountNamePrompt = "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[22;17H";
    private static final String accountNamePromptClear = "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[K" + ESCAPE + "[22;17H";
    /**
     * This differs from accountNamePrompt only in the final cursor column, 1 instead of 17.
     */
    private static final String accountNamePromptAlt = "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[22;1H";
    private static final String wrongPasswordMessage = "[m密碼不對喔！請檢查帳號及密碼大小寫有無輸入錯誤。" + ESCAPE + "[21;45H";
    private static final String continueKeyPrompt = ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String explainOption = ESCAPE + "[30m說明";
    private static final String leaveLabel = ESCAPE + "[30m離開";
    private static final String bottomLineCursor = ESCAPE + "[24;80H";
    private static final String callerOpenLabel = "[呼叫器]" + ESCAPE + "[31m打開";
    private static final String callerUnplugLabel = "[呼叫器]" + ESCAPE + "[31m拔掉";
    private static final String callerBlockLabel = "[呼叫器]" + ESCAPE + "[31m防水";
    private static final String callerFriendLabel = "[呼叫器]" + ESCAPE + "[31m好友";
    private static final String callerCloseLabel = "[呼叫器]" + ESCAPE + "[31m關閉";
    private static final String replyLabelThird = ESCAPE + "[30m回信";
    private static final String forwardLabel = ESCAPE + "[30m站內轉寄";
    private static final String deleteLabel = ESCAPE + "[30m刪信";
    private static final String sendNewMailLabel = ESCAPE + "[30m寄發新信";
    private static final String blankLine = BELL;
    private static final String callPromptMessage = ESCAPE + "[0;1;37;45m呼叫、呼叫，聽到請回答";
    private static final String callPromptMessageAlt = ESCAPE + "[0;1;37;45m 呼叫、呼叫，聽到請回答";
    private static final String cursorPos24_80Alt = ESCAPE + "[24;80H";
    private static final String articleListLabel = ESCAPE + "[30m文章列表";
    private static final String categoryOption = ESCAPE + "[30m分類";
    private static final String hotLabel = ESCAPE + "[30m熱門";
    private static final String favoriteOption = ESCAPE + "[30m我的最愛";
    private static final String inboxLabel = ESCAPE + "[30m信箱";
    private static final String userListLabel = ESCAPE + "[30m使用者名單";
    private static final String blankLineAlt = BELL;
    private static final String cursorPos24_1 = ESCAPE + "[24;1H";
    private static final String starLabel = ESCAPE + "[1;33;46m★";
    private static final String highlightBar = ESCAPE + "[0;1;37;45m";
    private static final String highlightNormalStyleAlt = ESCAPE + "[30;47m";
    /**
     * This is five BELL characters in a row, searched for in the first 50 characters.
     */
    private static final String fiveBlankLines = BELL + BELL + BELL + BELL + BELL;
    /**
     * This is six BACKSPACE characters. They must appear, together with the captcha text, in the
     * last 100 characters of a screen.
     */
    private static final String captchaMarker = BACKSPACE + BACKSPACE + BACKSPACE
            + BACKSPACE + BACKSPACE + BACKSPACE;

    protected String userId = null;
    protected AnsiScreen screen = new AnsiScreen();
    protected int state = 0;
    protected int colIndex = 0;
    protected boolean interceptingScreens = false;
    protected boolean accountSuspended = false;
    protected int encoding = 13;
    private int failCount = 0;
    protected CommandBean command = currentCommand.clone();
    protected boolean connected = false;
    protected boolean isPrompted = false;
    protected boolean dirty = false;
    private boolean cleaningFlag = false;
    protected boolean aborted = false;
    /**
     * This stays -1 until a screen is first routed as 92 from another page.
     */
    private int lastInterruptCode = -1;
    private String boardName = "";
    protected ForceInterruptController forceInterruptController;
    private FavoritePageController favoritePageController;
    private HotPageController hotPageController;
    private CategoryPageController categoryPageController;
    private MailPageController mailPageController;
    private QueryBoardController queryBoardController;

    /**
     * Matches the received screen against the known login prompts, notices and page layouts,
     * and hands it to the matching controller. Returns whether the screen was handled.
     */
    protected final boolean processScreen(String screenData) {

        // The controller name is read once. Changes made to the command during dispatch do not
        // affect this screen's routing.
        String controller = command.getController();
        boolean handled = false;

        // State 5 means the main menu was reached. Below it, the screen drives the steps. State 0
        // moves to 1 once the account is sent, and 1 moves to 2 once the password is sent. From 2,
        // the duplicate-login answer gives 3. From 2, 3 or 73, the continue-key prompt gives 4.
        if (state != 5) {
            // Login sequence and the notices shown before the main menu
            switch (state) {
                case 0:
                    if (state == 0) {
                        if (screenData.contains(registerPromptHighlight)
                                || screenData.contains(registerPromptPlain)) {
                            // When already connected, this is a re-login. A status line and code
                            // 90005 go out before the account name. In both paths the screen is
                            // fed before anything is sent.
                            if (connected) {
                                state = 1;
                                feedScreenData(screenData, -1);
                                sendLine("重新輸入帳號");
                                sendToMainHandler(90005);
                                sendUserId();
                            } else {
                                state = 1;
                                feedScreenData(screenData, -1);
                                sendUserId();
                            }
                            handled = true;
                        }
                    }
                    break;
                case 1:
                    if (screenData.contains(enterPasswordPrompt)
                            || screenData.contains(enterPasswordPromptClear)
                            || screenData.contains("[m請輸入您的密碼:")
                            || screenData.contains(org.apache.commons.lang3.StringUtils.replace(accountNamePrompt, "REPLACE_ACCOUNT_NAME_HERE", userId, -1))
                            || screenData.contains(org.apache.commons.lang3.StringUtils.replace(accountNamePromptClear, "REPLACE_ACCOUNT_NAME_HERE", userId, -1))
                            || screenData.contains(org.apache.commons.lang3.StringUtils.replace(accountNamePromptAlt, "REPLACE_ACCOUNT_NAME_HERE", userId, -1))) {
                        // The two paths order their messages differently. When connected, the
                        // status line and code 90005 precede the password. On first login, the
                        // status line follows it.
                        if (connected) {
                            state = 2;
                            feedScreenData(screenData, -1);
                            sendLine("重新輸入密碼");
                            sendToMainHandler(90005);
                            sendPassword();
                        } else {
                            state = 2;
                            feedScreenData(screenData, -1);
                            sendPassword();
                            sendLine("等待風起");
                        }
                        handled = true;
                    }
                    break;
                default:
                    if (state == 2) {
                        if (screenData.contains(wrongPasswordMessage)
                                || screenData.contains("[m密碼不對或無此帳號。請檢查大小寫及有無輸入錯誤。")) {
                            // No branch in this method matches state 90009, so only
                            // handleOverloadOrReconnect can still act until state changes.
                            // failCount counts only failures while not connected.
                            state = 90009;
                            feedScreenData(screenData, 0);
                            if (connected) {
                                sendToBroadcastHandler(90010);
                            } else {
                                sendToMainHandler(90009);
                                failCount += 1;
                                // On the second failure in a row, the counter and state go back to
                                // 0 and the connection is dropped. For example, the first failure
                                // leaves failCount 1 and state 90009; the second resets both to 0
                                // and calls disconnect.
                                if (failCount >= 2) {
                                    failCount = 0;
                                    state = 0;
                                    isPrompted = true;
                                    disconnect();
                                }
                            }
                            handled = true;
                        }
                    }
                    // Each check below runs only if nothing earlier matched, so at most one fires
                    // per screen. The order is the precedence: the wrong-password check wins over
                    // every notice.
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("使用者條款已經更新, 請重新檢視")
                                        && screenData.contains("[按任意鍵繼續]")) {
                                    feedScreenData(screenData, -1);
                                    // The terms notice is answered with Enter, LEFT, then y.
                                    sendCommandWithPrefix("\r\n" + LEFT + "y\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("您要刪除以上錯誤嘗試的記錄嗎? [Y/n]")) {
                                    feedScreenData(screenData, -1);
                                    // The offer to delete the failed-attempt log is declined.
                                    sendCommandWithPrefix("n\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        if (state == 2) {
                            if (screenData.contains("[m您想刪除其他重複登入的連線嗎？[Y/n]")) {
                                if (connected) {
                                    state = 3;
                                    feedScreenData(screenData, -1);
                                    sendLine("重複登入處理");
                                    sendToBroadcastHandler(3);
                                } else {
                                    state = 3;
                                    feedScreenData(screenData, -1);
                                    sendToBroadcastHandler(3);
                                    sendLine("重複登入處理");
                                }
                                handled = true;
                            }
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains(continueKeyPrompt)) {
                                    state = 4;
                                    feedScreenData(screenData, -1);
                                    // The welcome status is shown only on first login, not on a
                                    // re-login.
                                    if (!connected) {
                                        setStatusMessage("已連線", "歡迎回來 " + userId);
                                    }
                                    sendCommandWithPrefix("\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        // This check runs for every state that reaches the default branch,
                        // including 90009.
                        handled = handleOverloadOrReconnect(screenData);
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("編輯器自動復原")) {
                                    if (screenData.contains("您有一篇文章尚未完成")) {
                                        if (screenData.contains("(S)寫入暫存檔")) {
                                            if (screenData.contains("(Q)算了")) {
                                                if (screenData.contains("以下為未完成的文章部份內容")) {
                                                    feedScreenData(screenData, -1);
                                                    sendToMainHandler(14);
                                                    handled = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("前次註冊單審查失敗")) {
                                    if (screenData.contains("請重新申請並照上面指示正確填寫註冊單")) {
                                        if (screenData.contains("如有任何問題或需要與站務人員聯絡請按 r 回信")) {
                                            if (screenData.contains("請輸入 y 繼續或輸入 r 回信給站務")) {
                                                feedScreenData(screenData, -1);
                                                sendCommandWithPrefix("y\r\n", -1);
                                                handled = true;
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Only the last 100 characters are searched. A notice earlier in a
                                // long screen does not match here, and shorter screens are
                                // searched whole.
                                String str = org.apache.commons.lang3.StringUtils.right(screenData, 100);
                                if (str.contains("◆")
                                        && str.contains("您的註冊申請單尚在處理中")
                                        && str.contains("[按任意鍵繼續]")) {
                                    feedScreenData(screenData, -1);
                                    sendCommandWithPrefix("\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // The registration form question must appear within the last 70
                                // characters. It is answered with Enter.
                                if (org.apache.commons.lang3.StringUtils.right(screenData, 70).contains("您確定要填寫註冊單嗎(Y/N)？[N]")) {
                                    feedScreenData(screenData, -1);
                                    sendCommandWithPrefix("\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("◆")) {
                                    if (screenData.contains("您不被允許使用認證碼認證。請填寫註冊申請單")) {
                                        if (screenData.contains("[按任意鍵繼續]")) {
                                            feedScreenData(screenData, -1);
                                            sendCommandWithPrefix("\r\n", -1);
                                            handled = true;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("EMail認證")) {
                                    if (screenData.contains("請輸入您的認證碼")) {
                                        if (screenData.contains("您的認證碼")) {
                                            feedScreenData(screenData, -1);
                                            sendCommandWithPrefix("\r\n", -1);
                                            handled = true;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                String str = org.apache.commons.lang3.StringUtils.right(screenData, 150);
                                if (str.contains("瀏覽") && str.contains("目前顯示")
                                        && str.contains(explainOption) && str.contains(leaveLabel)) {
                                    feedScreenData(screenData, -1);
                                    // Eleven LEFT keys are sent in one command to leave the
                                    // viewer.
                                    sendCommandWithPrefix(LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT, -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // The suspension title and text must lie within the first 200
                                // characters.
                                String str = org.apache.commons.lang3.StringUtils.left(screenData, 200);
                                String str2 = org.apache.commons.lang3.StringUtils.right(screenData, 8);
                                if (str.contains("停權通知")) {
                                    if (str.contains("抱歉，你的帳號已被停權")) {
                                        // bottomLineCursor is ESCAPE plus "[24;80H", exactly 8
                                        // characters, so the right 8 characters must be that
                                        // sequence. In other words, the screen must end with the
                                        // cursor parked at row 24, column 80. Any trailing byte
                                        // after it defeats the match.
                                        if (str2.equals(bottomLineCursor)) {
                                            accountSuspended = true;
                                            feedScreenData(screenData, -1);
                                            sendCommandWithPrefix(LEFT, -1);
                                            handled = true;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                String str = org.apache.commons.lang3.StringUtils.right(screenData, 170);
                                // Either the continue prompt or a final cursor at 24;80 counts as
                                // the end of the over-limit notice.
                                if (str.contains("◆")
                                        && str.contains("您保存信件數目")
                                        && str.contains("超出上限")
                                        && str.contains("請整理")
                                        && (str.contains("[按任意鍵繼續]") || str.contains(cursorPos24_80Alt))) {
                                    feedScreenData(screenData, -1);
                                    sendToMainHandler(78);
                                    // Code 78 goes to the main handler before three LEFT keys
                                    // leave the notice.
                                    sendCommandWithPrefix(LEFT + LEFT + LEFT, -1);
                                    handled = true;
                                } else if (str.contains(replyLabelThird)
                                        && str.contains(forwardLabel)
                                        && str.contains(deleteLabel)
                                        && str.contains(sendNewMailLabel)) {
                                    feedScreenData(screenData, -1);
                                    sendCommandWithPrefix(LEFT, -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                String str = org.apache.commons.lang3.StringUtils.right(screenData, 100);
                                if (str.contains("找到")
                                        && str.contains("新看板")
                                        && str.contains("確定要加入我的最愛嗎")) {
                                    // "找到" is two characters, hence the offset of 2. For a tail
                                    // containing "找到 3 個新看板", boardName becomes "3". Both markers
                                    // are located by their first occurrence. If "個新看板" is absent
                                    // or comes before "找到", boardName keeps its previous value.
                                    int ibegin = str.indexOf("找到");
                                    int iend = str.indexOf("個新看板");
                                    // "個新看板" cannot start inside "找到", so passing this check keeps
                                    // ibegin + 2 at or below iend for substring.
                                    if (ibegin != -1 && iend != -1 && iend > ibegin) {
                                        this.boardName = str.substring(ibegin + 2, iend).trim();
                                    }
                                    feedScreenData(screenData, -1);
                                    sendToBroadcastHandler(144);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        if (state == 4) {
                            // In state 4, an announcement is recognised by a final cursor at row
                            // 15 or 16, column 21 or 22, or by a pager status label in the last 30
                            // characters.
                            String str1 = org.apache.commons.lang3.StringUtils.right(screenData, 8);
                            String str2 = org.apache.commons.lang3.StringUtils.right(screenData, 30);
                            if (str1.equals(ESCAPE + "[16;22H")
                                    || str1.equals(ESCAPE + "[16;21H")) {
                                handleAnnouncementScreen(screenData);
                                handled = true;
                                // This break leaves the enclosing switch on state, not just the
                                // if. handled is already true, so every later check in this method
                                // is skipped for the screen.
                                break;
                            }
                            if (str1.equals(ESCAPE + "[15;22H")
                                    || str1.equals(ESCAPE + "[15;21H")) {
                                handleAnnouncementScreen(screenData);
                                handled = true;
                                break;
                            }
                            if (str2.contains(callerOpenLabel)
                                    || str2.contains(callerUnplugLabel)
                                    || str2.contains(callerBlockLabel)
                                    || str2.contains(callerFriendLabel)
                                    || str2.contains(callerCloseLabel)) {
                                handleAnnouncementScreen(screenData);
                                handled = true;
                                break;
                            }
                        }
                    }
                    break;
            }
        } else {
            // Logged in: the controller of the current command handles the screen
            switch (controller) {
                case "ForceInterruptController":
                    handled = forceInterruptController.handle(screenData, colIndex);
                    break;
                case "FavoritePageController":
                    handled = favoritePageController.handle(screenData, colIndex);
                    break;
                case "HotPageController":
                    handled = hotPageController.handle(screenData, colIndex);
                    break;
                case "CategoryPageController":
                    handled = categoryPageController.handle(screenData, colIndex);
                    break;
                case "MailPageController":
                    handled = mailPageController.handle(screenData, colIndex);
                    break;
                case "QueryBoardController":
                    handled = queryBoardController.handle(screenData, colIndex);
                    break;
                case "BoardOperationController":
                    handled = boardOperationController.handle(screenData, colIndex);
                    break;
                case "ArticlesPageController":
                    handled = articlesPageController.handle(screenData, colIndex);
                    break;
                case "PostArticlePageController":
                    handled = postArticlePageController.handle(screenData, colIndex);
                    break;
                case "ContentPageController":
                    handled = contentPageController.handle(screenData, colIndex);
                    break;
                case "UserQueryController":
                    handled = userQueryController.handle(screenData, colIndex);
                    break;
                case "SendMailController":
                    handled = sendMailController.handle(screenData, colIndex);
                    break;
                case "ArchivePageController":
                    handled = archivePageController.handle(screenData, colIndex);
                    break;
                case "LotteryPageController":
                    handled = lotteryPageController.handle(screenData, colIndex);
                    break;
                case "CaptchaPageController":
                    handled = captchaPageController.handle(screenData, colIndex);
                    break;
                case "QuoteController":
                    handled = quoteController.handle(screenData, colIndex);
                    break;
                case "EditArticleController":
                    handled = editArticleController.handle(screenData, colIndex);
                    break;
                case "WaterPoloPageController":
                    handled = waterPoloPageController.handle(screenData, colIndex);
                    break;
                case "EditSignatureController":
                    handled = editSignatureController.handle(screenData, colIndex);
                    break;
            }
            // Look for the new-mail notice in the top line
            checkNewMail:
            if (handled && !cleaningFlag) {
                switch (colIndex) {
                    case 11800001:
                    case 12100001:
                    case 12600001:
                        break checkNewMail;
                }
                // Start columns 34 to 37 of the top row are tried. A match needs background colour
                // 1 at the start column and the text "你有新信件" across the cells from i to i + 8.
                for (int i = 34; i < 38; i++) {
                    if (screen.fonts[0][i].getBackgroundColor() == 1) {
                        String newStr = AnsiScreen.joinRange(screen.chars[0], i, i + 8).trim();
                        if (newStr.equals("你有新信件")) {
                            cleaningFlag = true;
                            sendToServiceHandler(79);
                        }
                    }
                }
            }
        }
        if (!handled) {
            // The menu is only acted on when connected, which ends a re-login. It returns to state
            // 5 and clears connected.
            if (colIndex == 91) {
                String str = org.apache.commons.lang3.StringUtils.right(screenData, 150);
                if (str.contains("快速切換")
                        && str.contains(articleListLabel)
                        && str.contains(categoryOption)
                        && str.contains(hotLabel)
                        && str.contains(favoriteOption)
                        && str.contains(inboxLabel)
                        && str.contains(userListLabel)) {
                    if (connected) {
                        state = 5;
                        aborted = true;
                        connected = false;
                        // A recognised main menu clears the failure count, so only consecutive
                        // wrong passwords reach the disconnect threshold.
                        failCount = 0;
                        feedScreenData(screenData, -1);
                        sendToBroadcastHandler(90006);
                        handled = true;
                    }
                }
            }
        }
        if (!handled) {
            if (colIndex == 96) {
                if (screenData.contains("分類看板")
                        && screenData.contains("市民廣場")
                        && screenData.contains("臺灣大學")
                        && screenData.contains("政治大學")
                        && screenData.contains("青蘋果樹")
                        && screenData.contains("活動中心")
                        && screenData.contains("視聽劇場")
                        && screenData.contains("戰略高手")
                        && screenData.contains("卡漫夢工廠")
                        && screenData.contains("生活娛樂館")
                        && screenData.contains("國家研究院")
                        && screenData.contains("國家體育場")
                        && screenData.contains("即時熱門看板")) {
                    if (connected) {
                        state = 5;
                        aborted = true;
                        connected = false;
                        failCount = 0;
                        feedScreenData(screenData, -1);
                        // The hot board number is read from screen.chars, so feedScreenData must
                        // run first to load this screen.
                        encoding = CategoryParser.findHotBoardNumber(screen.chars);
                        sendToBroadcastHandler(90006);
                        handled = true;
                    }
                }
            }
        }
        if (!handled) {
            switch (state) {
                case 5:
                    /* fallthrough */
                case 4:
                    // A call message needs a BELL within the first 10 characters and the call
                    // prompt within the last 120. The two prompt forms differ by one leading
                    // space.
                    String str1 = org.apache.commons.lang3.StringUtils.left(screenData, 10);
                    String str2 = org.apache.commons.lang3.StringUtils.right(screenData, 120);
                    if (str1.contains(blankLine)) {
                        if (str2.contains(callPromptMessage) || str2.contains(callPromptMessageAlt)) {
                            flushPendingInterrupt();
                            // colIndex is copied before feedScreenData is called with 89. The
                            // interrupt therefore receives the value from before that call.
                            int col = colIndex;
                            feedScreenData(screenData, 89);
                            forceInterruptController.interrupt(col);
                            sendToServiceHandler(75);
                            handled = true;
                        }
                    }
                    break;
            }
        }
        if (!handled) {
            if (state == 5) {
                String str = org.apache.commons.lang3.StringUtils.right(screenData, 100);
                if (str.contains("輸入圖樣顯示的 6 個英文字母") && str.contains(captchaMarker)) {
                    // This is decided before feedScreenData is called with 94, so the choice of
                    // 100052 or 100022 depends on the page that was showing.
                    boolean isWaterPolo = colIndex == 15800001;
                    feedScreenData(screenData, 94);
                    flushPendingInterrupt();
                    if (isWaterPolo) {
                        sendToMainHandler(100052);
                    } else {
                        sendToMainHandler(100022);
                    }
                    handled = true;
                }
            }
        }
        if (!handled) {
            if (state == 5) {
                String str1 = org.apache.commons.lang3.StringUtils.left(screenData, 50);
                // Both branches feed the screen as 93 and flush the pending interrupt. Five BELLs
                // within the first 50 characters match for any colIndex.
                if ((colIndex == 93 && str1.contains(fiveBlankLines))
                        || (str1.startsWith(BELL) && str1.contains(highlightNormalStyleAlt))
                        || (str1.startsWith(highlightNormalStyleAlt) && screenData.length() < 20)) {
                    feedScreenData(screenData, 93);
                    flushPendingInterrupt();
                    handled = true;
                } else if (str1.contains(fiveBlankLines)) {
                    feedScreenData(screenData, 93);
                    flushPendingInterrupt();
                    handled = true;
                }
            }
        }
        if (!handled) {
            if (interceptingScreens) {
                int len = screenData.length();
                // ESCAPE plus "[4;2H" is 6 characters, hence the 6-character tail. Screens shorter
                // than 6 give an empty tail, which matches neither sequence.
                String str_ = len >= 6 ? screenData.substring(len - 6) : "";
                // ESCAPE plus "[16;22H" is 8 characters, so the tail comparisons below are exact
                // matches on the final cursor move.
                String str1 = org.apache.commons.lang3.StringUtils.right(screenData, 8);
                String str2 = org.apache.commons.lang3.StringUtils.right(screenData, 30);
                // A screen that is exactly one BELL ends interception. It also clears dirty, so
                // the checks below may run for later screens.
                if (screenData.equals(BELL)) {
                    onInterceptFinished();
                    dirty = false;
                    interceptingScreens = false;
                    handled = true;
                } else if (str_.equals(ESCAPE + "[4;2H")
                        || str_.equals(ESCAPE + "[4;1H")) {
                    feedScreenData(screenData, -1);
                    handled = true;
                } else if (str1.equals(ESCAPE + "[16;22H")
                        || str1.equals(ESCAPE + "[16;21H")) {
                    feedScreenData(screenData, -1);
                    handled = true;
                } else if (str1.equals(ESCAPE + "[15;22H")
                        || str1.equals(ESCAPE + "[15;21H")) {
                    feedScreenData(screenData, -1);
                    handled = true;
                } else if (str2.contains(callerOpenLabel)
                        || str2.contains(callerUnplugLabel)
                        || str2.contains(callerBlockLabel)
                        || str2.contains(callerFriendLabel)
                        || str2.contains(callerCloseLabel)) {
                    feedScreenData(screenData, -1);
                    handled = true;
                }
            }
        }
        // This runs when the screen was handled, when nothing is pending (dirty is false), or when
        // colIndex is already 92.
        if (handled || !dirty || colIndex == 92) {
            if (state == 5 || state == 4) {
                if (!handled) {
                    String str1 = org.apache.commons.lang3.StringUtils.right(screenData, 150);
                    if (str1.contains(blankLineAlt) && str1.contains(cursorPos24_1)) {
                        int col = colIndex;
                        if (col != 92) {
                            // The last non-92 value is kept. Repeated detections while already at
                            // 92 do not overwrite the page that was showing before.
                            lastInterruptCode = col;
                        }
                        feedScreenData(screenData, 92);
                        sendToArticlesHandler(NUL);
                        sendToServiceHandler(100042);
                    } else if (str1.contains(blankLineAlt) && str1.contains(starLabel) && str1.contains(highlightBar)) {
                        int col = colIndex;
                        if (col != 92) {
                            lastInterruptCode = col;
                        }
                        feedScreenData(screenData, 92);
                        sendToArticlesHandler(NUL);
                        sendToServiceHandler(100042);
                    } else if (screenData.equals(BELL) && colIndex == 92) {
                        feedScreenData(screenData, 92);
                        sendToArticlesHandler(NUL);
                        sendToServiceHandler(100042);
                    }
                } else {
                    // A star in the bottom line followed by a word marks a prompt to answer
                    String[][] chars = screen.chars;
                    // Row index 23 is the 24th row. This requires screen.chars to have at least 24
                    // rows and the last row to have at least 15 cells.
                    String first = chars[23][0];
                    String word = AnsiScreen.joinRange(chars[23], 2, 14);
                    // A star in column 0 followed by a word in columns 2 to 14 of the last row
                    // triggers the same hand-off as above.
                    if (first.equals("★") && TextPatterns.isWord(word)) {
                        int col = colIndex;
                        if (col != 92) {
                            lastInterruptCode = col;
                        }
                        feedScreenData(screenData, 92);
                        sendToArticlesHandler(NUL);
                        sendToServiceHandler(100042);
                    }
                }
            }
        }
        return handled;
    }

}
