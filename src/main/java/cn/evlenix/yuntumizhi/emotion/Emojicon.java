/*
 * Holds five values describing one emoticon, fills them all at once in the constructor or one at a
 * time through setters, and implements Serializable so instances can go through Java object
 * serialization.
 */
package cn.evlenix.yuntumizhi.emotion;

import java.io.Serializable;

/**
 * 表情的对应实体类
 */
public class Emojicon implements Serializable{

    private int resId;

    private int value;

    private String emojiStr;

    private String remote;

    private String type;

    /**
     * Stores each argument as given, with no checks, so any of the three string fields may be
     * null.
     */
    public Emojicon(int resId, int value, String emojiStr, String remote, String type) {
        this.resId = resId;
        this.value = value;
        this.emojiStr = emojiStr;
        this.remote = remote;
        this.type = type;
    }

    /**
     * Setters let every field change after construction, so any code holding the same instance
     * sees the change.
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setEmojiStr(String emojiStr) {
        this.emojiStr = emojiStr;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public String getType() {
        return type;
    }

    public String getRemote() {
        return remote;
    }

    public int getValue() {
        return value;
    }

    public String getEmojiStr() {
        return emojiStr;
    }

    @Override
    public String toString() {
        // Prints all five fields, quoting the strings, so a null remote appears as remote='null'.
        return "Emojicon{" +
                "resId=" + resId +
                ", value=" + value +
                ", emojiStr='" + emojiStr + '\'' +
                ", remote='" + remote + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
