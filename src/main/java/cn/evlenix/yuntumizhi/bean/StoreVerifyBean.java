/*
 * Holds a store item's title, picture path and Joy_Amount text, plus the inherited nuId. The
 * amount stays a String and is never parsed.
 */
package cn.evlenix.yuntumizhi.bean;

public class StoreVerifyBean extends UniIdBean {
    private String title;
    private String pic_path;
    private String Joy_Amount;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public void setJoy_Amount(String  joyAmount) {
        // `this` is not needed because the parameter name joyAmount differs from the field name
        // Joy_Amount.
        Joy_Amount = joyAmount;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_path() {
        return pic_path;
    }

    public String getJoy_Amount() {
        return Joy_Amount;
    }
}
