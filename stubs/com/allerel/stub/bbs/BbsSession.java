/*
 * Stand-in for the BBS that can't be reached here: one connection's session. It reads the keys of
 * each inbound frame, acts on them as the BBS does (login, menus, board lists, article lists, the
 * pager, pushes, editing one's own article, cross-posts, forwards by mail, the editor, mail, user query, the users online and
 * water balls, logout; a duplicate login's question, a seeded user's new-boards offer and captcha) on the data in BbsData, and answers every frame with the redrawn 24x80
 * screen, in Big5 until the login line and in UTF-8 after it when the id was sent with a trailing
 * comma. A water ball rings on the other user's sessions at once.
 */
package com.allerel.stub.bbs;

import com.allerel.stub.bbs.BbsData.Article;
import com.allerel.stub.bbs.BbsData.Board;
import com.allerel.stub.bbs.BbsData.Category;
import com.allerel.stub.bbs.BbsData.Digest;
import com.allerel.stub.bbs.BbsData.Mail;
import com.allerel.stub.bbs.BbsData.Push;
import com.allerel.stub.bbs.BbsData.User;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

final class BbsSession {

    /** Where the frames go: one WebSocket connection or one SSH shell channel. */
    interface Sink {
        void send(byte[] frame);

        void close();
    }

    private static final String ESC = Term.ESC;
    private static final String BAR = ESC + "[0;1;37;44m 請按任意鍵繼續 ";
    private static final int PAGE = 20;

    private final BbsServer server;
    private final BbsData data;
    private final Sink sink;
    private final Deque<View> stack = new ArrayDeque<>();
    private final List<byte[]> pending = new ArrayList<>();
    private Charset charset = Charset.forName("Big5");
    private boolean utf8Requested;
    private boolean afterCr;
    private boolean closed;
    private User user;
    private Board currentBoard;

    BbsSession(BbsServer server, Sink sink) {
        this.server = server;
        this.data = server.data;
        this.sink = sink;
    }

    void start() {
        synchronized (data) {
            stack.push(new LoginView());
            flush();
        }
    }

    /** All sessions share the one lock of the data they change. */
    void receive(byte[] bytes) {
        synchronized (data) {
            if (closed) {
                return;
            }
            String text = new String(bytes, charset);
            // A CR LF split over two frames is still one Enter.
            if (afterCr && text.startsWith("\n")) {
                text = text.substring(1);
            }
            afterCr = text.endsWith("\r");
            for (String key : keys(text)) {
                if (closed || stack.isEmpty()) {
                    return;
                }
                stack.peek().key(key);
            }
            flush();
        }
    }

    void closed() {
        synchronized (data) {
            closed = true;
            if (user != null) {
                user.sessions.remove(this);
            }
        }
    }

    Board currentBoard() {
        return user == null ? null : currentBoard;
    }

    private void flush() {
        if (closed) {
            return;
        }
        for (byte[] frame : pending) {
            sink.send(frame);
        }
        pending.clear();
        sink.send(draw().getBytes(charset));
    }

    private String draw() {
        List<View> layers = new ArrayList<>();
        for (View v : stack) {
            layers.add(0, v);
            if (!v.overlay) {
                break;
            }
        }
        Term t = new Term();
        for (View v : layers) {
            v.draw(t);
        }
        return t.render();
    }

    private void hangUp() {
        closed();
        sink.close();
    }

