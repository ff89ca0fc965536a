/*
 * Holds one mutable command record: the command text and flag, timing stamps, a random id, and
 * routing values such as caller, controller and view. newCommand resets every field for a fresh
 * command. extendCommand swaps only the text, flag, id and done state, and keeps the original
 * timing and routing. setCommand clears the empty marker, and isEmpty reads that marker together
 * with the text. The nested Builder assembles instances through the same setters, and clone copies
 * every field through that Builder.
 */
package com.allerel.ptt.model.bean;

import app.util.TextUtil;

public class CommandBean {
    private String command = "";
    private int flag = -1;
    /**
     * Explicit empty marker; it starts true and setCommand clears it, so a new bean reads as empty
     * until a command is given.
     */
    private boolean empty = true;
    private long launchMillis = 0;
    private long sentMillis = 0;
    private int caller = 0;
    private String id = TextUtil.randomId();
    private boolean limitedTimeCommand = false;
    private String controller = "";
    private boolean done = false;
    private int view = 0;

    public CommandBean() {
    }

    /**
     * Copies through the Builder rather than Object.clone, so no Cloneable is needed; the copy
     * keeps the same id, so getId cannot tell the original and the clone apart.
     */
    @Override
    public CommandBean clone() {
        return Builder.aCommandBean()
                .withCommand(command)
                .withFlag(flag)
                .withEmpty(empty)
                .withLaunchMillis(launchMillis)
                .withSentMillis(sentMillis)
                .withCaller(caller)
                .withId(id)
                .withLimitedTimeCommand(limitedTimeCommand)
                .withController(controller)
                .withDone(done)
                .withView(view)
                .build();
    }

    /**
     * Starts a new command: it sets the text and flag, stamps launchMillis with the current time,
     * puts sentMillis back to 0 and draws a new random id. Every other field returns to its
     * default.
     */
    public void newCommand(String command, int flag) {
        setCommand(command);
        setFlag(flag);
        setCaller(0);
        setLaunchMillis(System.currentTimeMillis());
        setSentMillis(0);
        setId(TextUtil.randomId());
        setLimitedTimeCommand(false);
        setController("");
        setDone(false);
        setView(0);
    }

    /**
     * Same reset as the two-argument form, but the controller and view come from the arguments
     * instead of their defaults.
     */
    public void newCommand(String command, int flag, String controller, int view) {
        setCommand(command);
        setFlag(flag);
        setCaller(0);
        setLaunchMillis(System.currentTimeMillis());
        setSentMillis(0);
        setId(TextUtil.randomId());
        setLimitedTimeCommand(false);
        setController(controller);
        setDone(false);
        setView(view);
    }

    /**
     * Replaces the text and flag and issues a new id. launchMillis, sentMillis, caller,
     * controller, view and the limited-time marker stay as they were, so the command keeps its
     * original timing.
     */
    public void extendCommand(String command, int flag) {
        setCommand(command);
        setFlag(flag);
        setId(TextUtil.randomId());
        setDone(false);
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
        // Any call clears the marker, even with an empty string; isEmpty still reports true for an
        // empty string through its own length check.
        empty = false;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isEmpty() {
        // True when the marker is set or the text has length zero; for example, after
        // setCommand("") the marker is false but the result is still true. The text must not be
        // null once the marker is false, because it is dereferenced here.
        return this.empty || this.command.isEmpty();
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public long getLaunchMillis() {
        return launchMillis;
    }

    public void setLaunchMillis(long launchMillis) {
        this.launchMillis = launchMillis;
    }

    public long getSentMillis() {
        return sentMillis;
    }

    public void setSentMillis(long sentMillis) {
        this.sentMillis = sentMillis;
    }

    public int getCaller() {
        return caller;
    }

    public void setCaller(int caller) {
        this.caller = caller;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLimitedTimeCommand() {
        return limitedTimeCommand;
    }

    public void setLimitedTimeCommand(boolean limitedTimeCommand) {
        this.limitedTimeCommand = limitedTimeCommand;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public static class Builder {
        private String command = "";
        private int flag = -1;
        private boolean empty = true;
        private long launchMillis = 0;
        private long sentMillis = 0;
        private int caller = 0;
        /**
         * Unlike the bean, the Builder defaults its id to an empty string, so a bean built without
         * withId ends up with that empty id instead of its random one.
         */
        private String id = "";
        private boolean limitedTimeCommand = false;
        private String controller = "";
        private boolean done = false;
        private int view = 0;

        private Builder() {
        }

        public static Builder aCommandBean() {
            return new Builder();
        }

        public Builder withCommand(String command) {
            this.command = command;
            return this;
        }

        public Builder withFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder withEmpty(boolean empty) {
            this.empty = empty;
            return this;
        }

        public Builder withLaunchMillis(long launchMillis) {
            this.launchMillis = launchMillis;
            return this;
        }

        public Builder withSentMillis(long sentMillis) {
            this.sentMillis = sentMillis;
            return this;
        }

        public Builder withCaller(int caller) {
            this.caller = caller;
            return this;
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withLimitedTimeCommand(boolean limitedTimeCommand) {
            this.limitedTimeCommand = limitedTimeCommand;
            return this;
        }

        public Builder withController(String controller) {
            this.controller = controller;
            return this;
        }

        public Builder withDone(boolean done) {
            this.done = done;
            return this;
        }

        public Builder withView(int view) {
            this.view = view;
            return this;
        }

        /**
         * Returns a new Builder carrying every current value, so a variant can be built without
         * changing this one.
         */
        public Builder but() {
            return aCommandBean().withCommand(command).withFlag(flag).withEmpty(empty).withLaunchMillis(launchMillis).withSentMillis(sentMillis).withCaller(caller).withId(id).withLimitedTimeCommand(limitedTimeCommand).withController(controller).withDone(done).withView(view);
        }

        public CommandBean build() {
            CommandBean commandBean = new CommandBean();
            commandBean.setCommand(command);
            commandBean.setFlag(flag);
            // The empty marker is applied after setCommand, which always clears it, so the
            // Builder's value wins; with the defaults, empty stays true and the command is "".
            commandBean.setEmpty(empty);
            commandBean.setLaunchMillis(launchMillis);
            commandBean.setSentMillis(sentMillis);
            commandBean.setCaller(caller);
            commandBean.setId(id);
            commandBean.setLimitedTimeCommand(limitedTimeCommand);
            commandBean.setController(controller);
            commandBean.setDone(done);
            commandBean.setView(view);
            return commandBean;
        }
    }
}
