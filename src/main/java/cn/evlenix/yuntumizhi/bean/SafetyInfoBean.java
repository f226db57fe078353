/*
 * Holds a user's contact and account-binding state: the mobile number as two independent Strings
 * plus four int binding flags, on top of the inherited nuId. No method derives mobile_format from
 * mobile, and no boolean helper reads the flags. The flags therefore default to 0 and must be
 * compared by callers.
 */
package cn.evlenix.yuntumizhi.bean;

public class SafetyInfoBean extends UniIdBean {

    private String mobile;
    private String mobile_format;
    private int isbindphone;
    private int isbindWX;
    private int isbindsina;
    private int isbindQQ;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_format() {
        return mobile_format;
    }

    public void setMobile_format(String mobile_format) {
        this.mobile_format = mobile_format;
    }

    public int getIsbindphone() {
        return isbindphone;
    }

    public void setIsbindphone(int isbindphone) {
        this.isbindphone = isbindphone;
    }

    public int getIsbindWX() {
        return isbindWX;
    }

    public void setIsbindWX(int isbindWX) {
        this.isbindWX = isbindWX;
    }

    public int getIsbindsina() {
        return isbindsina;
    }

    public void setIsbindsina(int isbindsina) {
        this.isbindsina = isbindsina;
    }

    public int getIsbindQQ() {
        return isbindQQ;
    }

    public void setIsbindQQ(int isbindQQ) {
        this.isbindQQ = isbindQQ;
    }
}
