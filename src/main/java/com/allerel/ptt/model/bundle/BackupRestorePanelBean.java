/*
 * Keeps the checkbox state of a backup and restore panel: three backup flags, seven restore
 * options and one confirmation flag, all booleans. The Parcel constructor and writeToParcel move
 * them in the order they are declared, and CREATOR rebuilds an instance through that constructor.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 備份還原面板狀態資料容器
 */
public class BackupRestorePanelBean implements Parcelable {
    // ================================================================
    // 備份區域勾選狀態
    // ================================================================

    /** 備份通訊錄 */
    public boolean backupContacts = false;

    /** 備份設定 */
    public boolean backupSettings = false;

    /** 備份我的最愛 */
    public boolean backupFavorites = true;

    // ================================================================
    // 還原區域狀態
    // ================================================================
    /** 還原勾選：我的最愛 */
    public boolean restoreFavorites = true;

    // 還原勾選：通訊錄
    public boolean restoreContacts = false;
    // 還原勾選：設定
    public boolean restoreSettings = false;

    // 還原勾選：全部還原
    public boolean restoreAll = false;
    // 覆蓋同名檔案
    public boolean overwriteExisting = false;
    // 還原圖片
    public boolean includeImages = false;
    // 還原紀錄
    public boolean includeLogs = false;

    /**
     * 是否已確認還原
     */
    public boolean confirmed = false;

    /**
     * Field initializers supply the defaults. Only backupFavorites and restoreFavorites start
     * true, and every other flag, confirmed included, starts false.
     */
    public BackupRestorePanelBean() {}

    /**
     * Eleven one-byte flags are read in a fixed order. The restore fields travel too, so
     * reordering or dropping any field here or in writeToParcel shifts every later value.
     */
    protected BackupRestorePanelBean(Parcel in) {
        backupContacts = in.readByte() != 0;
        backupSettings = in.readByte() != 0;
        backupFavorites = in.readByte() != 0;
        restoreFavorites = in.readByte() != 0;
        restoreContacts = in.readByte() != 0;
        restoreSettings = in.readByte() != 0;
        restoreAll = in.readByte() != 0;
        overwriteExisting = in.readByte() != 0;
        includeImages = in.readByte() != 0;
        includeLogs = in.readByte() != 0;
        confirmed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 for true or 0 for false, and the reading constructor treats
        // any nonzero byte as true.
        dest.writeByte((byte) (backupContacts ? 1 : 0));
        dest.writeByte((byte) (backupSettings ? 1 : 0));
        dest.writeByte((byte) (backupFavorites ? 1 : 0));
        dest.writeByte((byte) (restoreFavorites ? 1 : 0));
        dest.writeByte((byte) (restoreContacts ? 1 : 0));
        dest.writeByte((byte) (restoreSettings ? 1 : 0));
        dest.writeByte((byte) (restoreAll ? 1 : 0));
        dest.writeByte((byte) (overwriteExisting ? 1 : 0));
        dest.writeByte((byte) (includeImages ? 1 : 0));
        dest.writeByte((byte) (includeLogs ? 1 : 0));
        // confirmed is the last byte written, so a rebuilt panel keeps whatever confirmation state
        // it had when it was written.
        dest.writeByte((byte) (confirmed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning no file descriptors are among the contents.
        return 0;
    }

    /**
     * Android calls this CREATOR to rebuild the panel state from a parcel, and newArray only
     * allocates empty slots.
     */
    public static final Creator<BackupRestorePanelBean> CREATOR = new Creator<BackupRestorePanelBean>() {
        @Override
        public BackupRestorePanelBean createFromParcel(Parcel in) {
            return new BackupRestorePanelBean(in);
        }

        @Override
        public BackupRestorePanelBean[] newArray(int size) {
            return new BackupRestorePanelBean[size];
        }
    };
}
