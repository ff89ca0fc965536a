/*
 * Holds the intermediate pieces of one push while its line is being taken apart. Username and
 * content are each kept as a StringBuilder, a list of string units and a list of AnsiFont units.
 * Beside them sit the date and IP strings, flags for whether each was found, and start indices for
 * date, IP, username and content. The class has no logic: Builder gathers values, and build()
 * copies each one through the setters into a new instance.
 */
package com.allerel.ptt.model.bean;

import com.allerel.ptt.model.enums.PushVoteType;

import java.util.List;

public class PushRawBean {

    private PushVoteType pushType;
    private StringBuilder usernameBuffer;
    private List<String> usernameUnits;
    private List<AnsiFont> usernameFontUnits;
    private StringBuilder contentBuffer;
    private List<String> contentUnits;
    private List<AnsiFont> contentFontUnits;
    /**
     * ipInclude and dateInclude default to false in both this class and its Builder.
     */
    private boolean ipInclude = false;
    private boolean dateInclude = false;
    /**
     * Direct construction starts date and ip as empty strings. Builder's date and ip start null,
     * and build() copies them unchanged, so a built bean holds null unless withDate or withIp was
     * called.
     */
    private String date = "";
    private String ip = "";
    /**
     * The four start indices are 0 whenever they are never set, on either construction path.
     */
    private int dateStartIndex;
    private int ipStartIndex;
    private int usernameStartIndex;
    private int contentStartIndex;

    public PushRawBean() {
    }

    public boolean isIpInclude() {
        return ipInclude;
    }

