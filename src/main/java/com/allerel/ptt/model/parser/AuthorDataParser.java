/*
 * Reads a user profile screen. Row 1 gives the id and nickname, and rows 2 to 5 give paired fields
 * from fixed columns 12–39 and 52–79. Rows 6 to 22 are passed through AnsiScreen.markLinks and
 * turned into a SpannableString card with the given colour set.
 */
package com.allerel.ptt.model.parser;

import android.text.SpannableString;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.AuthorDataBean;

/**
 * Parse author data.
 */
public final class AuthorDataParser {

    public static AuthorDataBean parseAuthorData(AnsiColorSetBean colorSetBean,
                                                 String[][] ansi,
                                                 AnsiFont[][] ansiFonts) {
        int mx = ansi[1].length;
        int idLeft = -1;
        int idRight = -1;
        int nickLeft = -1;

        // The first "》" fixes where the id starts. A "《" after it fixes where the id ends, with
        // later ones overwriting that end. A "》" after the id end fixes where the nickname starts.
        // Example: "》" at 10, "《" at 20 and "》" at 40 give an id from 11 to 19 and a nickname from
        // 41.
        for (int i = 0; i < mx; i++) {
            String flag = ansi[1][i];
            if (flag.equals("《")) {
                if (idLeft != -1) {
                    idRight = i - 1;
                }
            }
            if (flag.equals("》")) {
                if (idLeft == -1) {
                    idLeft = i + 1;
                } else if (idRight != -1) {
                    nickLeft = i + 1;
                }
            }
        }

        // case 1: default
        if (idLeft == -1 || idRight == -1) {
            // If either id bound was not found, both fall back to columns 12 to 39, and the
            // nickname start falls back to column 52 below.
            idLeft = 12;
            idRight = 39;
        }

        // case 1: default
        if (nickLeft == -1) {
            nickLeft = 52;
        }

        // -----------------------------------------------
        String id = AnsiScreen.joinRange(ansi[1], idLeft, idRight).trim();
        String nickName = AnsiScreen.joinRange(ansi[1], nickLeft, 79).trim();

        String loginTimes = AnsiScreen.joinRange(ansi[2], 12, 39).trim();
        String posts = AnsiScreen.joinRange(ansi[2], 52, 79).trim();

        String lastlogin = AnsiScreen.joinRange(ansi[3], 12, 39).trim();
        String mails = AnsiScreen.joinRange(ansi[3], 52, 79).trim();

        String lastHost = AnsiScreen.joinRange(ansi[4], 12, 39).trim();
        String userData = AnsiScreen.joinRange(ansi[4], 52, 79).trim();

        String verified = AnsiScreen.joinRange(ansi[5], 12, 39).trim();
        String signature = AnsiScreen.joinRange(ansi[5], 52, 79).trim();

        // The font of row 2, column 12 supplies the colour reported for the login-times field.
        AnsiFont logger = ansiFonts[2][12];

        // linkify.
        for (int i = 6; i <= 22; i++) {
            // markLinks is called on rows 6 to 22 before toSpannableRange converts the same range
            // of rows.
            AnsiScreen.markLinks(ansi[i], ansiFonts[i]);
        }

        SpannableString card = AnsiScreen.toSpannableRange(colorSetBean, ansi, ansiFonts, 6, 22, false);

        return AuthorDataBean.Builder.anAuthorDataBean()
                .withId(id)
                .withProperty(nickName)
                .withLoginTimes(loginTimes)
                .withPosts(posts)
                .withStatus(lastlogin)
                .withMails(mails)
                .withLastLogin(lastHost)
                .withIp(userData)
                .withGomoku(verified)
                .withChess(signature)
                .withLoginTimesColor(logger.getForegroundColor())
                .withCard(card)
                .build();
    }
}
