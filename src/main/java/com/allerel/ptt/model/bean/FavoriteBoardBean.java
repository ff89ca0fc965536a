/*
 * Parcelable record for one board in a list: its serial number and serial text, title, category,
 * user-count text, description, read, favorite and pointer markers, a user-count color value and a
 * BoardType. setSerialNumber keeps the number and its string form in step, and the Builder relies
 * on that because it has no separate string field. Parceling writes and reads the fields in one
 * fixed order, with the BoardType carried as its integer code. newInstance returns a fixed sample
 * board made with the Builder.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.BoardType;

public class FavoriteBoardBean implements Parcelable {
    public static final Creator<FavoriteBoardBean> CREATOR = new Creator<FavoriteBoardBean>() {
        @Override
        public FavoriteBoardBean createFromParcel(Parcel in) {
            return new FavoriteBoardBean(in);
        }

        @Override
        public FavoriteBoardBean[] newArray(int size) {
            return new FavoriteBoardBean[size];
        }
    };
    private int serialNumber;
    /**
     * String form of serialNumber; setSerialNumber refreshes it, but setSerialNumberString changes
     * only this text and leaves the number alone.
     */
    private String serialNumberString = "";
    private String title = "";
    private String category = "";
    private String users = "";
    private String description = "";
    private boolean isRead = false;
    private boolean isFavorite = false;
    private boolean isPointer = false;
    private int usersColor = 7;
    /**
     * Has no default, so it stays null until set; writeToParcel needs it non-null because it calls
     * getCode on it.
     */
    private BoardType favoriteType;

    public FavoriteBoardBean() {
        super();
    }

    protected FavoriteBoardBean(Parcel in) {
        serialNumber = in.readInt();
        // Read directly after the number, so a string set independently through
        // setSerialNumberString survives the round trip instead of being rebuilt from the number.
        serialNumberString = in.readString();
        title = in.readString();
        category = in.readString();
        users = in.readString();
        description = in.readString();
        isRead = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        isPointer = in.readByte() != 0;
        usersColor = in.readInt();
        // The read order mirrors writeToParcel exactly; fromCode turns the last int back into a
        // BoardType.
        favoriteType = BoardType.fromCode(in.readInt());
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
        // Example: setSerialNumber(12) stores 12 and "12", and a serial of -12 gives "-12".
        this.serialNumberString = String.valueOf(serialNumber);
    }

    public String getSerialNumberString() {
        return serialNumberString;
    }

    public void setSerialNumberString(String serialNumberString) {
        this.serialNumberString = serialNumberString;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isPointer() {
        return isPointer;
    }

    public void setPointer(boolean pointer) {
        isPointer = pointer;
    }

    public BoardType getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(BoardType favoriteType) {
        this.favoriteType = favoriteType;
    }

    public int getUsersColor() {
        return usersColor;
    }

    public void setUsersColor(int usersColor) {
        this.usersColor = usersColor;
    }

    /**
     * Returns a fixed sample: serial 0 (so serial text "0"), read and favorite set, type BOARD,
     * usersColor 16 instead of the default 7, and constant title, category, description and
     * user-count text.
     */
    public static FavoriteBoardBean newInstance() {
        return Builder.aFavoriteBoardBean()
                .withSerialNumber(0)
                .withIsRead(true)
                .withTitle("Gossiping")
                .withCategory("綜合")
                .withDescription("2017 新年快樂！！！")
                .withUsers("10,000+")
                .withUsersColor(16)
                .withIsFavorite(true)
                .withFavoriteType(BoardType.BOARD)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialNumber);
        dest.writeString(serialNumberString);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(users);
        dest.writeString(description);
        // Each boolean goes into the parcel as one byte, 1 or 0, and the constructor reads back
        // true for any nonzero byte.
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isPointer ? 1 : 0));
        dest.writeInt(usersColor);
        dest.writeInt(favoriteType.getCode());
    }

    /**
     * Mirrors the bean's fields except serialNumberString, which build derives from serialNumber
     * through setSerialNumber.
     */
    public static class Builder {
        private int serialNumber;
        private String title = "";
        private String category = "";
        private String users = "";
        private String description = "";
        private boolean isRead = false;
        private boolean isFavorite = false;
        private boolean isPointer = false;
        private int usersColor = 7;
        private BoardType favoriteType;

        private Builder() {
        }

        public static Builder aFavoriteBoardBean() {
            return new Builder();
        }

        public Builder withSerialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder withUsers(String users) {
            this.users = users;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withIsRead(boolean isRead) {
            this.isRead = isRead;
            return this;
        }

        public Builder withIsFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
            return this;
        }

        public Builder withIsPointer(boolean isPointer) {
            this.isPointer = isPointer;
            return this;
        }

        public Builder withUsersColor(int usersColor) {
            this.usersColor = usersColor;
            return this;
        }

        public Builder withFavoriteType(BoardType favoriteType) {
            this.favoriteType = favoriteType;
            return this;
        }

        /**
         * Starts a fresh Builder holding all current values, so a variant can be changed without
         * touching this one.
         */
        public Builder but() {
            return aFavoriteBoardBean()
                    .withSerialNumber(serialNumber)
                    .withTitle(title)
                    .withCategory(category)
                    .withUsers(users)
                    .withDescription(description)
                    .withIsRead(isRead)
                    .withIsFavorite(isFavorite)
                    .withIsPointer(isPointer)
                    .withUsersColor(usersColor)
                    .withFavoriteType(favoriteType);
        }

        public FavoriteBoardBean build() {
            FavoriteBoardBean favoriteBoardBean = new FavoriteBoardBean();
            favoriteBoardBean.setSerialNumber(serialNumber);
            favoriteBoardBean.setTitle(title);
            favoriteBoardBean.setCategory(category);
            favoriteBoardBean.setUsers(users);
            favoriteBoardBean.setDescription(description);
            favoriteBoardBean.setIsRead(isRead);
            favoriteBoardBean.setIsFavorite(isFavorite);
            favoriteBoardBean.setPointer(isPointer);
            favoriteBoardBean.setUsersColor(usersColor);
            favoriteBoardBean.setFavoriteType(favoriteType);
            return favoriteBoardBean;
        }
    }
}