    public void setIpInclude(boolean ipInclude) {
        this.ipInclude = ipInclude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public PushVoteType getPushType() {
        return pushType;
    }

    public void setPushType(PushVoteType pushType) {
        this.pushType = pushType;
    }

    /**
     * Returns the stored StringBuilder itself, so appends made by the caller change this bean's
     * username text.
     */
    public StringBuilder getUsernameBuffer() {
        return usernameBuffer;
    }

    /**
     * Stores the given reference without copying, so the caller and the bean then share one
     * buffer.
     */
    public void setUsernameBuffer(StringBuilder usernameBuffer) {
        this.usernameBuffer = usernameBuffer;
    }

    /**
     * Returns the stored list itself; adding or removing items through it changes the bean.
     */
    public List<String> getUsernameUnits() {
        return usernameUnits;
    }

    public void setUsernameUnits(List<String> usernameUnits) {
        this.usernameUnits = usernameUnits;
    }

    public List<AnsiFont> getUsernameFontUnits() {
        return usernameFontUnits;
    }

    public void setUsernameFontUnits(List<AnsiFont> usernameFontUnits) {
        this.usernameFontUnits = usernameFontUnits;
    }

    /**
     * Same sharing as the username buffer: the returned builder is the bean's own content text.
     */
    public StringBuilder getContentBuffer() {
        return contentBuffer;
    }

    public void setContentBuffer(StringBuilder contentBuffer) {
        this.contentBuffer = contentBuffer;
    }

    public List<String> getContentUnits() {
        return contentUnits;
    }

    public void setContentUnits(List<String> contentUnits) {
        this.contentUnits = contentUnits;
    }

    public List<AnsiFont> getContentFontUnits() {
        return contentFontUnits;
    }

    public void setContentFontUnits(List<AnsiFont> contentFontUnits) {
        this.contentFontUnits = contentFontUnits;
    }

    public int getDateStartIndex() {
        return dateStartIndex;
    }

    public void setDateStartIndex(int dateStartIndex) {
        this.dateStartIndex = dateStartIndex;
    }

    public int getIpStartIndex() {
        return ipStartIndex;
    }

    public void setIpStartIndex(int ipStartIndex) {
        this.ipStartIndex = ipStartIndex;
    }

    public int getUsernameStartIndex() {
        return usernameStartIndex;
    }

    public void setUsernameStartIndex(int usernameStartIndex) {
        this.usernameStartIndex = usernameStartIndex;
    }

    public int getContentStartIndex() {
        return contentStartIndex;
    }

    public void setContentStartIndex(int contentStartIndex) {
        this.contentStartIndex = contentStartIndex;
    }

    public boolean isDateInclude() {
        return dateInclude;
    }

    public void setDateInclude(boolean dateInclude) {
        this.dateInclude = dateInclude;
    }

    /**
     * Mirrors every field of the bean. String fields start null here rather than empty.
     */
    public static final class Builder {
        private boolean ipInclude = false;
        private boolean dateInclude = false;
        private String date;
        private String ip;
        private int dateStartIndex;
        private int ipStartIndex;
        private int usernameStartIndex;
        private int contentStartIndex;
        private PushVoteType pushType;
        private StringBuilder usernameBuffer;
        private List<String> usernameUnits;
        private List<AnsiFont> usernameFontUnits;
        private StringBuilder contentBuffer;
        private List<String> contentUnits;
        private List<AnsiFont> contentFontUnits;

        /**
         * Private, so instances are obtained through aPushRawBean().
         */
        private Builder() {
        }

        public static Builder aPushRawBean() {
            return new Builder();
        }

        public final Builder withIpInclude(boolean ipInclude) {
            this.ipInclude = ipInclude;
            return this;
        }

        public final Builder withDateInclude(boolean dateInclude) {
            this.dateInclude = dateInclude;
            return this;
        }

        public final Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public final Builder withIp(String ip) {
            this.ip = ip;
            return this;
        }

        public final Builder withDateStartIndex(int dateStartIndex) {
            this.dateStartIndex = dateStartIndex;
            return this;
        }

        public final Builder withIpStartIndex(int ipStartIndex) {
            this.ipStartIndex = ipStartIndex;
            return this;
        }

        public final Builder withUsernameStartIndex(int usernameStartIndex) {
            this.usernameStartIndex = usernameStartIndex;
            return this;
        }

        public final Builder withContentStartIndex(int contentStartIndex) {
            this.contentStartIndex = contentStartIndex;
            return this;
        }

        public final Builder withPushType(PushVoteType pushType) {
            this.pushType = pushType;
            return this;
        }

        public final Builder withUsernameBuffer(StringBuilder usernameBuffer) {
            this.usernameBuffer = usernameBuffer;
            return this;
        }

        public final Builder withUsernameUnits(List<String> usernameUnits) {
            this.usernameUnits = usernameUnits;
            return this;
        }

        public final Builder withUsernameFontUnits(List<AnsiFont> usernameFontUnits) {
            this.usernameFontUnits = usernameFontUnits;
            return this;
        }

        public final Builder withContentBuffer(StringBuilder contentBuffer) {
            this.contentBuffer = contentBuffer;
            return this;
        }

        public final Builder withContentUnits(List<String> contentUnits) {
            this.contentUnits = contentUnits;
            return this;
        }

        public final Builder withContentFontUnits(List<AnsiFont> contentFontUnits) {
            this.contentFontUnits = contentFontUnits;
            return this;
        }

        /**
         * Each call creates a new bean but hands it the same buffer and list references the
         * builder holds. Two beans built from one builder therefore share those objects.
         */
        public final PushRawBean build() {
            PushRawBean pushRawBean = new PushRawBean();
            pushRawBean.setIpInclude(ipInclude);
            pushRawBean.setDateInclude(dateInclude);
            pushRawBean.setDate(date);
            pushRawBean.setIp(ip);
            pushRawBean.setDateStartIndex(dateStartIndex);
            pushRawBean.setIpStartIndex(ipStartIndex);
            pushRawBean.setUsernameStartIndex(usernameStartIndex);
            pushRawBean.setContentStartIndex(contentStartIndex);
            pushRawBean.setPushType(pushType);
            pushRawBean.setUsernameBuffer(usernameBuffer);
            pushRawBean.setUsernameUnits(usernameUnits);
            pushRawBean.setUsernameFontUnits(usernameFontUnits);
            pushRawBean.setContentBuffer(contentBuffer);
            pushRawBean.setContentUnits(contentUnits);
            pushRawBean.setContentFontUnits(contentFontUnits);
            return pushRawBean;
        }
    }
}
