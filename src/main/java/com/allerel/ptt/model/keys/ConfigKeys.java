/*
 * Re-exports nine key sequences from TerminalSession under one interface, so configuration code
 * can refer to them by a single name.
 */
package com.allerel.ptt.model.keys;

public interface ConfigKeys {
    String HOME = TerminalSession.HOME;
    String END = TerminalSession.END;
    String LEFT = TerminalSession.LEFT;
    String UP = TerminalSession.UP;
    String F10 = TerminalSession.F10;
    String CARRIAGE_RETURN = TerminalSession.CARRIAGE_RETURN;
    String CTRL_P = TerminalSession.CTRL_P;
    String CTRL_V_ALIAS = TerminalSession.CTRL_V_ALIAS;
    String CTRL_Y = TerminalSession.CTRL_Y;
}