    /** Splits the decoded input into keys; CR LF is one Enter. */
    static List<String> keys(String in) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c == '\r') {
                keys.add("ENTER");
                if (i + 1 < in.length() && in.charAt(i + 1) == '\n') {
                    i++;
                }
            } else if (c == '\n') {
                keys.add("ENTER");
            } else if (c == '\b' || c == 127) {
                keys.add("BS");
            } else if (c == 27 && i + 1 < in.length() && (in.charAt(i + 1) == '[' || in.charAt(i + 1) == 'O')) {
                int j = i + 2;
                while (j < in.length() && Character.isDigit(in.charAt(j))) {
                    j++;
                }
                if (j >= in.length()) {
                    break;
                }
                String seq = in.substring(i + 2, j + 1);
                i = j;
                switch (seq) {
                    case "A": keys.add("UP"); break;
                    case "B": keys.add("DOWN"); break;
                    case "C": keys.add("RIGHT"); break;
                    case "D": keys.add("LEFT"); break;
                    case "1~": case "H": keys.add("HOME"); break;
                    case "4~": case "F": keys.add("END"); break;
                    case "5~": keys.add("PGUP"); break;
                    case "6~": keys.add("PGDN"); break;
                    case "21~": keys.add("F10"); break;
                    default: keys.add("ESC" + seq); break;
                }
            } else if (c == 27) {
                keys.add(i + 1 < in.length() ? "ESC" + in.charAt(++i) : "ESC");
            } else if (c < 32) {
                keys.add("^" + (char) (c + 64));
            } else {
                keys.add(String.valueOf(c));
            }
        }
        return keys;
    }

    static boolean printable(String k) {
        return k.length() == 1 && k.charAt(0) >= 32;
    }

    static int digit(String k) {
        return k.length() == 1 && Character.isDigit(k.charAt(0)) ? k.charAt(0) - '0' : -1;
    }

    // ---------------------------------------------------------------- views

    private abstract class View {
        /** An overlay is drawn over the view below it. */
        boolean overlay;

        abstract void draw(Term t);

        abstract void key(String k);
    }

    private void push(View v) {
        stack.push(v);
    }

    private void pop(View v) {
        stack.remove(v);
    }

    private void toMainMenu() {
        while (stack.size() > 1) {
            stack.pop();
        }
    }

    private Term.Line titleBar(String left, String right) {
        Term.Line l = new Term.Line().sgr("1;44;37").put(left).put(" ");
        boolean newMail = false;
        if (user != null) {
            for (Mail m : user.mails) {
                newMail |= !m.read;
            }
        }
        if (newMail) {
            l.to(36).sgr("41;37").put("你有新信件").sgr("44;37");
        } else {
            l.to(40 - Term.width(data.siteName) / 2).sgr("33").put(data.siteName);
        }
        l.sgr("37").to(80 - Term.width(right)).put(right);
        return l;
    }

    /** A line prompt: echoes what is typed, BS and Ctrl-Y edit, Enter hands the text on. */
    private class Prompt extends View {
        final String label;
        final int row;
        final Consumer<String> done;
        final StringBuilder text = new StringBuilder();
        boolean hidden;
        /** The input drawn as a highlighted field, with the rows below it cleared. */
        boolean field;
        String park;
        Function<String, List<String>> names;
        /** A completed name stays listed under the prompt too, as the user-id prompts show it. */
        boolean listOne;
        String none;
        List<String> shown;
        /** The label and the input take fewer columns than this before a key adds to it. */
        int end = 78;

        Prompt(int row, String label, Consumer<String> done) {
            this.row = row;
            this.label = label;
            this.done = done;
            overlay = true;
        }

        Prompt fill(String initial) {
            text.append(initial);
            return this;
        }

        @Override
        void draw(Term t) {
            String shownText = hidden ? "" : text.toString();
            t.row(row, (field ? new Term.Line().put(label).sgr("30;47") : new Term.Line().put(label)).put(shownText));
            for (int r = row + 1; field && r < Term.ROWS; r++) {
                t.row(r, "");
            }
            if (shown != null) {
                Term.Line l = new Term.Line();
                int r = 3;
                for (String n : shown) {
                    if (l.col() + 15 > 80) {
                        t.row(r++, l);
                        l = new Term.Line();
                        if (r > 21) {
                            break;
                        }
                    }
                    l.field(n, 15);
                }
                t.row(r, l);
                if (r > 21) {
                    t.row(22, new Term.Line().sgr("33;46").put(" 按空白鍵可列出更多項目 [按任意鍵繼續] "));
                }
            }
            t.tail = park != null ? park : Term.at(row, Term.width(label) + Term.width(shownText));
        }

        @Override
        void key(String k) {
            if (k.equals("ENTER")) {
                pop(this);
                done.accept(text.toString().trim());
            } else if (k.equals("BS")) {
                if (text.length() > 0) {
                    text.setLength(text.length() - 1);
                }
            } else if (k.equals("^Y")) {
                text.setLength(0);
            } else if (k.equals(" ") && names != null) {
                complete();
            } else if (printable(k) && Term.width(label) + Term.width(text.toString()) < end) {
                text.append(k);
            }
        }

        private void complete() {
            List<String> found = names.apply(text.toString().toLowerCase(Locale.ROOT));
            if (found.size() == 1) {
                text.setLength(0);
                text.append(found.get(0));
                shown = listOne ? found : null;
            } else if (!found.isEmpty()) {
                shown = found;
            } else if (none != null) {
                // A miss ends the prompt, its input cleared
                text.setLength(0);
                message(none, () -> pop(this));
            }
        }
    }

    private Prompt prompt(int row, String label, Consumer<String> done) {
        Prompt p = new Prompt(row, label, done);
        push(p);
        return p;
    }

    private Prompt confirm(String question, Runnable yes) {
        return confirm(question, yes, false);
    }

    /** byDefault: an empty answer counts as yes, as in a "[Y/n]" question. */
    private Prompt confirm(String question, Runnable yes, boolean byDefault) {
        return prompt(23, question, a -> {
            if (a.toLowerCase(Locale.ROOT).startsWith("y") || byDefault && a.isEmpty()) {
                yes.run();
            }
        });
    }

    /** Takes the next key whatever it is. */
    private class OneKey extends View {
        final String label;
        final String park;
        final Consumer<String> done;

        OneKey(String label, String park, Consumer<String> done) {
            this.label = label;
            this.park = park;
            this.done = done;
            overlay = true;
        }

        @Override
        void draw(Term t) {
            if (label != null) {
                t.row(23, new Term.Line().put(label));
            }
            if (park != null) {
                t.tail = park;
            }
        }

        @Override
        void key(String k) {
            pop(this);
            done.accept(k);
        }
    }

    /** A screen or box that waits for any key. */
    private class Pause extends View {
        final List<Term.Line> lines;
        final int firstRow;
        final Runnable after;
        boolean box;

        Pause(boolean overlay, int firstRow, List<Term.Line> lines, Runnable after) {
            this.overlay = overlay;
            this.firstRow = firstRow;
            this.lines = lines;
            this.after = after;
        }

        @Override
        void draw(Term t) {
            for (int i = 0; i < lines.size(); i++) {
                t.row(firstRow + i, lines.get(i));
            }
            if (box) {
                t.row(23, new Term.Line().sgr("33;46").put(" [按任意鍵繼續] "));
                t.tail = Term.at(23, 16);
            } else {
                t.row(23, new Term.Line().put(BAR).to(79));
                t.tail = "";
            }
        }

        @Override
        void key(String k) {
            pop(this);
            if (after != null) {
                after.run();
            }
        }
    }

    /** A "◆ message" box over the current screen. */
    private void message(String text, Runnable after) {
        message(text, after, true);
    }

    /** box: the "[按任意鍵繼續]" footer, else the "請按任意鍵繼續" bar. */
    private void message(String text, Runnable after, boolean box) {
        List<Term.Line> lines = new ArrayList<>();
        lines.add(new Term.Line().sgr("1;33").put("◆ " + text));
        Pause p = new Pause(true, 22, lines, after);
        p.box = box;
        push(p);
    }

    /** One line over the current screen, until the caller pops it. */
    private View showRow(int row, String text) {
        View line = new View() {
            @Override
            void draw(Term t) {
                t.row(row, text);
            }

            @Override
            void key(String k) {
            }
        };
        line.overlay = true;
        push(line);
        return line;
    }

    private void pauseScreen(List<Term.Line> lines, Runnable after) {
        push(new Pause(false, 0, lines, after));
    }

    // ---------------------------------------------------------------- login

    private class LoginView extends View {
        final StringBuilder input = new StringBuilder();
        String id;
        boolean wrong;
        int failures;

        @Override
        void draw(Term t) {
            t.row(3, new Term.Line().to(20).sgr("1;33").put("【 " + data.siteName + " 】"));
            t.row(5, new Term.Line().to(20).put("目前線上人數: " + server.online() + " 人"));
            Term.Line ask = new Term.Line().put("請輸入代號，或以 guest 參觀，或以 new 註冊: ").sgr("7");
            String typed = id == null ? input.toString() : id;
            ask.field(typed, 12);
            t.row(20, ask);
            if (id != null) {
                t.row(21, "請輸入您的密碼: ");
                t.tail = Term.at(21, 16);
            } else if (wrong) {
                t.tail = ESC + "[22;1H" + ESC + "[m密碼不對喔！請檢查帳號及密碼大小寫有無輸入錯誤。" + Term.at(20, 44 + typed.length());
            } else {
                t.tail = Term.at(20, 44 + typed.length());
            }
        }

        @Override
        void key(String k) {
            if (k.equals("BS")) {
                if (input.length() > 0) {
                    input.setLength(input.length() - 1);
                }
            } else if (printable(k)) {
                if (input.length() < 13) {
                    input.append(k);
                }
            } else if (k.equals("ENTER")) {
                String typed = input.toString().trim();
                input.setLength(0);
                if (id == null) {
                    if (typed.endsWith(",")) {
                        utf8Requested = true;
                    }
                    typed = typed.replace(",", "");
                    if (!typed.isEmpty()) {
                        id = typed;
                        wrong = false;
                    }
                } else {
                    User u = data.user(id);
                    id = null;
                    if (u == null || !u.password.equals(typed)) {
                        wrong = true;
                        if (++failures >= 3) {
                            hangUp();
                        }
                    } else {
                        loggedIn(u);
                    }
                }
            }
        }
    }

    private void loggedIn(User u) {
        pending.add((ESC + "[22;1H" + ESC + "[K密碼正確！ 開始登入系統...").getBytes(charset));
        if (utf8Requested) {
            charset = StandardCharsets.UTF_8;
        }
        user = u;
        stack.clear();
        stack.push(new MenuView(true, "【主功能表】"));
        List<BbsSession> others = new ArrayList<>(u.sessions);
        u.sessions.add(this);
        Runnable welcome = () -> {
            String last = u.lastLogin.isEmpty() ? BbsData.now("MM/dd/yyyy HH:mm:ss EEE") : u.lastLogin;
            u.logins++;
            List<Term.Line> lines = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                lines.add(new Term.Line());
            }
            lines.add(new Term.Line().to(10).put("歡迎您第 " + u.logins + " 度拜訪本站，"));
            lines.add(new Term.Line().to(10).put("上次您是從 " + u.lastHost + " 連往本站，"));
            lines.add(new Term.Line().to(10).put("我記得那天是 " + last + "。"));
            u.lastLogin = BbsData.now("MM/dd/yyyy HH:mm:ss EEE");
            pauseScreen(lines, this::offerNewBoards);
        };
        if (others.isEmpty()) {
            welcome.run();
        } else {
            prompt(22, "您想刪除其他重複登入的連線嗎？[Y/n] ", a -> {
                if (!a.toLowerCase(Locale.ROOT).startsWith("n")) {
                    for (BbsSession s : others) {
                        s.hangUp();
                    }
                }
                welcome.run();
            }).overlay = false;
        }
    }

    /** Boards new to this user since the last login: added to the favourites when accepted. */
    private void offerNewBoards() {
        if (user.newBoards.isEmpty()) {
            return;
        }
        List<String> found = new ArrayList<>(user.newBoards);
        user.newBoards.clear();
        confirm("找到 " + found.size() + " 個新看板, 確定要加入我的最愛嗎？[Y/n] ", () -> user.favorites.addAll(found), true);
    }

    /** The captcha: six letters drawn large, asked for on the bottom line; a wrong answer draws new ones. */
    private class CaptchaView extends View {
        String code;
        final StringBuilder typed = new StringBuilder();

        CaptchaView() {
            next();
        }

        void next() {
            StringBuilder c = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                c.append((char) ('A' + new java.util.Random().nextInt(26)));
            }
            code = c.toString();
            typed.setLength(0);
        }

        @Override
        void draw(Term t) {
            t.row(1, "為了確認您是真人，請回答以下問題");
            for (int i = 0; i < 6; i++) {
                Term.Line l = new Term.Line().to(10);
                for (char ch : code.toCharArray()) {
                    l.put(i == 0 || i == 5 ? repeat(String.valueOf(ch), 5) : ch + "   " + ch).put("   ");
                }
                t.row(8 + i, l);
            }
            t.row(23, new Term.Line().put("請輸入圖樣顯示的 6 個英文字母: ").put(typed.toString()));
            t.tail = Term.at(23, 32 + typed.length()) + "      " + repeat("\b", 6);
        }

        @Override
        void key(String k) {
            if (k.equals("ENTER")) {
                if (typed.toString().equalsIgnoreCase(code)) {
                    user.captcha = false;
                    pop(this);
                    message("驗證成功", null);
                } else {
                    next();
                }
            } else if (k.equals("BS")) {
                if (typed.length() > 0) {
                    typed.setLength(typed.length() - 1);
                }
            } else if (k.equals("^Y")) {
                typed.setLength(0);
            } else if (printable(k) && typed.length() < 6) {
                typed.append(k);
            }
        }
    }

    // ---------------------------------------------------------------- menus

    private final class Item {
        final char key;
        final String name;
        final String desc;
        final Runnable action;

        Item(char key, String name, String desc, Runnable action) {
            this.key = key;
            this.name = name;
            this.desc = desc;
            this.action = action;
        }
    }

    private class MenuView extends View {
        final boolean main;
        final String title;
        final List<Item> items = new ArrayList<>();
        int cursor;

        MenuView(boolean main, String title) {
            this.main = main;
            this.title = title;
            if (main) {
                items.add(new Item('A', "(A)nnounce", "【 精華公佈欄 】", () -> message("精華區目前沒有資料", null)));
                items.add(new Item('F', "(F)avorite", "【 我 的 最愛 】", () -> push(new BoardListView(BoardListView.FAV, null, null))));
                items.add(new Item('C', "(C)lass", "【 分組討論區 】", () -> push(new ClassView())));
                items.add(new Item('M', "(M)ail", "【 私人信件區 】", () -> push(mailMenu())));
                items.add(new Item('T', "(T)alk", "【 休閒聊天區 】", () -> push(talkMenu())));
                items.add(new Item('U', "(U)ser", "【 個人設定區 】", () -> push(userMenu())));
                items.add(new Item('X', "(X)yz", "【 系統資訊區 】", () -> message(data.siteName + " 線上 " + server.online() + " 人", null)));
                items.add(new Item('P', "(P)lay", "【 娛樂與休閒 】", () -> message("娛樂區目前沒有開放", null)));
                items.add(new Item('N', "(N)amelist", "【 編特別名單 】", () -> message("特別名單目前無法編輯", null)));
                items.add(new Item('G', "(G)oodbye", "離開，再見…", BbsSession.this::goodbye));
            }
        }

        @Override
        void draw(Term t) {
            t.row(0, titleBar(title, "看板《" + (currentBoard == null ? "主選單" : currentBoard.name) + "》"));
            for (int i = 0; i < items.size(); i++) {
                Item it = items.get(i);
                Term.Line l = new Term.Line().to(18).put(i == cursor ? ">" : " ").to(22);
                l.sgr("1;36").put(it.name.substring(0, 3)).sgr("0").put(it.name.substring(3));
                l.to(it.desc.startsWith("【") ? 37 : 40).put(it.desc);
                t.row(12 + i, l);
            }
            Term.Line foot = new Term.Line().sgr("34;46").put(BbsData.now("[MM/dd EEE HH:mm]"))
                    .sgr("30;47").put(" 線上" + server.online() + "人, 我是" + user.id);
            if (main) {
                foot.to(68).put("[呼叫器]").sgr("31").put("打開");
            }
            t.row(23, foot);
            t.tail = "";
        }

        @Override
        void key(String k) {
            if (main && user.captcha) {
                push(new CaptchaView());
                return;
            }
            switch (k) {
                case "UP": cursor = (cursor + items.size() - 1) % items.size(); return;
                case "DOWN": cursor = (cursor + 1) % items.size(); return;
                case "LEFT":
                    if (main) {
                        cursor = items.size() - 1;
                    } else {
                        pop(this);
                    }
                    return;
                case "ENTER": case "RIGHT": items.get(cursor).action.run(); return;
                case "^Z": quickSwitch(); return;
                case "^U": push(new UserListView()); return;
                case "s":
                    if (main) {
                        selectBoard();
                        return;
                    }
                    break;
                default:
                    break;
            }
            if (k.length() == 1) {
                for (int i = 0; i < items.size(); i++) {
                    if (Character.toUpperCase(k.charAt(0)) == items.get(i).key) {
                        cursor = i;
                    }
                }
            }
        }
    }

    private MenuView userMenu() {
        MenuView files = new MenuView(false, "【個人檔案】");
        files.items.add(new Item('S', "(S)ignature", "編輯簽名檔", () -> prompt(23, "簽名檔 (E)編輯 (Q)取消？[Q] ", a -> {
            if (a.equalsIgnoreCase("e")) {
                prompt(23, "請選擇簽名檔 (1-9)? [1] ", n -> {
                    int d = n.isEmpty() ? 1 : n.length() == 1 ? digit(n) : -1;
                    if (d >= 1) {
                        List<String> file = user.signatures.get(d);
                        push(new EditorView(file, body -> {
                            file.clear();
                            file.addAll(body);
                            message("簽名檔更新完畢", null);
                        }, null));
                    }
                });
            }
        })));
        MenuView m = new MenuView(false, "【個人設定】");
        m.items.add(new Item('M', "(M)y Files", "【個人檔案】", () -> push(files)));
        return m;
    }

    private MenuView talkMenu() {
        MenuView m = new MenuView(false, "【休閒聊天】");
        m.items.add(new Item('L', "(L)ist", "線上使用者列表", () -> message("線上 " + server.online() + " 人", null)));
        m.items.add(new Item('P', "(P)ager", "切換呼叫器", () -> { }));
        m.items.add(new Item('Q', "(Q)uery", "查詢網友", this::queryUser));
        m.items.add(new Item('T', "(T)alk", "找人聊聊", () -> { }));
        m.items.add(new Item('C', "(C)hat", "多人聊天室", () -> { }));
        m.items.add(new Item('K', "(K)pet", "查詢寵物", () -> { }));
        m.items.add(new Item('A', "(A)ngel", "更換小天使", () -> { }));
        m.items.add(new Item('W', "(W)rite", "顯示上幾次熱訊", () -> { }));
        return m;
    }

    private MenuView mailMenu() {
        MenuView m = new MenuView(false, "【電子郵件】");
        m.items.add(new Item('R', "(R)ead", "多功能讀信選單", () -> push(new MailListView())));
        m.items.add(new Item('S', "(S)end", "站內寄信", this::sendMail));
        return m;
    }

    private void goodbye() {
        confirm("您確定要離開【 " + data.siteName + " 】嗎(Y/N)？[N] ", () -> {
            List<Term.Line> lines = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                lines.add(new Term.Line());
            }
            lines.add(new Term.Line().to(20).put(user.id + " (" + user.nick + ") 再見！"));
            lines.add(new Term.Line().to(20).put("這是您第 " + user.logins + " 次上站，歡迎下次再來。"));
            pauseScreen(lines, this::hangUp);
            server.later(this::hangUp, 1500);
        });
    }

    /** Ctrl-Z: a one-key jump to a list from anywhere. */
    private void quickSwitch() {
        push(new OneKey(null, null, k -> {
            switch (k.toLowerCase(Locale.ROOT)) {
                case "b":
                    if (currentBoard != null) {
                        Board b = currentBoard;
                        toMainMenu();
                        push(new ArticleListView(b));
                    }
                    break;
                case "c": toMainMenu(); push(new ClassView()); break;
                case "h": toMainMenu(); push(new BoardListView(BoardListView.HOT, null, null)); break;
                case "f": toMainMenu(); push(new BoardListView(BoardListView.FAV, null, null)); break;
                case "m": toMainMenu(); push(new MailListView()); break;
                default: break;
            }
        }) {
            @Override
            void draw(Term t) {
                Term.Line l = new Term.Line().sgr("1;37;44").put(" 快速切換 ").sgr("0;30;47").put(" ");
                String[][] keys = {{"b", "文章列表"}, {"c", "分類"}, {"h", "熱門"}, {"f", "我的最愛"}, {"m", "信箱"}, {"u", "使用者名單"}};
                for (String[] kv : keys) {
                    l.sgr("31").put("(" + kv[0] + ")").sgr("30").put(kv[1] + " ");
                }
                t.row(23, l);
                t.tail = Term.at(23, 79);
            }
        });
    }

    // ---------------------------------------------------------------- boards

    private List<String> boardNames(String prefix) {
        List<String> found = new ArrayList<>();
        for (Board b : data.boards.values()) {
            if (b.name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                found.add(b.name);
            }
        }
        return found;
    }

    /** The board-name prompt of "s": Enter opens the board, space completes the name. */
    private Prompt askBoard(String label, Consumer<Board> then) {
        Prompt[] asked = new Prompt[1];
        Prompt p = new Prompt(1, label, name -> {
            Board b = name.isEmpty() ? null : data.board(name);
            if (b != null) {
                asked[0].shown = null;
                then.accept(b);
            }
        });
        asked[0] = p;
        p.overlay = false;
        p.names = this::boardNames;
        p.none = "沒有任何看板標題有此關鍵字";
        push(p);
        return p;
    }

    private void selectBoard() {
        askBoard("請輸入看板名稱(按空白鍵自動搜尋)：", b -> push(new ArticleListView(b)));
    }

    private int usersIn(Board b) {
        return server.usersIn(b);
    }

    private class ClassView extends View {
        int cursor;

        @Override
        void draw(Term t) {
            t.row(0, titleBar("【分類看板】", "看板《分類看板》"));
            t.row(1, "[←]主選單  [→]閱讀  [↑↓]選擇  [s]進入已知板名  [h]說明");
            t.row(2, new Term.Line().sgr("30;47").put("          編號  分類        中   文   敘   述").to(80));
            List<Category> cats = data.categories;
            for (int i = 0; i <= cats.size() && i < PAGE; i++) {
                Term.Line l = new Term.Line().to(12).put(i == cursor ? ">" : " ").right(String.valueOf(i + 1), 4).to(20);
                if (i < cats.size()) {
                    l.field(cats.get(i).name, 10).put(cats.get(i).desc);
                } else {
                    l.put("熱門").to(28).put("即時熱門看板");
                }
                t.row(3 + i, l);
            }
            t.tail = Term.at(3 + cursor, 13);
        }

        @Override
        void key(String k) {
            int n = data.categories.size() + 1;
            int d = digit(k);
            if (d >= 0) {
                jumpPrompt(k, x -> cursor = Math.max(0, Math.min(n - 1, x - 1)));
                return;
            }
            switch (k) {
                case "UP": cursor = (cursor + n - 1) % n; break;
                case "DOWN": cursor = (cursor + 1) % n; break;
                case "HOME": cursor = 0; break;
                case "END": case "$": cursor = n - 1; break;
                case "LEFT": case "q": case "e": pop(this); break;
                case "s": selectBoard(); break;
                case "^Z": quickSwitch(); break;
                case "ENTER": case "RIGHT": case "r":
                    if (cursor < data.categories.size()) {
                        push(new BoardListView(BoardListView.CATEGORY, data.categories.get(cursor), null));
                    } else {
                        push(new BoardListView(BoardListView.HOT, null, null));
                    }
                    break;
                default: break;
            }
        }
    }

    /** The "jump to item" prompt that a digit opens in any list. */
    private void jumpPrompt(String first, Consumer<Integer> then) {
        prompt(23, "  跳至第幾項: ", s -> {
            try {
                then.accept(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                // an empty or non-numeric answer leaves the cursor where it is
            }
        }).fill(first);
    }

    private class BoardListView extends View {
        static final int FAV = 0;
        static final int CATEGORY = 1;
        static final int HOT = 2;
        static final int SEARCH = 3;
        final int mode;
        final Category category;
        final String keyword;
        boolean all;
        int cursor;
        /** The last "s" prompt: its row, and a name that is no board its completion list, stay until the next key. */
        Prompt asked;

        BoardListView(int mode, Category category, String keyword) {
            this.mode = mode;
            this.category = category;
            this.keyword = keyword;
        }

        List<Board> entries() {
            switch (mode) {
                case FAV:
                    if (all) {
                        return new ArrayList<>(data.boards.values());
                    }
                    List<Board> favs = new ArrayList<>();
                    for (String name : user.favorites) {
                        favs.add(data.board(name));
                    }
                    return favs;
                case CATEGORY:
                    return category.boards;
                case HOT:
                    List<Board> hot = data.popular();
                    return hot.subList(0, Math.min(hot.size(), PAGE));
                default:
                    return matching(keyword);
            }
        }

        @Override
        void draw(Term t) {
            String title = mode == FAV ? "【我的最愛】" : mode == CATEGORY ? "【" + category.name + "】" : mode == HOT ? "【熱門看板】" : "【搜尋看板】";
            t.row(0, titleBar(title, "看板《" + (currentBoard == null ? "主選單" : currentBoard.name) + "》"));
            t.row(1, "[←]主選單  [→]閱讀  [↑↓]選擇  [y]載入  [/]搜尋  [E]編輯  [V]已讀  [h]說明");
            t.row(2, new Term.Line().sgr("30;47").put("   編號   看 板       類別 轉信  中   文   敘   述                  人氣 板   主").to(80));
            List<Board> list = entries();
            cursor = Math.max(0, Math.min(cursor, list.size() - 1));
            int first = cursor / PAGE * PAGE;
            for (int i = first; i < list.size() && i < first + PAGE; i++) {
                Board b = list.get(i);
                Term.Line l = new Term.Line().put(i == cursor ? ">" : " ").right(String.valueOf(i + 1), 6).to(8)
                        .put(user.unread.contains(b.name) ? "ˇ" : "").to(10);
                if (user.favorites.contains(b.name)) {
                    l.sgr("36");
                }
                l.field(b.name, 12).sgr("0").put(" ").field(b.kind, 4).put(" ◎").field(b.desc, 34);
                int n = usersIn(b);
                l.to(64).right(n == 0 ? "" : String.valueOf(n), 3).to(68).put(b.moderators);
                t.row(3 + i - first, l);
            }
            if (list.isEmpty() && mode == FAV) {
                t.row(10, new Term.Line().to(10).put("空目錄，請按 a 新增或用 y 列出全部看板後按 z 增刪"));
            }
            Term.Line foot = new Term.Line().sgr("34;46").put(" 選擇看板 ").sgr("30;47").put(" ");
            if (mode == FAV && !all) {
                foot.sgr("31").put("(a)").sgr("30").put("增加看板 ").sgr("31").put("(s)").sgr("30").put("進入已知板名 ")
                        .sgr("31").put("(y)").sgr("30").put("列出全部 ");
            } else {
                foot.sgr("31").put("(z)").sgr("30").put("加入/移出最愛 ").sgr("31").put("(s)").sgr("30").put("進入已知板名 ")
                        .sgr("31").put("(y)").sgr("30").put("只列最愛 ");
            }
            foot.sgr("31").put("(v/V)").sgr("30").put("已讀/未讀").to(80);
            t.row(23, foot);
            t.tail = Term.at(3 + cursor - first, 0);
            if (asked != null && !stack.contains(asked)) {
                for (int r = 2; asked.shown != null && r < 23; r++) {
                    t.row(r, "");
                }
                String tail = t.tail;
                asked.draw(t);
                t.tail = tail;
            }
        }

        @Override
        void key(String k) {
            asked = null;
            List<Board> list = entries();
            int n = list.size();
            if (digit(k) >= 0) {
                jumpPrompt(k, x -> cursor = x - 1);
                return;
            }
            Board b = n == 0 ? null : list.get(Math.max(0, Math.min(cursor, n - 1)));
            switch (k) {
                case "UP": cursor = n == 0 ? 0 : (cursor + n - 1) % n; break;
                case "DOWN": cursor = n == 0 ? 0 : (cursor + 1) % n; break;
                case "PGUP": cursor = Math.max(0, cursor - PAGE); break;
                case "PGDN": cursor = Math.min(n - 1, cursor + PAGE); break;
                case "HOME": cursor = 0; break;
                case "END": case "$": cursor = n - 1; break;
                case "LEFT": case "q": case "e": pop(this); break;
                case "ENTER": case "RIGHT": case "r":
                    if (b != null) {
                        push(new ArticleListView(b));
                    }
                    break;
                case "s":
                    // In the list of all boards the board named gets the cursor; elsewhere it is opened
                    asked = askBoard("請輸入看板名稱(按空白鍵自動搜尋)：", nb -> {
                        if (all) {
                            cursor = list.indexOf(nb);
                        } else {
                            push(new ArticleListView(nb));
                        }
                    });
                    break;
                case "^Z": quickSwitch(); break;
                case "y":
                    if (mode == FAV) {
                        all = !all;
                        cursor = 0;
                    }
                    break;
                case "a":
                    // A board already listed gets the cursor
                    if (mode == FAV && !all) {
                        askBoard("請輸入看板名稱(按空白鍵自動搜尋)：", nb -> {
                            if (!user.favorites.contains(nb.name)) {
                                user.favorites.add(nb.name);
                            }
                            cursor = user.favorites.indexOf(nb.name);
                        });
                    }
                    break;
                case "M":
                    if (mode == FAV && !all && b != null) {
                        prompt(23, "請輸入新次序: ", s -> {
                            try {
                                int to = Math.max(1, Math.min(n, Integer.parseInt(s)));
                                user.favorites.remove(b.name);
                                user.favorites.add(to - 1, b.name);
                                cursor = to - 1;
                            } catch (NumberFormatException e) {
                                // not a number: the order stays
                            }
                        });
                    }
                    break;
                case "S":
                    if (mode == FAV && !all) {
                        prompt(23, "排序方式 (1)看板名稱 (2)看板類別: ", s -> {
                            Comparator<String> byName = String.CASE_INSENSITIVE_ORDER;
                            if (s.equals("1")) {
                                user.favorites.sort(byName);
                            } else if (s.equals("2")) {
                                user.favorites.sort(Comparator.comparing((String f) -> data.board(f).kind).thenComparing(byName));
                            }
                        });
                    }
                    break;
                case "v":
                    if (b != null) {
                        user.unread.remove(b.name);
                    }
                    break;
                case "V":
                    if (b != null && !user.unread.contains(b.name)) {
                        user.unread.add(b.name);
                    }
                    break;
                case "d":
                    if (mode == FAV && !all && b != null) {
                        confirm("你確定刪除嗎? [N/y] ", () -> user.favorites.remove(b.name));
                    }
                    break;
                case "z":
                    if (b != null) {
                        boolean fav = user.favorites.contains(b.name);
                        confirm((fav ? "確定要移出我的最愛嗎? " : "確定要加入我的最愛嗎? ") + "[y/N] ", () -> {
                            if (!user.favorites.remove(b.name)) {
                                user.favorites.add(b.name);
                            }
                        });
                    }
                    break;
                case "/":
                    prompt(23, "請輸入看板名稱或中文敘述關鍵字: ", w -> {
                        if (w.isEmpty()) {
                            return;
                        }
                        if (matching(w).isEmpty()) {
                            message("沒有任何看板標題有此關鍵字", null);
                        } else {
                            // The board of that very name gets the cursor
                            BoardListView found = new BoardListView(SEARCH, null, w);
                            found.cursor = Math.max(0, found.entries().indexOf(data.board(w)));
                            push(found);
                        }
                    });
                    break;
                default: break;
            }
        }
    }

    private List<Board> matching(String word) {
        String w = word.toLowerCase(Locale.ROOT);
        List<Board> found = new ArrayList<>();
        for (Board b : data.boards.values()) {
            if (b.name.toLowerCase(Locale.ROOT).contains(w) || b.desc.toLowerCase(Locale.ROOT).contains(w)) {
                found.add(b);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- articles

    private class ArticleListView extends View {
        final Board board;
        final List<Predicate<Article>> filters = new ArrayList<>();
        int cursor = Integer.MAX_VALUE;

        ArticleListView(Board board) {
            this.board = board;
            currentBoard = board;
        }

        /** The rows shown, with their numbers in the whole board (1-based). */
        List<Article> rows() {
            if (filters.isEmpty()) {
                return board.articles;
            }
            List<Article> list = new ArrayList<>();
            for (Article a : board.articles) {
                boolean ok = !a.deleted;
                for (Predicate<Article> f : filters) {
                    ok &= f.test(a);
                }
                if (ok) {
                    list.add(a);
                }
            }
            return list;
        }

        Article current() {
            List<Article> rows = rows();
            cursor = Math.max(0, Math.min(cursor, rows.size() - 1));
            return rows.isEmpty() ? null : rows.get(cursor);
        }

        @Override
        void draw(Term t) {
            current();
            String left = "【板主:" + board.moderators + "】";
            String right = filters.isEmpty() ? "看板《" + board.name + "》" : "系列《" + board.name + "》";
            t.row(0, titleBar(left, right));
            t.row(1, "[←]離開 [→]閱讀 [Ctrl-P]發表文章 [d]刪除 [z]精華區 [i]看板資訊/設定 [h]說明");
            t.row(2, new Term.Line().sgr("30;47").put("   編號    日 期 作  者       文  章  標  題").to(66)
                    .put("人氣:" + usersIn(board)).to(80));
            List<Article> rows = rows();
            int first = cursor / PAGE * PAGE;
            for (int i = first; i < rows.size() && i < first + PAGE; i++) {
                t.row(3 + i - first, articleRow(rows.get(i), i == cursor));
            }
            t.row(23, listFooter());
            t.tail = Term.at(3 + cursor - first, 0);
        }

        Term.Line articleRow(Article a, boolean pointed) {
            Term.Line l = new Term.Line();
            if (pointed) {
                l.sgr("1;37").put(">").sgr("0");
            } else {
                l.put(" ");
            }
            l.right(String.valueOf(board.articles.indexOf(a) + 1), 6).put("  ");
            if (a.deleted) {
                return l.put("  ").right(a.date, 5).put(" ").field("-", 13).put("□ (本文已被刪除) [" + a.author + "]");
            }
            int s = a.score();
            if (s >= 100) {
                l.sgr("1;31").put("爆").sgr("0");
            } else if (s <= -100) {
                l.sgr("30").put("XX").sgr("0");
            } else if (s <= -10) {
                l.sgr("30").put("X" + (-s / 10)).sgr("0");
            } else if (s > 0) {
                l.sgr(s >= 10 ? "1;33" : "1;32").right(String.valueOf(s), 2).sgr("0");
            } else {
                l.put("  ");
            }
            l.right(a.date, 5).put(" ").field(a.author, 13);
            if (a.title.startsWith("Re: ")) {
                l.put("R: ").put(a.title.substring(4));
            } else {
                l.put("□ ").put(a.title);
            }
            return l;
        }

        @Override
        void key(String k) {
            List<Article> rows = rows();
            int n = rows.size();
            if (digit(k) >= 0) {
                jumpPrompt(k, x -> {
                    cursor = 0;
                    for (int i = 0; i < rows().size(); i++) {
                        if (board.articles.indexOf(rows().get(i)) + 1 <= x) {
                            cursor = i;
                        }
                    }
                });
                return;
            }
            Article a = current();
            switch (k) {
                case "UP": case "p": cursor = Math.max(0, cursor - 1); break;
                case "DOWN": case "n": cursor = Math.min(n - 1, cursor + 1); break;
                case "PGUP": case "P": cursor = Math.max(0, cursor - PAGE); break;
                case "PGDN": case "N": case " ": cursor = Math.min(n - 1, cursor + PAGE); break;
                case "HOME": cursor = 0; break;
                case "END": case "$": cursor = n - 1; break;
                case "LEFT": case "q": case "e":
                    if (filters.isEmpty()) {
                        pop(this);
                    } else {
                        Article keep = a;
                        filters.clear();
                        cursor = keep == null ? Integer.MAX_VALUE : board.articles.indexOf(keep);
                    }
                    break;
                case "ENTER": case "RIGHT": case "r":
                    if (a != null && !a.deleted) {
                        push(new PagerView(board, a, null));
                    }
                    break;
                case "s": selectBoard(); break;
                case "f":
                    if (board.lottery == null) {
                        message("本看板目前沒有舉辦彩券", null);
                    } else {
                        push(new LotteryView(board));
                    }
                    break;
                case "^Z": quickSwitch(); break;
                case "/": case "?": search("搜尋標題: ", w -> x -> x.title.toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT))); break;
                case "a": search("搜尋作者: ", w -> x -> x.author.equalsIgnoreCase(w)); break;
                case "Z": search("搜尋推文數 (<0 為噓文數): ", w -> {
                    int min = Integer.parseInt(w);
                    return x -> min >= 0 ? x.score() >= min : x.score() <= min;
                }); break;
                case "#":
                    prompt(23, "搜尋文章代碼(AID): #", w -> {
                        String aid = w.startsWith("#") ? w.substring(1) : w;
                        for (Article x : board.articles) {
                            if (x.aid.equals(aid) && !x.deleted) {
                                filters.clear();
                                cursor = board.articles.indexOf(x);
                                return;
                            }
                        }
                        message("找不到這個文章代碼(AID)，可能是文章已消失，或是你找錯看板了", null, false);
                    });
                    break;
                case "^P": post(board, this); break;
                case "^X":
                    if (a != null && !a.deleted) {
                        crossPost(board, a);
                    }
                    break;
                case "F":
                    if (a != null && !a.deleted) {
                        List<String> body = new ArrayList<>();
                        body.add("※ [本文轉寄自 " + board.name + " 看板 #" + a.aid + " ]");
                        body.add("");
                        body.addAll(a.body);
                        forward(a.title, body);
                    }
                    break;
                case "X": case "%":
                    if (a != null && !a.deleted) {
                        BbsSession.this.push(board, a);
                    }
                    break;
                case "d":
                    if (a != null && !a.deleted && a.author.equalsIgnoreCase(user.id)) {
                        confirm("請確定刪除(Y/N)?[N] ", () -> a.deleted = true);
                    }
                    break;
                case "T":
                    if (a != null && !a.deleted && a.author.equalsIgnoreCase(user.id)) {
                        View old = showRow(21, "舊標題：" + a.title);
                        prompt(22, "新標題：", title -> {
                            pop(old);
                            if (!title.isEmpty()) {
                                confirm("確定要修改標題嗎(Y/N)?[N] ", () -> a.title = title);
                            }
                        }).field = true;
                    }
                    break;
                case "E":
                    if (a != null && !a.deleted && a.author.equalsIgnoreCase(user.id)) {
                        push(new EditorView(a.body, body -> {
                            a.body.clear();
                            a.body.addAll(body);
                        }, null));
                    }
                    break;
                case "Q":
                    if (a != null && !a.deleted) {
                        push(new InfoBox(this, a));
                    }
                    break;
                case "i": boardInfo(board); break;
                case "v": user.unread.remove(board.name); break;
                case "V": user.unread.remove(board.name); user.unread.add(board.name); break;
                case "z": push(new DigestView(board, board.digest)); break;
                default: break;
            }
        }

        /** A search keeps the list when nothing matches, else shows the matches. */
        void search(String label, Function<String, Predicate<Article>> make) {
            prompt(23, label, w -> {
                if (w.isEmpty()) {
                    return;
                }
                Predicate<Article> f;
                try {
                    f = make.apply(w);
                } catch (NumberFormatException e) {
                    return;
                }
                filters.add(f);
                if (rows().isEmpty()) {
                    filters.remove(filters.size() - 1);
                } else {
                    cursor = Integer.MAX_VALUE;
                }
            });
        }
    }

    /** A folder of the board's digest. A number or "z" asks for a path: "3-1" enters entry 3 and points at its 1. */
    private class DigestView extends View {
        final Board board;
        final Digest folder;
        int cursor;

        DigestView(Board board, Digest folder) {
            this.board = board;
            this.folder = folder;
        }

        @Override
        void draw(Term t) {
            t.row(0, titleBar("【板主:" + board.moderators + "】", "精華區《" + board.name + "》"));
            t.row(1, new Term.Line().sgr("30;47").put("   編號    標      題").to(55).put("編    選      日    期").to(80));
            int first = cursor / PAGE * PAGE;
            for (int i = first; i < folder.items.size() && i < first + PAGE; i++) {
                Article a = folder.items.get(i).article;
                t.row(2 + i - first, new Term.Line().put(i == cursor ? ">" : " ").right(String.valueOf(i + 1), 5)
                        .put("  ").put(folder.items.get(i).folder ? "◆" : "◇").to(11).field(a.title, 44)
                        .field(a.author, 13).put("[" + a.date + "]"));
            }
            if (folder.items.isEmpty()) {
                t.row(11, "      《精華區》尚在吸取天地間的日月精華中... :)");
            }
            t.row(23, new Term.Line().sgr("34;46").put(" 【瀏覽精華區】 ").sgr("31;47").put(" (↑↓)").sgr("30").put("移動游標")
                    .sgr("31").put("(→/r)").sgr("30").put("讀取資料").sgr("31").put("(←/q)").sgr("30").put("離開")
                    .sgr("31").put("(h)").sgr("30").put("說明").to(80));
            t.tail = Term.at(2 + cursor - first, 0);
        }

        @Override
        void key(String k) {
            int n = folder.items.size();
            if (digit(k) >= 0 || k.equals("z")) {
                prompt(23, "  跳至第幾項: ", this::follow).fill(k.equals("z") ? "" : k);
                return;
            }
            switch (k) {
                case "UP": case "p": cursor = Math.max(0, cursor - 1); break;
                case "DOWN": case "n": cursor = Math.max(0, Math.min(n - 1, cursor + 1)); break;
                case "HOME": cursor = 0; break;
                case "END": case "$": cursor = Math.max(0, n - 1); break;
                case "LEFT": case "q": case "e": pop(this); break;
                case "ENTER": case "RIGHT": case "r": open(); break;
                case "F":
                    if (cursor < n && !folder.items.get(cursor).folder) {
                        Article a = folder.items.get(cursor).article;
                        forward(a.title, a.body);
                    } else {
                        message("無法轉寄此項目", null);
                    }
                    break;
                case "^Z": quickSwitch(); break;
                default: break;
            }
        }

        void open() {
            if (cursor < folder.items.size()) {
                Digest d = folder.items.get(cursor);
                push(d.folder ? new DigestView(board, d) : new PagerView(board, d.article, null));
            }
        }

        /** Each number of the path but the last enters its entry; the last one points at an entry. */
        void follow(String path) {
            String[] parts = path.split("-");
            DigestView at = this;
            for (int i = 0; i < parts.length && !at.folder.items.isEmpty(); i++) {
                try {
                    at.cursor = Math.max(0, Math.min(Integer.parseInt(parts[i].trim()), at.folder.items.size()) - 1);
                } catch (NumberFormatException e) {
                    return;
                }
                if (i < parts.length - 1) {
                    at.open();
                    if (!(stack.peek() instanceof DigestView)) {
                        return;
                    }
                    at = (DigestView) stack.peek();
                }
            }
        }
    }

    /** A board's lottery (f in its list): the rules, the items, and a bet as item number, then tickets. */
    private class LotteryView extends View {
        final Board board;

        LotteryView(Board board) {
            this.board = board;
        }

        @Override
        void draw(Term t) {
            BbsData.Lottery lottery = board.lottery;
            t.row(0, new Term.Line().put("  ").put(board.name).to(14).put(" 看板的彩券"));
            for (int i = 0; i < 5; i++) {
                Term.Line l = new Term.Line().to(6).put(i < lottery.rules.size() ? lottery.rules.get(i) : "");
                t.row(2 + i, i == 0 ? l.to(42).put("每張 " + lottery.price + " Ptt幣") : l);
            }
            int[] mine = lottery.bets.getOrDefault(user.id, new int[lottery.items.size()]);
            Term.Line bought = new Term.Line().put("您已下注:");
            for (int i = 0; i < lottery.items.size(); i++) {
                bought.put(" " + lottery.items.get(i) + " " + mine[i] + " 張");
            }
            t.row(8, bought);
            int n = lottery.items.size();
            for (int row = 0; row < 2; row++) {
                Term.Line l = new Term.Line();
                for (int i = row * 4; i < n && i < row * 4 + 4; i++) {
                    l.to((i % 4) * 19).put((i + 1) + "." + lottery.items.get(i));
                }
                t.row(16 + row, l);
            }
            t.row(n > 4 ? 18 : 17, new Term.Line().put("已下注總額:").to(12).put(String.valueOf(lottery.total())));
            t.row(20, new Term.Line().put("現有 Ptt幣:").to(12).put(String.valueOf(user.coins)));
            String ask = "請選擇要購買的種類(1~" + n + ")[Q:離開]:";
            t.row(21, ask);
            t.tail = Term.at(21, Term.width(ask));
        }

        @Override
        void key(String k) {
            BbsData.Lottery lottery = board.lottery;
            int d = digit(k);
            if (d >= 1 && d <= lottery.items.size()) {
                prompt(22, "要買幾張? ", s -> {
                    int tickets;
                    try {
                        tickets = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (tickets <= 0) {
                        return;
                    }
                    if (tickets * lottery.price > user.coins) {
                        message("現金不夠 !!!", null);
                        return;
                    }
                    user.coins -= tickets * lottery.price;
                    lottery.bets.computeIfAbsent(user.id, id -> new int[lottery.items.size()])[d - 1] += tickets;
                    message("買了彩券囉~~~~~~", null);
                });
            } else if (k.equals("q") || k.equals("Q") || k.equals("LEFT")) {
                pop(this);
            }
        }
    }

    private Term.Line listFooter() {
        return new Term.Line().sgr("34;46").put(" 文章選讀 ").sgr("30;47").put(" ")
                .sgr("31").put("(y)").sgr("30").put("回應")
                .sgr("31").put("(X)").sgr("30").put("推文")
                .sgr("31").put("(^X)").sgr("30").put("轉錄")
                .sgr("31").put("(=[]<>)").sgr("30").put("相關主題")
                .sgr("31").put("(/?a)").sgr("30").put("找標題/作者")
                .sgr("31").put("(b)").sgr("30").put("進板畫面").to(80);
    }

    /** The Q box: AID, link and value under the pointed row. */
    private class InfoBox extends View {
        final ArticleListView list;
        final Article article;

        InfoBox(ArticleListView list, Article article) {
            this.list = list;
            this.article = article;
            overlay = true;
        }

        @Override
        void draw(Term t) {
            int row = 3 + list.cursor % PAGE;
            int top = row + 5 <= 22 ? row + 1 : row - 5;
            String bar = repeat("─", 37);
            t.row(top, new Term.Line().put("┌" + bar + "┐"));
            t.row(top + 1, new Term.Line().put("│ 文章代碼(AID): #" + article.aid + " (" + list.board.name + ")").to(76).put("│"));
            t.row(top + 2, new Term.Line().put("│ 文章網址: " + url(list.board, article)).to(76).put("│"));
            t.row(top + 3, new Term.Line().put("│ 這一篇文章值 " + (article.body.size() + article.pushes.size()) + " 銀").to(76).put("│"));
            t.row(top + 4, new Term.Line().put("└" + bar + "┘"));
            t.row(23, new Term.Line().put(BAR).to(79));
            t.tail = Term.at(23, 79);
        }

        @Override
        void key(String k) {
            pop(this);
        }
    }

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    private static String url(Board b, Article a) {
        return "http://localhost/bbs/" + b.name + "/" + a.aid + ".html";
    }

    private void boardInfo(Board b) {
        List<Term.Line> lines = new ArrayList<>();
        lines.add(new Term.Line());
        lines.add(new Term.Line());
        lines.add(new Term.Line().to(5).put("《" + b.name + "》看板設定"));
        lines.add(new Term.Line());
        lines.add(new Term.Line());
        lines.add(new Term.Line().to(5).put("中文敘述: ").to(15).put(b.desc));
        lines.add(new Term.Line().to(5).put("板主名單: ").to(15).put(b.moderators));
        lines.add(new Term.Line().to(5).put("文章數: " + b.visible().size()));
        lines.add(new Term.Line().to(5).put("目前在板上: " + usersIn(b) + " 人"));
        for (int i = 0; i < 3; i++) {
            lines.add(new Term.Line());
        }
        lines.add(new Term.Line().to(5).put("發文與推文限制:").to(45).put("登入次數 0 次以上"));
        lines.add(new Term.Line().to(45).put("退文篇數 0 篇以下"));
        pauseScreen(lines, null);
    }

    // ---------------------------------------------------------------- pager

    private class PagerView extends View {
        final Board board;
        final Article article;
        final Mail mail;
        int top;

        PagerView(Board board, Article article, Mail mail) {
            this.board = board;
            this.article = article;
            this.mail = mail;
        }

        List<Term.Line> lines() {
            List<Term.Line> out = new ArrayList<>();
            String author = article != null ? article.author : mail.from;
            User u = data.user(author);
            String who = u == null ? author : u.id + " (" + u.nick + ")";
            Term.Line head = new Term.Line().sgr("34;47").put(" 作者 ").sgr("44;37").put(" ").field(who, 53);
            if (article != null) {
                head.sgr("34;47").put(" 看板 ").sgr("44;37").put(" ").field(board.name, 14);
            }
            out.add(head.to(80));
            String title = article != null ? article.title : mail.title;
            out.add(new Term.Line().sgr("34;47").put(" 標題 ").sgr("44;37").put(" ").field(title, 73));
            String time = article != null ? article.time : mail.date;
            out.add(new Term.Line().sgr("34;47").put(" 時間 ").sgr("44;37").put(" ").field(time, 73));
            out.add(new Term.Line().sgr("36").put(repeat("─", 39)));
            for (String s : article != null ? article.body : mail.body) {
                out.add(new Term.Line().put(s));
            }
            if (article != null) {
                out.add(new Term.Line().put("--"));
                out.add(new Term.Line().sgr("32").put("※ 發信站: " + data.siteName + "(localhost), 來自: 127.0.0.1"));
                out.add(new Term.Line().sgr("32").put("※ 文章網址: " + url(board, article)));
                for (Push p : article.pushes) {
                    out.add(pushLine(p));
                }
            }
            return out;
        }

        @Override
        void draw(Term t) {
            List<Term.Line> lines = lines();
            int total = lines.size();
            top = Math.max(0, Math.min(top, total - 1));
            int bottom = Math.min(total, top + 23);
            for (int i = top; i < bottom; i++) {
                t.row(i - top, lines.get(i));
            }
            int pages = (total + 22) / 23;
            int pct = bottom * 100 / total;
            Term.Line s = new Term.Line().sgr("34;46").put(String.format(" 瀏覽 第%d/%d頁(%3d%%) ", top / 23 + 1, pages, pct))
                    .sgr("1;30;47").put(String.format(" 目前顯示: 第 %02d~%02d 行 ", top + 1, bottom)).sgr("0;30;47");
            if (mail == null) {
                s.sgr("31").put("(y)").sgr("30").put("回應").sgr("31").put("(X%)").sgr("30").put("推文");
            } else {
                s.sgr("31").put("(y)").sgr("30").put("回信");
            }
            s.sgr("31").put("(h)").sgr("30").put("說明").sgr("31").put("(←)").sgr("30").put("離開 ");
            t.row(23, s);
            t.tail = "";
        }

        @Override
        void key(String k) {
            int total = lines().size();
            if (digit(k) >= 0) {
                // A number typed in the pager opens the go-to-line prompt with it
                key(":");
                ((Prompt) stack.peek()).fill(k);
                return;
            }
            switch (k) {
                case "PGDN": case " ": case "RIGHT": case "f":
                    if (top + 23 < total) {
                        top += 23;
                    }
                    break;
                case "PGUP": case "b": top = Math.max(0, top - 23); break;
                case "DOWN": case "ENTER": case "j":
                    if (top + 23 < total) {
                        top++;
                    }
                    break;
                case "UP": case "k": top = Math.max(0, top - 1); break;
                case "HOME": case "g": top = 0; break;
                case "END": case "G": case "$": top = Math.max(0, (total - 1) / 23 * 23); break;
                case "LEFT": case "q": pop(this); break;
                case ":": case ";":
                    prompt(23, "跳至第幾行/頁(行數後加.): ", w -> {
                        try {
                            if (w.endsWith(".")) {
                                top = Integer.parseInt(w.substring(0, w.length() - 1)) - 1;
                            } else {
                                top = (Integer.parseInt(w) - 1) * 23;
                            }
                        } catch (NumberFormatException e) {
                            // a bad number leaves the page as it is
                        }
                    });
                    break;
                case "\\": push(new OneKey(null, null, x -> { })); break;
                case "X": case "%":
                    if (article != null) {
                        BbsSession.this.push(board, article);
                    }
                    break;
                case "y": case "r":
                    if (article != null) {
                        reply(board, article);
                    } else {
                        replyMail(mail);
                    }
                    break;
                case "F":
                    if (article != null) {
                        List<String> body = new ArrayList<>();
                        body.add("※ [本文轉寄自 " + board.name + " 看板 #" + article.aid + " ]");
                        body.add("");
                        body.addAll(article.body);
                        forward(article.title, body);
                    }
                    break;
                case "E":
                    if (article != null && article.author.equalsIgnoreCase(user.id)) {
                        edit();
                    }
                    break;
                case "^Z": quickSwitch(); break;
                default: break;
            }
        }

        /**
         * E on one's own article: the editor holds the whole file as the pager shows it (header,
         * body, footer, pushes), opened at its end; what is saved becomes the article, and the
         * article list shows again.
         */
        void edit() {
            List<String> file = new ArrayList<>();
            for (Term.Line l : lines()) {
                file.add(l.toString().replaceAll(ESC + "\\[[0-9;]*m", "").replaceAll(" +$", ""));
            }
            EditorView editor = new EditorView(file, saved -> {
                pop(this);
                store(saved);
            }, null);
            editor.row = editor.lines.size() - 1;
            editor.col = editor.lines.get(editor.row).length();
            push(editor);
        }

        /** The header's title, the body up to the footer and the push lines after it, colours dropped. */
        void store(List<String> file) {
            article.body.clear();
            article.pushes.clear();
            file.replaceAll(s -> s.replaceAll(ESC + "\\[[0-9;]*m", ""));
            boolean footer = false;
            for (int i = 0; i < file.size(); i++) {
                String s = file.get(i);
                if (i < 4 && s.matches("\\s*(作者|標題|時間).*|─+")) {
                    if (s.trim().startsWith("標題")) {
                        article.title = s.trim().replaceFirst("^標題:?\\s*", "").trim();
                    }
                } else if (!footer && s.equals("--") && i + 1 < file.size() && file.get(i + 1).startsWith("※ 發信站")) {
                    footer = true;
                } else if (!footer) {
                    article.body.add(s);
                } else {
                    java.util.regex.Matcher m = java.util.regex.Pattern
                            .compile("([推噓→]) (\\S+?) *: (.*?) *(\\d\\d/\\d\\d \\d\\d:\\d\\d)").matcher(s);
                    if (m.matches()) {
                        article.pushes.add(new Push(m.group(1).charAt(0), m.group(2), m.group(3), m.group(4)));
                    }
                }
            }
        }
    }

    private static Term.Line pushLine(Push p) {
        Term.Line l = new Term.Line().sgr(p.type == '推' ? "1;37" : "1;31").put(p.type + " ").sgr("33").put(p.user)
                .sgr("0;33").put(": " + p.text);
        return l.sgr("0").to(78 - p.time.length()).put(" " + p.time);
    }

    // ---------------------------------------------------------------- push

    private void push(Board board, Article article) {
        push(new OneKey("您覺得這篇文章 1.值得推薦 2.給它噓聲 3.只加→註解 [1]? ", Term.at(23, 55), k -> {
            char type;
            if (k.equals("2")) {
                type = '噓';
            } else if (k.equals("3")) {
                type = '→';
            } else if (k.equals("1") || k.equals("ENTER")) {
                type = '推';
            } else {
                return;
            }
            String color = type == '推' ? "1;33" : type == '噓' ? "1;31" : "1;37";
            Prompt p = new Prompt(23, "", text -> {
                if (text.isEmpty()) {
                    return;
                }
                confirm("確定要" + (type == '推' ? "推文" : type == '噓' ? "噓文" : "加註解") + "嗎? 確定[y/N]: ", () -> {
                    article.pushes.add(new Push(type, user.id, text, BbsData.now("MM/dd HH:mm")));
                }).park = Term.at(23, 77);
            }) {
                @Override
                void draw(Term t) {
                    super.draw(t);
                    t.row(23, new Term.Line().sgr(color).put(String.valueOf(type)).sgr("0").put(" ").sgr("33").put(user.id)
                            .sgr("0").put(":").put(text.toString()));
                    t.tail = text.length() == 0 ? Term.at(23, 44) : Term.at(23, Math.min(79, 4 + user.id.length() + Term.width(text.toString())));
                }
            };
            // No more than the push row holds before its time (from column 67, pushLine)
            p.end = 67 - Term.width(type + " " + user.id + ": ");
            push(p);
        }));
    }

    // ---------------------------------------------------------------- posting and the editor

    private class EditorView extends View {
        final List<StringBuilder> lines = new ArrayList<>();
        final Consumer<List<String>> save;
        final Runnable abandon;
        int row;
        int col;
        int top;
        /** ESC . marks the whole text as a block, which a ^Y right after deletes. */
        boolean block;

        EditorView(List<String> initial, Consumer<List<String>> save, Runnable abandon) {
            for (String s : initial) {
                lines.add(new StringBuilder(s));
            }
            if (lines.isEmpty()) {
                lines.add(new StringBuilder());
            }
            this.save = save;
            this.abandon = abandon;
        }

        @Override
        void draw(Term t) {
            top = Math.max(Math.min(top, row), row - 22);
            for (int i = top; i < top + 23; i++) {
                // A colour code's ESC (typed as ^U) shows as '*', as the BBS's editor shows it
                t.row(i - top, i < lines.size() ? lines.get(i).toString().replace(ESC, "*") : "~");
            }
            t.row(23, new Term.Line().sgr("34;46").put(" 編輯文章 ").sgr("31;47").put(" (^Z/F1)").sgr("30").put("說明")
                    .sgr("31").put(" (^P/^G)").sgr("30").put("插入符號/範本").sgr("31").put(" (^X/^Q)").sgr("30").put("離開")
                    .put("║插入│aipr║").put(String.format("%3d:%3d", row + 1, col + 1)).to(80));
            t.tail = Term.at(row - top, Math.min(79, Term.width(lines.get(row).substring(0, col))));
        }

        @Override
        void key(String k) {
            StringBuilder line = lines.get(row);
            boolean blockMarked = block;
            block = false;
            switch (k) {
                case "ESC.": block = true; break;
                case "ENTER":
                    lines.add(row + 1, new StringBuilder(line.substring(col)));
                    line.setLength(col);
                    row++;
                    col = 0;
                    break;
                case "BS":
                    if (col > 0) {
                        line.deleteCharAt(--col);
                    } else if (row > 0) {
                        StringBuilder prev = lines.get(row - 1);
                        col = prev.length();
                        prev.append(line);
                        lines.remove(row--);
                    }
                    break;
                case "UP": if (row > 0) { row--; col = Math.min(col, lines.get(row).length()); } break;
                case "DOWN": if (row < lines.size() - 1) { row++; col = Math.min(col, lines.get(row).length()); } break;
                case "LEFT": if (col > 0) { col--; } break;
                case "RIGHT": if (col < line.length()) { col++; } break;
                case "HOME": col = 0; break;
                case "END": col = line.length(); break;
                case "PGUP": row = Math.max(0, row - 22); col = 0; break;
                case "PGDN": row = Math.min(lines.size() - 1, row + 22); col = 0; break;
                case "^Y":
                    if (blockMarked) {
                        // The block: every line; the cursor's goes below
                        lines.subList(row + 1, lines.size()).clear();
                        lines.subList(0, row).clear();
                        row = 0;
                    }
                    if (lines.size() > 1) {
                        lines.remove(row);
                        row = Math.min(row, lines.size() - 1);
                    } else {
                        line.setLength(0);
                    }
                    col = 0;
                    break;
                case "^I": line.insert(col, "    "); col += 4; break;
                case "^U": line.insert(col++, ESC); break;
                case "^X": case "^Q": case "F10": saveMenu(); break;
                default:
                    if (printable(k)) {
                        line.insert(col++, k);
                    }
                    break;
            }
        }

        void saveMenu() {
            prompt(23, "檔案處理: (S)存檔 (A)放棄 (E)繼續編輯 [S] ", a -> {
                String c = a.toLowerCase(Locale.ROOT);
                if (c.startsWith("a")) {
                    pop(this);
                    if (abandon != null) {
                        abandon.run();
                    }
                } else if (c.isEmpty() || c.startsWith("s")) {
                    List<String> body = new ArrayList<>();
                    for (StringBuilder sb : lines) {
                        body.add(sb.toString());
                    }
                    while (body.size() > 1 && body.get(body.size() - 1).isEmpty()) {
                        body.remove(body.size() - 1);
                    }
                    pop(this);
                    save.accept(body);
                }
            });
        }
    }

    private void signature(Runnable then) {
        prompt(23, "請選擇簽名檔 (1-9, 0=不加 x=隨機)[0]: ", a -> then.run());
    }

    /** The editor, the signature and the confirmation of a new article or a reply. */
    private void compose(Board board, ArticleListView list, String title, List<String> initial) {
        push(new EditorView(initial, body -> signature(() -> confirm("確定要發表這篇文章嗎？[Y/n] ", () -> {
            Article a = data.addArticle(board, user.id, BbsData.now("M/dd"), BbsData.now("EEE MMM dd HH:mm:ss yyyy"), title);
            a.body.addAll(body);
            user.posts++;
            if (list != null) {
                list.filters.clear();
                list.cursor = board.articles.size() - 1;
            }
            List<Term.Line> lines = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                lines.add(new Term.Line());
            }
            lines.add(new Term.Line().to(20).put("順利貼出佈告，這是您的第 " + user.posts + " 篇文章。"));
            pauseScreen(lines, null);
        }, true)), null));
    }

    /**
     * r/y in an article: to the board or (M) as a mail to the author's mailbox (the title, then
     * whether to quote), as "Re: " the title.
     */
    private void reply(Board board, Article article) {
        prompt(23, "▲ 回應至 (F)看板 (M)作者信箱 (B)二者皆是 (Q)取消？[F] ", to -> {
            boolean mail = to.equalsIgnoreCase("m");
            if (!to.isEmpty() && !to.equalsIgnoreCase("f") && !mail) {
                return;
            }
            String re = "Re: " + (article.title.startsWith("Re: ") ? article.title.substring(4) : article.title);
            Consumer<String> quote = title -> prompt(23, "請問要引用原文嗎[Y/n/a/r]? ", q -> {
                List<String> initial = new ArrayList<>();
                if (!q.toLowerCase(Locale.ROOT).startsWith("n")) {
                    initial.add("※ 引述《" + article.author + "》之銘言:");
                    for (String line : article.body) {
                        initial.add(": " + line);
                    }
                }
                if (mail) {
                    mailTo(data.user(article.author), title, initial, () -> { });
                } else {
                    compose(board, null, title, initial);
                }
            });
            prompt(23, "採用原標題[Y/n]? ", same -> {
                if (same.toLowerCase(Locale.ROOT).startsWith("n")) {
                    prompt(22, "標題：", t -> {
                        if (!t.isEmpty()) {
                            quote.accept(t);
                        }
                    }).fill(re);
                } else {
                    quote.accept(re);
                }
            });
        });
    }

    private void post(Board board, ArticleListView list) {
        String[] kinds = {"問題", "建議", "討論", "心得", "閒聊", "請益", "情報", "公告"};
        View ask = new View() {
            @Override
            void draw(Term t) {
                t.row(20, new Term.Line().put("發表文章於【 " + board.name + " 】 " + board.kind + " 看板"));
                Term.Line l = new Term.Line().put("種類：");
                for (int i = 0; i < kinds.length; i++) {
                    l.put((i + 1) + "." + kinds[i] + " ");
                }
                t.row(21, l);
            }

            @Override
            void key(String k) {
            }
        };
        ask.overlay = true;
        push(ask);
        prompt(22, "請選擇文章類別 (1-8 或不選)：", c -> {
            int d = c.length() == 1 ? digit(c) : -1;
            String prefix = d >= 1 && d <= kinds.length ? "[" + kinds[d - 1] + "] " : "";
            prompt(22, "標題：", title -> {
                pop(ask);
                if (title.isEmpty()) {
                    return;
                }
                compose(board, list, title, new ArrayList<>());
            }).fill(prefix);
        });
    }

    /** Ctrl-X: a copy of the article goes to the board typed, under the same or a new title. */
    private void crossPost(Board from, Article a) {
        View notice = new View() {
            @Override
            void draw(Term t) {
                t.row(3, "請注意：");
                t.row(4, "若過量重複轉錄將視為洗板，");
                t.row(5, "若有特別需求請洽各板主。");
            }

            @Override
            void key(String k) {
            }
        };
        push(notice);
        Prompt p = prompt(1, "轉錄本文章於看板：", name -> {
            pop(notice);
            Board to = name.isEmpty() ? null : data.board(name);
            if (to == null) {
                return;
            }
            Consumer<String> save = title -> prompt(23, "(S)存檔 (L)站內 (Q)取消？[Q] ", c -> {
                if (!c.equalsIgnoreCase("s") && !c.equalsIgnoreCase("l")) {
                    return;
                }
                Article copy = data.addArticle(to, user.id, BbsData.now("M/dd"), BbsData.now("EEE MMM dd HH:mm:ss yyyy"), title);
                copy.body.add("※ [本文轉錄自 " + from.name + " 看板 #" + a.aid + " ]");
                copy.body.add("");
                copy.body.addAll(a.body);
                message("文章轉錄完成", null);
            });
            View old = showRow(22, "原標題: " + a.title);
            prompt(23, "採用原標題[Y/n]? ", yes -> {
                pop(old);
                if (yes.toLowerCase(Locale.ROOT).startsWith("n")) {
                    prompt(23, "標題：", save);
                } else {
                    save.accept("[轉錄]" + a.title);
                }
            });
        });
        p.names = this::boardNames;
    }

    // ---------------------------------------------------------------- mail

    private class MailListView extends View {
        int cursor = Integer.MAX_VALUE;

        @Override
        void draw(Term t) {
            List<Mail> mails = user.mails;
            t.row(0, titleBar("【郵件選單】", "信箱《" + user.id + "》"));
            t.row(1, "[←]離開 [→]閱讀 [Ctrl-P]寄信 [d]刪除 [h]說明");
            t.row(2, new Term.Line().sgr("30;47").put("  編號   日 期 作 者          信  件  標  題").to(80));
            cursor = Math.max(0, Math.min(cursor, mails.size() - 1));
            int first = cursor / PAGE * PAGE;
            for (int i = first; i < mails.size() && i < first + PAGE; i++) {
                Mail m = mails.get(i);
                Term.Line l = new Term.Line().put(i == cursor ? ">" : " ").right(String.valueOf(i + 1), 5).to(7)
                        .put(m.marked ? (m.read ? "m " : "M ") : m.replied ? "r " : m.read ? "  " : "+ ").right(m.date, 5).put(" ").field(m.from, 15);
                l.put(m.title.startsWith("Re: ") ? "R: " + m.title.substring(4) : "□ " + m.title);
                t.row(3 + i - first, l);
            }
            t.row(23, new Term.Line().sgr("34;46").put(" 郵件選單 ").sgr("30;47").put(" ")
                    .sgr("31").put("(y)").sgr("30").put("回信 ").sgr("31").put("(x)").sgr("30").put("站內轉寄 ")
                    .sgr("31").put("(d)").sgr("30").put("刪信 ").sgr("31").put("(^P)").sgr("30").put("寄發新信").to(80));
            t.tail = mails.isEmpty() ? Term.at(22, 21) : Term.at(3 + cursor - first, 0);
        }

        @Override
        void key(String k) {
            List<Mail> mails = user.mails;
            int n = mails.size();
            cursor = Math.max(0, Math.min(cursor, n - 1));
            if (digit(k) >= 0) {
                jumpPrompt(k, x -> cursor = x - 1);
                return;
            }
            Mail m = n == 0 ? null : mails.get(Math.max(0, Math.min(cursor, n - 1)));
            switch (k) {
                case "UP": case "p": cursor = Math.max(0, cursor - 1); break;
                case "DOWN": case "n": cursor = Math.min(n - 1, cursor + 1); break;
                case "PGUP": cursor = Math.max(0, cursor - PAGE); break;
                case "PGDN": cursor = Math.min(n - 1, cursor + PAGE); break;
                case "HOME": cursor = 0; break;
                case "END": case "$": cursor = n - 1; break;
                case "LEFT": case "q": case "e": pop(this); break;
                case "ENTER": case "RIGHT": case "r":
                    if (m != null) {
                        m.read = true;
                        push(new PagerView(null, null, m));
                    }
                    break;
                case "d":
                    if (m != null) {
                        confirm("請確定刪除(Y/N)?[N] ", () -> mails.remove(m));
                    }
                    break;
                case "^P": sendMail(); break;
                case "^Z": quickSwitch(); break;
                case "m":
                    if (m != null) {
                        m.marked = !m.marked;
                    }
                    break;
                case "F":
                    if (m != null) {
                        forward(m.title, m.body);
                    }
                    break;
                default: break;
            }
        }
    }

    /**
     * F: the address prompt. A user id gets the text in its mailbox; an internet address, which
     * the stand-in can't mail to, gets it in the data's outbox under that address.
     */
    private void forward(String title, List<String> body) {
        prompt(23, "請輸入轉寄地址: ", to -> {
            if (to.isEmpty()) {
                return;
            }
            boolean internet = to.contains("@");
            User u = internet ? null : data.user(to);
            if (!internet && u == null) {
                message("找不到此使用者", null);
                return;
            }
            if (internet && !to.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+")) {
                message("轉寄錯誤: 位址錯誤 address error", null);
                return;
            }
            Mail m = new Mail(user.id, "[轉寄] " + title, BbsData.now("M/dd"));
            m.body.addAll(body);
            (u != null ? u.mails : data.outbox.computeIfAbsent(to, x -> new ArrayList<>())).add(m);
            message("文章轉寄完成!", null);
        });
    }

    private List<String> userIds(String prefix) {
        List<String> found = new ArrayList<>();
        for (User u : data.users.values()) {
            if (u.id.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                found.add(u.id);
            }
        }
        return found;
    }

    /** The user-id prompt on row 1: typed text from column 18, space completes. */
    private void askUser(String title, Consumer<User> then, Runnable missing) {
        Prompt p = new Prompt(1, "", id -> {
            User to = id.isEmpty() ? null : data.user(id);
            if (to != null) {
                then.accept(to);
            } else if (!id.isEmpty()) {
                missing.run();
            }
        }) {
            @Override
            void draw(Term t) {
                t.row(0, titleBar(title, ""));
                super.draw(t);
                t.row(1, new Term.Line().put("請輸入使用者代號：").to(18).put(text.toString()));
                t.tail = Term.at(1, 18 + text.length());
            }
        };
        p.overlay = false;
        p.names = this::userIds;
        p.listOne = true;
        push(p);
    }

    private void sendMail() {
        askUser("【 站內寄信 】", to -> prompt(2, "主題：", title -> {
            if (!title.isEmpty()) {
                mailTo(to, title, new ArrayList<>(), () -> { });
            }
        }), () -> message("找不到此使用者", null));
    }

    /**
     * r/y on a mail: a cleared screen titled 回信 asks on row 3 whether to keep the title, then
     * whether to quote; the reply goes to the sender as a new mail does, the mail marked replied.
     */
    private void replyMail(Mail mail) {
        String re = "Re: " + (mail.title.startsWith("Re: ") ? mail.title.substring(4) : mail.title);
        View screen = new View() {
            @Override
            void draw(Term t) {
                t.row(0, titleBar("【 回  信 】", ""));
            }

            @Override
            void key(String k) {
            }
        };
        push(screen);
        Consumer<String> quote = title -> prompt(22, "請問要引用原文嗎(Y/N/All/Repost)? [Y] ", q -> {
            List<String> initial = new ArrayList<>();
            if (!q.toLowerCase(Locale.ROOT).startsWith("n")) {
                initial.add("※ 引述《" + mail.from + "》之銘言:");
                for (String line : mail.body) {
                    initial.add(": " + line);
                }
            }
            pop(screen);
            mailTo(data.user(mail.from), title, initial, () -> mail.replied = true);
        });
        prompt(3, "採用原標題[Y/n]? ", same -> {
            if (same.toLowerCase(Locale.ROOT).startsWith("n")) {
                prompt(3, "標題：", t -> {
                    if (t.isEmpty()) {
                        pop(screen);
                    } else {
                        quote.accept(t);
                    }
                }).fill(re);
            } else {
                quote.accept(re);
            }
        });
    }

    /** The editor, the signature, then the mail in the recipient's box and whether to keep a copy. */
    private void mailTo(User to, String title, List<String> initial, Runnable sent) {
        push(new EditorView(initial, body -> signature(() -> {
            String date = BbsData.now("M/dd");
            Mail m = new Mail(user.id, title, date);
            m.body.addAll(body);
            to.mails.add(m);
            sent.run();
            prompt(23, "已順利寄出，是否自存底稿(Y/N)？[N] ", a -> {
                if (a.toLowerCase(Locale.ROOT).startsWith("y")) {
                    Mail copy = new Mail(user.id, "<< 寄給 " + to.id + " >> " + title, date);
                    copy.body.addAll(body);
                    copy.read = true;
                    user.mails.add(copy);
                }
                List<Term.Line> lines = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    lines.add(new Term.Line());
                }
                lines.add(new Term.Line().to(20).put("信件已寄給 " + to.id + "。"));
                pauseScreen(lines, null);
            });
        }), null));
    }

    // ---------------------------------------------------------------- query

    private void queryUser() {
        askUser("【 查詢網友 】", u -> {
            int unread = 0;
            for (Mail m : u.mails) {
                unread += m.read ? 0 : 1;
            }
            boolean online = !u.sessions.isEmpty();
            List<Term.Line> lines = new ArrayList<>();
            lines.add(new Term.Line());
            lines.add(new Term.Line().put("《ＩＤ暱稱》" + u.id + " (" + u.nick + ")").to(40).put("《經濟狀況》").put("普通"));
            lines.add(new Term.Line().put("《登入次數》").sgr("1;37").put(u.logins + " 次").sgr("0").to(40).put("《有效文章》").put(u.posts + " 篇"));
            lines.add(new Term.Line().put("《目前動態》").put(online ? "線上" : "不在站上").to(40).put("《私人信箱》").put(unread > 0 ? "有新進信件還沒看" : "最近無新信件"));
            lines.add(new Term.Line().put("《上次上站》").put(u.lastLogin).to(40).put("《上次故鄉》").put(u.lastHost));
            lines.add(new Term.Line().put("《 五子棋 》").put("0 勝 0 敗 0 和").to(40).put("《象棋戰績》").put("0 勝 0 敗 0 和"));
            pauseScreen(lines, null);
        }, () -> { });
    }

    // ---------------------------------------------------------------- users online and water balls

    /** Ctrl-U: the users online; s moves to an id, w throws a water ball at the pointed user. */
    private class UserListView extends View {
        int cursor;

        List<User> online() {
            List<User> list = new ArrayList<>();
            for (User u : data.users.values()) {
                if (!u.sessions.isEmpty()) {
                    list.add(u);
                }
            }
            return list;
        }

        @Override
        void draw(Term t) {
            List<User> list = online();
            cursor = Math.max(0, Math.min(cursor, list.size() - 1));
            t.row(0, titleBar("【休閒聊天】", "線上 " + list.size() + " 人"));
            t.row(2, new Term.Line().sgr("30;47").put("   編號 代號          暱稱").to(80));
            for (int i = 0; i < list.size() && i < PAGE; i++) {
                t.row(3 + i, new Term.Line().put(i == cursor ? ">" : " ").right(String.valueOf(i + 1), 6).put(" ")
                        .field(list.get(i).id, 14).put(list.get(i).nick));
            }
            t.row(23, new Term.Line().sgr("34;46").put(" 休閒聊天 ").sgr("30;47").put(" ")
                    .sgr("31").put("(TAB/f)").sgr("30").put("排序/好友 ").sgr("31").put("(q/w)").sgr("30").put("查詢/丟水球 ")
                    .sgr("31").put("(t/m)").sgr("30").put("聊天/寫信 ").sgr("31").put("(h)").sgr("30").put("說明").to(80));
            t.tail = Term.at(3 + cursor, 0);
        }

        @Override
        void key(String k) {
            List<User> list = online();
            switch (k) {
                case "UP": cursor = Math.max(0, cursor - 1); break;
                case "DOWN": cursor = Math.min(list.size() - 1, cursor + 1); break;
                case "LEFT": case "e": pop(this); break;
                case "s":
                    prompt(23, "請輸入使用者代號：", id -> {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equalsIgnoreCase(id)) {
                                cursor = i;
                            }
                        }
                    }).names = this::ids;
                    break;
                case "w":
                    if (!list.isEmpty() && list.get(cursor) != user) {
                        waterBall(list.get(cursor));
                    }
                    break;
                default: break;
            }
        }

        List<String> ids(String prefix) {
            List<String> found = new ArrayList<>();
            for (User u : online()) {
                if (u.id.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    found.add(u.id);
                }
            }
            return found;
        }
    }

    /** The ball's box on the top two rows, then "[Y/n]" with the text; yes sends it. */
    private void waterBall(User to) {
        String label = "丟 " + to.id + " 水球: ";
        push(new Prompt(0, label, text -> {
            if (!text.isEmpty()) {
                prompt(0, label + text + "  確定要丟出嗎? [Y/n] ", a -> {
                    if (!a.toLowerCase(Locale.ROOT).startsWith("n")) {
                        throwBall(to, text);
                    }
                });
            }
        }) {
            @Override
            void draw(Term t) {
                super.draw(t);
                t.row(1, new Term.Line().sgr("0;1;37;44").put(" 請按任意鍵繼續 ").sgr("0").put(" 空白則不丟出"));
            }
        });
    }

    /**
     * The ball rings at once on every session of the user, as one line over the bottom row: the
     * sender after a star, then the text; the next redraw of that session covers it.
     */
    private void throwBall(User to, String text) {
        String line = Term.at(23, 0) + new Term.Line().sgr("1;33;46").put("★" + user.id + " ").sgr("0;1;37;45").put(text + " ")
                .sgr("0").to(80) + ESC + "[m";
        for (BbsSession s : to.sessions) {
            s.sink.send(("\u0007" + line).getBytes(s.charset));
        }
    }
}
