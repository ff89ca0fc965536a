/*
 * Stand-in for the BBS that can't be reached here: the 24x80 screen the stand-in draws, written out
 * with only the ANSI sequences the client reads (cursor moves, erase, SGR colours).
 */
package com.allerel.stub.bbs;

final class Term {

    static final String ESC = "\u001b";
    static final int ROWS = 24;
    static final int COLS = 80;

    /** One row being built left to right; col counts cells, a char above 126 takes two. */
    static final class Line {
        private final StringBuilder sb = new StringBuilder();
        private int col;

        Line put(String text) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                int w = width(c);
                if (col + w > COLS) {
                    break;
                }
                sb.append(c);
                col += w;
            }
            return this;
        }

        /** Text cut or padded to exactly w cells. */
        Line field(String text, int w) {
            int end = col + w;
            String cut = cut(text, w);
            put(cut);
            return to(end);
        }

        /** Text right-aligned in w cells. */
        Line right(String text, int w) {
            String cut = cut(text, w);
            to(col + w - width(cut));
            return put(cut);
        }

        Line to(int target) {
            while (col < target && col < COLS) {
                sb.append(' ');
                col++;
            }
            return this;
        }

        Line sgr(String params) {
            sb.append(ESC).append('[').append(params).append('m');
            return this;
        }

        int col() {
            return col;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }

    private final String[] rows = new String[ROWS];
    /** What the output ends with after the rows: usually the cursor park of this screen. */
    String tail = "";

    void row(int r, Line line) {
        rows[r] = line.toString();
    }

    void row(int r, String plain) {
        rows[r] = new Line().put(plain).toString();
    }

    /** The whole screen: clear, rows 0-22 top down, then row 23 last, then the tail. */
    String render() {
        StringBuilder out = new StringBuilder();
        out.append(ESC).append("[H").append(ESC).append("[2J");
        for (int r = 0; r < ROWS; r++) {
            if (rows[r] != null && !rows[r].isEmpty()) {
                out.append(ESC).append('[').append(r + 1).append(";1H").append(ESC).append("[m").append(rows[r]);
                out.append(ESC).append("[m");
            }
        }
        return out.append(tail).toString();
    }

    static String at(int row, int col) {
        return ESC + "[" + (row + 1) + ";" + (col + 1) + "H";
    }

    static int width(char c) {
        return c > 126 ? 2 : 1;
    }

    static int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += width(s.charAt(i));
        }
        return w;
    }

    static String cut(String s, int w) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            int cw = width(s.charAt(i));
            if (n + cw > w) {
                break;
            }
            sb.append(s.charAt(i));
            n += cw;
        }
        return sb.toString();
    }
}
