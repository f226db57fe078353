/*
 * Holds a user's account session and summary data over UniIdBean: ids, token, avatar, verify
 * flags, sign-in and binding state, joy and mileage. The three verify ints get boolean helpers
 * that test for exactly 1. Everything else is stored as given. toString lists a subset of the
 * fields.
 */
package cn.evlenix.yuntumizhi.bean;

public class UserBean extends UniIdBean{
    /**
     * This flag and m_verify and mfans_verify below default to 0, so each helper returns false
     * until a setter stores 1.
     */
    private int bocc_verify;
    private String uid;
    private String token;
    private String userName;
    private String secret;
    private String avatar;
    private String isValidation;
    /**
     * 用户标签
     */
    private String user_tags_desc;

    /**
     * Returns true only for bocc_verify == 1. For example, 0 gives false and so does 5.
     */
    public boolean isBoccVerify() {
        return 1 == getBocc_verify();
    }

    /**
     * Same exact-1 test as isBoccVerify, here on m_verify.
     */
    public boolean isMVerify() {
        return 1 == getM_verify();
    }

    public boolean isMFansVerify() {
        return 1 == getMfans_verify();
    }

    public int getBocc_verify() {
        return bocc_verify;
    }

    public void setBocc_verify(int bocc_verify) {
        this.bocc_verify = bocc_verify;
    }

    public int getM_verify() {
        return m_verify;
    }

    public void setM_verify(int m_verify) {
        this.m_verify = m_verify;
    }

    public int getMfans_verify() {
        return mfans_verify;
    }

    public void setMfans_verify(int mfans_verify) {
        this.mfans_verify = mfans_verify;
    }

    private int m_verify;
    private int mfans_verify;

    public String getUser_tags_desc() {
        return user_tags_desc;
    }

    public void setUser_tags_desc(String user_tags_desc) {
        this.user_tags_desc = user_tags_desc;
    }



    /**
     * A String with no helper, so callers interpret its contents themselves.
     */
    private String if_signin;

    public String getIf_signin() {
        return if_signin;
    }

    public void setIf_signin(String if_signin) {
        this.if_signin = if_signin;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;



    /**
     * A String here, though PersonNewBean and SafetyInfoBean keep isbindphone as an int.
     */
    private String isbindphone;

    private String phone;

    /**
     * joy and mileage are Strings here but ints in PersonNewBean, so moving values between the two
     * needs parsing.
     */
    private String joy;

    private String mileage;

    /**
     * An int with no boolean helper, unlike the other verify flags. It defaults to 0.
     */
    private int verify6;

    public int getVerify6() {
        return verify6;
    }

    public void setVerify6(int verify6) {
        this.verify6 = verify6;
    }


    public WeChatGroup getWechatgroup() {
        return wechatgroup;
    }

    public void setWechatgroup(WeChatGroup wechatgroup) {
        this.wechatgroup = wechatgroup;
    }
    private WeChatGroup wechatgroup;

    public String getIsbindphone() {
        return isbindphone;
    }

    public void setIsbindphone(String isbindphone) {
        this.isbindphone = isbindphone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJoy() {
        return joy;
    }

    public void setJoy(String joy) {
        this.joy = joy;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getGrouptitle() {
        return grouptitle;
    }

    public void setGrouptitle(String grouptitle) {
        this.grouptitle = grouptitle;
    }
    private String grouptitle;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsValidation(String isValidation) {
        this.isValidation = isValidation;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getSecret() {
        return secret;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIsValidation() {
        return isValidation;
    }

    @Override
    public String toString() {
        // Concatenates nine fields into single-quoted pairs. Null fields print as the text null,
        // so uid "7" with the rest unset gives "UserBean{uid='7', token='null', …}". The verify
        // flags, phone, msg, if_signin, user_tags_desc, isbindphone, verify6, wechatgroup and nuId
        // are not included.
        return "UserBean{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", userName='" + userName + '\'' +
                ", secret='" + secret + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isValidation='" + isValidation + '\'' +
                ", joy='" + joy + '\'' +
                ", mileage='" + mileage + '\'' +
                ", grouptitle='" + grouptitle + '\'' +
                '}';
    }
}
