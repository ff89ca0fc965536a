/*
 * Holds one toolbar button's id, state and selected flag, and can be written to a Parcel and
 * rebuilt from one. Its icon resource comes from ToolbarButtonIcons, looked up by id, state and a
 * highlight flag. The builder sets only id and state, so selected stays false.
 */
package com.allerel.ptt.view.toolbar;

import android.os.Parcel;
import android.os.Parcelable;

public class ToolbarButton implements Parcelable {
    public int state = 0;
    public int id = 0;
    public boolean selected = false;

    public final int resolveIconRes(boolean highlight) {
        return ToolbarButtonIcons.getIconRes(this.id, state, highlight);
    }

    public ToolbarButton() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: state, id, then selected as a single
     * byte, where any non-zero byte means true.
     */
    protected ToolbarButton(Parcel in) {
        this.state = in.readInt();
        this.id = in.readInt();
        this.selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeInt(this.id);
        // The boolean is stored as a byte of 1 or 0, matching the read in the parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ToolbarButton> CREATOR = new Creator<ToolbarButton>() {
        @Override
        public ToolbarButton createFromParcel(Parcel source) {
            return new ToolbarButton(source);
        }

        @Override
        public ToolbarButton[] newArray(int size) {
            return new ToolbarButton[size];
        }
    };

    public static final class ToolbarButtonBuilder {
        int state;
        int id;

        ToolbarButtonBuilder() {
            this.state = 0;
            this.id = 0;
        }

        public final ToolbarButton build() {
            ToolbarButton toolbarButton = new ToolbarButton();
            toolbarButton.id = this.id;
            toolbarButton.state = this.state;
            return toolbarButton;
        }
    }


}
