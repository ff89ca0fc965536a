/*
 * Reads favorite-board rows 3 to 22 into FavoriteBoardBeans, one bean per row whose leading text
 * passes the numeric test. A dashed rule at columns 10-22 gives a SEPARATOR bean, and that row is
 * not read further. Other rows are classified by the symbol at columns 28-29, then by emptiness,
 * then by the bracket-stripped text at 23-27; each also gets a description and a subscriber label.
 * The font grid supplies colors at columns 10 and 65, so it must match the screen's shape.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.enums.BoardType;
import com.allerel.ptt.model.handler.TextPatterns;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.allerel.ptt.model.logging.Logger;

import static com.allerel.ptt.model.bean.FavoriteBoardBean.Builder.aFavoriteBoardBean;

public final class FavoriteBoardParser extends BaseParser {

    public static List<FavoriteBoardBean> parseFavoriteBoards(final String[][] screen, final AnsiFont[][] font) {
        final List<FavoriteBoardBean> favoriteBoardBeans = new ArrayList<>(25);

        // Check every board entry
        for (int i = 3; i < 23; i++) {
            final String[] line = screen[i];
            final AnsiFont[] fontLine = font[i];
            // The text from columns 0-8, passed through TextPatterns.removeDigits, must be numeric
            // for the row to count as an entry.
            final String stringNumber = TextPatterns.removeDigits(joinRange(line, 0, 8));

            if (StringUtils.isNumeric(stringNumber)) {
                // This line refers to board entry
                final boolean isPointed = line[0].equals(">") || line[0].equals("●");
                final int serialNumber = Integer.parseInt(stringNumber);
                final String readMark = joinRange(line, 8, 9).trim();
                // Columns 8-9 are trimmed; empty means read, and any visible mark means unread.
                final boolean isRead = readMark.isEmpty();
                final String hoodTitle = joinRange(line, 10, 22).trim();

                if (hoodTitle.equals("------------")) {
                    // Separator of folder/board
                    final FavoriteBoardBean favoriteBoardBean = aFavoriteBoardBean()
                            .withSerialNumber(serialNumber)
                            .withFavoriteType(BoardType.SEPARATOR)
                            .withIsPointer(isPointed)
                            .build();
                    favoriteBoardBeans.add(favoriteBoardBean);
                    continue;
                }
                // isFavorite depends only on the foreground color of the column-10 font cell being
                // 16 or 6.
                final boolean isFavorite = fontLine[10].getForegroundColor() == 16 || fontLine[10].getForegroundColor() == 6;
                String boardTitle = joinRange(line, 23, 27).trim();
                final String boardType = joinRange(line, 28, 29).trim();
                final BoardType favoriteBoardType;

                if (boardType.equals("◎")) {
                    favoriteBoardType = BoardType.BOARD;
                } else if (boardType.equals("Σ") || boardType.equals("□")) {
                    favoriteBoardType = BoardType.FOLDER;
                } else if (boardType.equals("＠")) {
                    favoriteBoardType = BoardType.AT_MARKED;
                } else if (hoodTitle.isEmpty() && boardTitle.isEmpty()) {
                    favoriteBoardType = BoardType.DELETED;
                } else {
                    // An index error while stripping is rethrown with the full 80-column row text,
                    // so the failing layout shows in the message.
                    try {
                        boardTitle = TextPatterns.removeBrackets(boardTitle);
                    } catch (final StringIndexOutOfBoundsException exception) {
                        throw new StringIndexOutOfBoundsException("Parser failed, line = " + AnsiScreen.joinRange(line, 0, 79));
                    }

                    // The stripped text selects FORBIDDEN or HIDDEN. Anything else becomes
                    // UNRECOGNIZED and is logged, but the row is still added.
                    switch (boardTitle) {
                        case "禁入":
                            favoriteBoardType = BoardType.FORBIDDEN;
                            break;
                        case "隱板":
                            favoriteBoardType = BoardType.HIDDEN;
                            break;
                        default:
                            favoriteBoardType = BoardType.UNRECOGNIZED;
                            Logger.log("Unknown board type, line = " + AnsiScreen.joinRange(line, 0, 79));
                            break;
                    }
                }
                // Stripping with " " removes only space characters from the ends, unlike trim,
                // which removes all control characters.
                final String prettyBoardTitle = StringUtils.strip(joinRange(line, 30, 63), " ");
                final String boardSubscriber = joinRange(line, 64, 66).trim();
                // This color is stored on every bean, whether the count is numeric or not.
                final int subscriberColor = fontLine[65].getForegroundColor();
                final String prettySubscriberCount;

                // Labels that are not numeric, including empty ones, map to fixed text. For
                // example, "爆!" with color 12 gives "30,000+", and "爆!" with an unlisted color
                // gives "0". "HOT" always gives "100+", and "靜" is kept as is.
                if (!StringUtils.isNumeric(boardSubscriber)) {
                    switch (boardSubscriber) {
                        case "HOT":
                            prettySubscriberCount = "100+";
                            break;
                        case "爆!":
                            switch (subscriberColor) {
                                case 11:
                                    prettySubscriberCount = "2,000+";
                                    break;
                                case 12:
                                    prettySubscriberCount = "30,000+";
                                    break;
                                case 13:
                                    prettySubscriberCount = "60,000+";
                                    break;
                                case 14:
                                    prettySubscriberCount = "5,000+";
                                    break;
                                case 15:
                                    prettySubscriberCount = "100,000+";
                                    break;
                                case 16:
                                    prettySubscriberCount = "10,000+";
                                    break;
                                case 17:
                                    prettySubscriberCount = "1,000+";
                                    break;
                                default:
                                    prettySubscriberCount = "0";
                                    break;
                            }
                            break;
                        case "靜":
                            prettySubscriberCount = boardSubscriber;
                            break;
                        default:
                            prettySubscriberCount = "0";
                            break;
                    }
                } else {
                    // Numeric count is kept as is
                    prettySubscriberCount = boardSubscriber;
                }
                final FavoriteBoardBean favoriteBoardBean = aFavoriteBoardBean()
                        .withSerialNumber(serialNumber)
                        .withIsRead(isRead)
                        .withTitle(hoodTitle)
                        .withCategory(boardTitle)
                        .withDescription(prettyBoardTitle)
                        .withUsers(prettySubscriberCount)
                        .withUsersColor(subscriberColor)
                        .withIsFavorite(isFavorite)
                        .withIsPointer(isPointed)
                        .withFavoriteType(favoriteBoardType)
                        .build();

                // These setters run after build, so they replace the title and description that
                // were given to the builder. The description spans columns 10 to 79.
                if (favoriteBoardType == BoardType.DELETED) {
                    favoriteBoardBean.setTitle("已刪除看板");
                    favoriteBoardBean.setDescription(joinRange(line, 10, 79).trim());
                }
                favoriteBoardBeans.add(favoriteBoardBean);
            }
        }
        return favoriteBoardBeans;
    }
}
