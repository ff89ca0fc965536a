/*
 * Models one entry of an archive listing: serial number, mark, header, title, editor, date,
 * selection and pointer flags, plus two preformatted display strings. Those strings are computed
 * only in Builder.build through generateDisplayValues, and the setters never refresh them. A bean
 * made with the public constructor and setters therefore has them null until setDisplayAuthor or
 * setDisplaySerial is called. The parcel carries the display strings too, so a restored bean keeps
 * them without recomputing.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ArchiveBean implements Parcelable {
    private static final String BLANK = " ";
    private int serialNumber;
    private String mark;
    private String header;
    private String title;
    private String editor;
    private String date;
    private boolean selected;
    private boolean pointer;
    /**
     * Derived from date and editor; it goes stale if either one changes after build.
     */
    private String displayAuthor;
    /**
     * Derived from header, serialNumber and mark, as assembled in generateDisplayValues.
     */
    private String displaySerial;
    private static final String DASH = " - ";

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPointer() {
        return pointer;
    }

    public void setPointer(boolean pointer) {
        this.pointer = pointer;
    }

    public String getDisplayAuthor() {
        return displayAuthor;
    }

    public void setDisplayAuthor(String displayAuthor) {
        this.displayAuthor = displayAuthor;
    }

    public String getDisplaySerial() {
        return displaySerial;
    }

    public void setDisplaySerial(String displaySerial) {
        this.displaySerial = displaySerial;
    }

    /**
     * Joins date and editor with " - ", and joins header, a space, the serial number and mark with
     * no further separator. For example, date "03/14", editor "ed", header "H", serial 12 and mark
     * "+" give "03/14 - ed" and "H 12+". Null parts appear as the text null through string
     * concatenation.
     */
    private void generateDisplayValues() {
        displayAuthor = getDate() + DASH + getEditor();
        displaySerial = getHeader() + BLANK + getSerialNumber() + getMark();
    }

    public ArchiveBean() {
    }

    /**
     * The field order here must match the Parcel constructor exactly, because parcels are read
     * positionally. Booleans travel as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serialNumber);
        dest.writeString(this.mark);
        dest.writeString(this.header);
        dest.writeString(this.title);
        dest.writeString(this.editor);
        dest.writeString(this.date);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pointer ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayAuthor);
        dest.writeString(this.displaySerial);
    }

    protected ArchiveBean(Parcel in) {
        this.serialNumber = in.readInt();
        this.mark = in.readString();
        this.header = in.readString();
        this.title = in.readString();
        this.editor = in.readString();
        this.date = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.selected = in.readByte() != 0;
        this.pointer = in.readByte() != 0;
        this.displayAuthor = in.readString();
        this.displaySerial = in.readString();
    }

    public static final Parcelable.Creator<ArchiveBean> CREATOR = new Parcelable.Creator<ArchiveBean>() {
        @Override
        public ArchiveBean createFromParcel(Parcel source) {
            return new ArchiveBean(source);
        }

        @Override
        public ArchiveBean[] newArray(int size) {
            return new ArchiveBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Holds only the raw fields; build derives the display strings, so they cannot be supplied
     * separately.
     */
    public static class Builder {
        private int serialNumber;
        private String mark;
        private String header;
        private String title;
        private String editor;
        private String date;
        private boolean selected;
        private boolean pointer;

        private Builder() {
        }

        public static Builder anArchiveBean() {
            return new Builder();
        }

        public Builder withSerialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder withMark(String mark) {
            this.mark = mark;
            return this;
        }

        public Builder withHeader(String header) {
            this.header = header;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withEditor(String editor) {
            this.editor = editor;
            return this;
        }

        public Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public Builder withSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder withPointer(boolean pointer) {
            this.pointer = pointer;
            return this;
        }

        /**
         * Returns a fresh Builder with the same values, letting one template produce several
         * beans.
         */
        public Builder but() {
            return anArchiveBean().withSerialNumber(serialNumber).withMark(mark).withHeader(header).withTitle(title).withEditor(editor).withDate(date).withSelected(selected).withPointer(pointer);
        }

        public ArchiveBean build() {
            ArchiveBean archiveBean = new ArchiveBean();
            archiveBean.setSerialNumber(serialNumber);
            archiveBean.setMark(mark);
            archiveBean.setHeader(header);
            archiveBean.setTitle(title);
            archiveBean.setEditor(editor);
            archiveBean.setDate(date);
            archiveBean.setSelected(selected);
            archiveBean.setPointer(pointer);
            // Must run after all the setters above, because it reads the fields they assign.
            archiveBean.generateDisplayValues();
            return archiveBean;
        }
    }
}
