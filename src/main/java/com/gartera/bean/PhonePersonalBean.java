/*
 * Holds one row of a personal-settings style list: a key, a display name, optional trailing text,
 * an icon id and three display flags. The icon state is carried in iconId through two negative
 * sentinels, so a reader of the bean can tell an unset icon from one that must be hidden. The
 * constructor used decides the starting icon state, and the setters may change it later.
 */
package com.gartera.bean;

public class PhonePersonalBean {

    /**
     * Sentinels: -1 * 0x100 - 1 is -257, and ICON_ID_GONE below is -258; keeping them distinct
     * lets code separate "no icon chosen" from "hide the icon".
     */
    public final static int ICON_ID_DEFAULT = -1 * 0x100 - 1;
    /**
     * icon为不显示的
     */
    public final static int ICON_ID_GONE = -1 * 0x100 - 2;

    private String itemKey;
    /**
     * Starts as -257 and stays so unless a constructor or setter replaces it.
     */
    private int iconId = ICON_ID_DEFAULT;
    private String name;

    private String nextText;

    /**
     * Rows default to showing a next indicator, with no top marker and no progress shown.
     */
    private boolean isHaveNext = true;
    private boolean isHaveTop = false;
    private boolean isShowProgress = false;

    public PhonePersonalBean(String itemKey, int iconId, String name) {
        this.itemKey = itemKey;
        this.iconId = iconId;
        this.name = name;
    }

    public PhonePersonalBean(String itemKey, String name) {
        this.itemKey = itemKey;
        this.name = name;
        // The name-only form always ends with iconId at -258 (hidden).
        setIconIdGone();
    }

    /**
     * iconId is not touched here, so it keeps the default -257.
     */
    public PhonePersonalBean(String itemKey, String name, String nextText) {
        this.itemKey = itemKey;
        this.nextText = nextText;
        this.name = name;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getNextText() {
        return nextText;
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setIconIdGone() {
        this.iconId = ICON_ID_GONE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHaveNext() {
        return isHaveNext;
    }

    public void setHaveNext(boolean haveNext) {
        isHaveNext = haveNext;
    }

    public boolean isHaveTop() {
        return isHaveTop;
    }

    public void setHaveTop(boolean haveTop) {
        isHaveTop = haveTop;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }
}
