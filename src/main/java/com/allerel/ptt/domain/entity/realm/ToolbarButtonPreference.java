/*
 * Realm record of a toolbar button layout for one controller string: two ordered lists of int
 * button values, main and sub, plus created and last-update dates, keyed by an int id. Accessors
 * delegate to realmGet$/realmSet$ so a Realm proxy can back managed instances with the database.
 * The constructor starts both lists empty, and the constants name the table and each field for
 * queries.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ToolbarButtonPreferenceRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class ToolbarButtonPreference extends RealmObject implements ToolbarButtonPreferenceRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String controller;
    /**
     * A RealmList of Integer holds primitive values and keeps their order, so button order
     * survives storage.
     */
    private RealmList<Integer> mainButtons;
    private RealmList<Integer> subButtons;
    private Date createdDate;
    private Date lastUpdateDate;

    /**
     * Each string must match its field name exactly because Realm queries look fields up by name.
     */
    public static final String TABLE = "ToolbarButtonPreference";
    public static final String PRIMARY_KEY = "id";
    public static final String CONTROLLER = "controller";
    public static final String MAIN_BUTTONS = "mainButtons";
    public static final String SUB_BUTTONS = "subButtons";
    public static final String CREATED_DATE = "createdDate";
    public static final String LASt_UPDATE_DATE = "lastUpdateDate";

    public ToolbarButtonPreference() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Starting both lists empty means getMainButtons and getSubButtons return a list, not
        // null, on a new unmanaged instance unless a setter later stores null.
        realmSet$mainButtons(new RealmList<Integer>());
        realmSet$subButtons(new RealmList<Integer>());
    }

    public String getController() {
        return realmGet$controller();
    }

    public void setController(String controller) {
        realmSet$controller(controller);
    }

    public RealmList<Integer> getMainButtons() {
        return realmGet$mainButtons();
    }

    public void setMainButtons(RealmList<Integer> mainButtons) {
        realmSet$mainButtons(mainButtons);
    }

    public RealmList<Integer> getSubButtons() {
        return realmGet$subButtons();
    }

    public void setSubButtons(RealmList<Integer> subButtons) {
        realmSet$subButtons(subButtons);
    }

    public Date getCreatedDate() {
        return realmGet$createdDate();
    }

    public void setCreatedDate(Date createdDate) {
        realmSet$createdDate(createdDate);
    }

    public Date getLastUpdateDate() {
        return realmGet$lastUpdateDate();
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        realmSet$lastUpdateDate(lastUpdateDate);
    }

    @Override
    public String realmGet$controller() {
        return controller;
    }

    @Override
    public Date realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$lastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * The proxy interface uses a raw RealmList here; the public getters hand it back as
     * RealmList<Integer> without any element check.
     */
    @Override
    public RealmList realmGet$mainButtons() {
        return mainButtons;
    }

    @Override
    public RealmList realmGet$subButtons() {
        return subButtons;
    }

    @Override
    public void realmSet$controller(String controller) {
        this.controller = controller;
    }

    @Override
    public void realmSet$createdDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public void realmSet$mainButtons(RealmList mainButtons) {
        this.mainButtons = mainButtons;
    }

    @Override
    public void realmSet$subButtons(RealmList subButtons) {
        this.subButtons = subButtons;
    }
}
