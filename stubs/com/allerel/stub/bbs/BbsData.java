/*
 * Stand-in for the BBS that can't be reached here: the users, boards, articles with their pushes,
 * and mail that the stand-in server holds in memory, seeded from bbs-seed.txt beside this file.
 */
package com.allerel.stub.bbs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BbsData {

    public static final class User {
        final String id;
        final String password;
        final String nick;
        int logins;
        int posts;
        String lastLogin = "";
        String lastHost = "127.0.0.1";
        final List<String> favorites = new ArrayList<>();
        /** Ptt coins, which lottery tickets cost. */
        int coins = 1000;
        /** Boards marked all unread (V) and not read again (v) since. */
        final List<String> unread = new ArrayList<>();
        final List<Mail> mails = new ArrayList<>();
        final List<BbsSession> sessions = new ArrayList<>();
        /** Asked for a captcha at the first key after login, until one is answered. */
        boolean captcha;
        /** Boards opened since the last login, offered for the favourites at the next one. */
        final List<String> newBoards = new ArrayList<>();
        /** Signature files 1-9 (index 0 unused), each its lines. */
        final List<List<String>> signatures = new ArrayList<>();

        User(String id, String password, String nick) {
            this.id = id;
            this.password = password;
            this.nick = nick;
            for (int i = 0; i < 10; i++) {
                signatures.add(new ArrayList<>());
            }
        }
    }

    /** A folder of boards: a category of the class menu, or the hot list. */
    public static final class Category {
        final String name;
        final String desc;
        final List<Board> boards = new ArrayList<>();

        Category(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
    }

    public static final class Board {
        final String name;
        final String kind;
        final String desc;
        final String moderators;
        final List<Article> articles = new ArrayList<>();
        final Digest digest = new Digest(null, true);
        /** The board's lottery, when it holds one. */
        Lottery lottery;

        Board(String name, String kind, String desc, String moderators) {
            this.name = name;
            this.kind = kind;
            this.desc = desc;
            this.moderators = moderators;
        }

        List<Article> visible() {
            List<Article> list = new ArrayList<>();
            for (Article a : articles) {
                if (!a.deleted) {
                    list.add(a);
                }
            }
            return list;
        }
    }

    /** A board's lottery: the price of a ticket, the items to bet on, the tickets bought of each, its rules. */
    public static final class Lottery {
        final int price;
        final List<String> items = new ArrayList<>();
        final Map<String, int[]> bets = new LinkedHashMap<>();
        final List<String> rules = new ArrayList<>();

        Lottery(int price) {
            this.price = price;
        }

        int total() {
            int n = 0;
            for (int[] b : bets.values()) {
                for (int x : b) {
                    n += x;
                }
            }
            return n * price;
        }
    }

    /** An entry of a board's digest: its title, editor and date (and body) as an article's; a folder has items. */
    public static final class Digest {
        final Article article;
        final boolean folder;
        final List<Digest> items = new ArrayList<>();

        Digest(Article article, boolean folder) {
            this.article = article;
            this.folder = folder;
        }
    }

    public static final class Push {
        final char type;
        final String user;
        final String text;
        final String time;

        Push(char type, String user, String text, String time) {
            this.type = type;
            this.user = user;
            this.text = text;
            this.time = time;
        }
    }

    public static final class Article {
        final String aid;
        final String author;
        final String date;
        final String time;
        String title;
        final List<String> body = new ArrayList<>();
        final List<Push> pushes = new ArrayList<>();
        boolean deleted;

        Article(String aid, String author, String date, String time, String title) {
            this.aid = aid;
            this.author = author;
            this.date = date;
            this.time = time;
            this.title = title;
        }

        int score() {
            int n = 0;
            for (Push p : pushes) {
                n += p.type == '推' ? 1 : p.type == '噓' ? -1 : 0;
            }
            return n;
        }
    }

    public static final class Mail {
        final String from;
        final String title;
        final String date;
        final List<String> body = new ArrayList<>();
        boolean read;
        /** Set and cleared by m in the mailbox. */
        boolean marked;
        /** Set by the BBS's reply (r/y on the mail): its list shows r. */
        boolean replied;

        Mail(String from, String title, String date) {
            this.from = from;
            this.title = title;
            this.date = date;
        }
    }

    String siteName = "BBS";
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Board> boards = new LinkedHashMap<>();
    final List<Category> categories = new ArrayList<>();
    /** Forwards to internet addresses, which the stand-in keeps instead of sending, by address. */
    final Map<String, List<Mail>> outbox = new LinkedHashMap<>();
    private int aidCounter;

    /**
     * Reads the seed file. Lines: "site name", "user id password nick", "category name desc",
     * "board name category kind moderators desc", "fav user board", "article board author MM/DD title",
     * "push type user text [ip]", "digest board path folder|article editor MM/DD title" (path: the
     * folder it goes in, "z" for the top, "z-2" for the top's second entry), "mail to from MM/DD title",
     * "lottery board price item...", "captcha user", "newboard user board", and "| text" for a body line
     * of the article or mail (or rule of the lottery) above it. Fields are separated by tabs.
     */
    public static BbsData load(Path seed) throws IOException {
        BbsData data = new BbsData();
        List<String> body = null;
        Article article = null;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("|")) {
                body.add(line.length() > 2 ? line.substring(2) : "");
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "site":
                    data.siteName = f[1];
                    break;
                case "user":
                    data.users.put(f[1].toLowerCase(Locale.ROOT), new User(f[1], f[2], f[3]));
                    break;
                case "category":
                    data.categories.add(new Category(f[1], f[2]));
                    break;
                case "board": {
                    Board board = new Board(f[1], f[3], f[5], f[4]);
                    data.boards.put(f[1].toLowerCase(Locale.ROOT), board);
                    data.category(f[2]).boards.add(board);
                    break;
                }
                case "fav":
                    data.user(f[1]).favorites.add(data.board(f[2]).name);
                    break;
                case "article":
                    article = data.addArticle(data.board(f[1]), f[2], f[3], stamp(f[3]), f[4]);
                    body = article.body;
                    break;
                case "push":
                    article.pushes.add(new Push(f[1].charAt(0), f[2], f[3], (f.length > 4 ? f[4] + " " : "") + article.date + " 12:30"));
                    break;
                case "digest": {
                    Digest folder = data.board(f[1]).digest;
                    for (String n : f[2].substring(1).split("-")) {
                        folder = n.isEmpty() ? folder : folder.items.get(Integer.parseInt(n) - 1);
                    }
                    article = new Article("", f[4], f[5], stamp(f[5]), f[6]);
                    folder.items.add(new Digest(article, f[3].equals("folder")));
                    body = article.body;
                    break;
                }
                case "captcha":
                    data.user(f[1]).captcha = true;
                    break;
                case "newboard":
                    data.user(f[1]).newBoards.add(data.board(f[2]).name);
                    break;
                case "lottery": {
                    Lottery lottery = new Lottery(Integer.parseInt(f[2]));
                    lottery.items.addAll(Arrays.asList(f).subList(3, f.length));
                    data.board(f[1]).lottery = lottery;
                    body = lottery.rules;
                    break;
                }
                case "mail": {
                    Mail mail = new Mail(f[2], f[4], f[3]);
                    data.user(f[1]).mails.add(mail);
                    body = mail.body;
                    break;
                }
                default:
                    throw new IOException("unknown seed line: " + line);
            }
        }
        return data;
    }

    User user(String id) {
        return users.get(id.toLowerCase(Locale.ROOT));
    }

    Board board(String name) {
        return boards.get(name.toLowerCase(Locale.ROOT));
    }

    Category category(String name) {
        for (Category c : categories) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no category " + name);
    }

    /** Boards ordered by their articles' pushes, the most pushed first. */
    List<Board> popular() {
        List<Board> list = new ArrayList<>(boards.values());
        list.sort((a, b) -> Integer.compare(activity(b), activity(a)));
        return list;
    }

    static int activity(Board board) {
        int n = 0;
        for (Article a : board.visible()) {
            n += 1 + a.pushes.size();
        }
        return n;
    }

    Article addArticle(Board board, String author, String date, String time, String title) {
        aidCounter++;
        Article article = new Article(makeAid(aidCounter), author, date, time, title);
        board.articles.add(article);
        return article;
    }

    /** Eight characters from the article's serial number, in the 64-symbol alphabet of AIDs. */
    private static String makeAid(int serial) {
        final String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";
        long value = 0x1A2B3C4D5L + serial * 7919L;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.insert(0, alphabet.charAt((int) (value & 63)));
            value >>= 6;
        }
        return sb.toString();
    }

    /** The full date of the pager header for a seeded "MM/DD" of this year, at noon. */
    private static String stamp(String monthDay) {
        try {
            Date d = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(now("yyyy") + "/" + monthDay + " 12:00");
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US).format(d);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad date " + monthDay, e);
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
