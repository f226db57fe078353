/*
 * Holds a user's profile as plain fields with getters and setters, on top of the nuId inherited
 * from UniIdBean. Most values are kept as Strings and are never parsed, so numbers and dates stay
 * as text. A few values are ints: the verify flags, joy, mileage and the extcredits pair. Three
 * boolean helpers turn the two verify ints into yes/no answers. Field declarations are mixed in
 * among the accessors, and the order has no effect in Java.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class PersonNewBean extends UniIdBean {

    /**
     * These are text fields even where the values look numeric, such as age, credits and score.
     * Nothing here converts them, so callers must parse them if they need numbers.
     */
    private String user_nickname;
    private String user_age;
    private String user_constellation;
    private String user_credits;
    private String score;

    /**
     * Returns true only when mfans_verify is exactly 1. An unset bean holds 0 and gives false, and
     * a value of 2 also gives false.
     */
    public boolean isMFans() {
        return 1 == getMfans_verify();
    }

    /**
     * Uses the same test on m_verify as isM below, so the two helpers give the same answer for
     * every value. For example, m_verify = 1 makes both return true, and 0 makes both return
     * false.
     */
    public boolean isMCardOwner() {
        return 1 == getM_verify();
    }

    public boolean isM() {
        return 1 == getM_verify();
    }

    public int getMfans_verify() {
        return mfans_verify;
    }

    public void setMfans_verify(int mfans_verify) {
        this.mfans_verify = mfans_verify;
    }

    public int getM_verify() {
        return m_verify;
    }

    public void setM_verify(int m_verify) {
        this.m_verify = m_verify;
    }

    /**
     * Both flags are ints and default to 0, so every verify helper reports false until a setter
     * stores 1.
     */
    private int mfans_verify;
    private int m_verify;

    /**
     * tag_list and user_tag_list are two separate lists with the same element type. Setting one
     * never changes the other.
     */
    private List<GambitBean> tag_list;


    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean. It is null until the setter has been called.
     */
    public List<GambitBean> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<GambitBean> tag_list) {
        this.tag_list = tag_list;
    }



    /**
     * Null until set. The getter and setter pass the same list reference in and out.
     */
    private List<MedalBean> user_medal_list;

    public List<MedalBean> getUser_medal_list() {
        return user_medal_list;
    }

    public void setUser_medal_list(List<MedalBean> user_medal_list) {
        this.user_medal_list = user_medal_list;
    }


    /**
     * Held exactly as given. UserBean has a field of the same type under the same name.
     */
    private WeChatGroup wechatgroup;

    public WeChatGroup getWechatgroup() {
        return wechatgroup;
    }

    public void setWechatgroup(WeChatGroup wechatgroup) {
        this.wechatgroup = wechatgroup;
    }


    private List<GambitBean> user_tag_list;

    public List<GambitBean> getUser_tag_list() {
        return user_tag_list;
    }

    public void setUser_tag_list(List<GambitBean> user_tag_list) {
        this.user_tag_list = user_tag_list;
    }



    /**
     * These fields stay null until their setters run, and no setter checks or trims its argument.
     */
    private String uid;
    private String userName;
    private String realname;
    private String email;
    private String avatar;
    private String user_background_pic;
    private String user_signature;
    private String bio;
    private String gender;
    private String user_level;
    private String grouptitle;
    private String user_level_score;
    private String level_score;
    private String user_posts;
    /**
     * The birth year and month, user_feteday, birthday and user_birthday are independent Strings.
     * Setting one never updates or checks the others.
     */
    private String user_birthyear;
    private String user_birthmonth;
    private String user_feteday;
    private String birthday;
    private String user_birthday;
    /**
     * The user_-prefixed residence fields and the unprefixed resideprovince/residecity below are
     * separate storage, and nothing keeps them in step.
     */
    private String user_resideprovince;
    private String user_residecity;
    private String user_address;
    private String resideprovince;
    private String residecity;
    private String birthprovince;
    private String birthcity;
    private String user_friends;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_background_pic() {
        return user_background_pic;
    }

    public void setUser_background_pic(String user_background_pic) {
        this.user_background_pic = user_background_pic;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_constellation() {
        return user_constellation;
    }

    public void setUser_constellation(String user_constellation) {
        this.user_constellation = user_constellation;
    }

    public String getUser_credits() {
        return user_credits;
    }

    public void setUser_credits(String user_credits) {
        this.user_credits = user_credits;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * credits is a separate field from user_credits. The two getters can return different values.
     */
    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    private String credits;
    /**
     * 用户乐值
     */
    private int user_joy;

    /**
     * getUser_joy and getJoy read different int fields, so setting one leaves the other at its own
     * value, which is 0 by default.
     */
    public int getUser_joy() {
        return user_joy;
    }

    public void setUser_joy(int user_joy) {
        this.user_joy = user_joy;
    }

    public int getExtcredits3() {
        return extcredits3;
    }

    public void setExtcredits3(int extcredits3) {
        this.extcredits3 = extcredits3;
    }

    public int getExtcredits2() {
        return extcredits2;
    }

    public void setExtcredits2(int extcredits2) {
        this.extcredits2 = extcredits2;
    }

    public int getJoy() {
        return joy;
    }

    public void setJoy(int joy) {
        this.joy = joy;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    /**
     * These ints default to 0, so a missing value reads the same as a real zero.
     */
    private int extcredits3;
    private int extcredits2;
    private int joy;
    private int mileage;

    /**
     * verify6 has no boolean helper, unlike the m_verify and mfans_verify flags. Callers compare
     * the raw int themselves.
     */
    public int getVerify6() {
        return verify6;
    }

    public void setVerify6(int verify6) {
        this.verify6 = verify6;
    }

    private int verify6;

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getGrouptitle() {
        return grouptitle;
    }

    public void setGrouptitle(String grouptitle) {
        this.grouptitle = grouptitle;
    }

    public String getUser_level_score() {
        return user_level_score;
    }

    public void setUser_level_score(String user_level_score) {
        this.user_level_score = user_level_score;
    }

    public String getLevel_score() {
        return level_score;
    }

    public void setLevel_score(String level_score) {
        this.level_score = level_score;
    }

    public String getUser_posts() {
        return user_posts;
    }

    public void setUser_posts(String user_posts) {
        this.user_posts = user_posts;
    }

    public String getUser_birthyear() {
        return user_birthyear;
    }

    public void setUser_birthyear(String user_birthyear) {
        this.user_birthyear = user_birthyear;
    }

    public String getUser_birthmonth() {
        return user_birthmonth;
    }

    public void setUser_birthmonth(String user_birthmonth) {
        this.user_birthmonth = user_birthmonth;
    }

    public String getUser_feteday() {
        return user_feteday;
    }

    public void setUser_feteday(String user_feteday) {
        this.user_feteday = user_feteday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_resideprovince() {
        return user_resideprovince;
    }

    public void setUser_resideprovince(String user_resideprovince) {
        this.user_resideprovince = user_resideprovince;
    }

    public String getUser_residecity() {
        return user_residecity;
    }

    public void setUser_residecity(String user_residecity) {
        this.user_residecity = user_residecity;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public String getResidecity() {
        return residecity;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public String getBirthprovince() {
        return birthprovince;
    }

    public void setBirthprovince(String birthprovince) {
        this.birthprovince = birthprovince;
    }

    public String getBirthcity() {
        return birthcity;
    }

    public void setBirthcity(String birthcity) {
        this.birthcity = birthcity;
    }

    /**
     * isbindphone is an int here and in SafetyInfoBean, but a String in UserBean. Copying it
     * between these classes needs a conversion.
     */
    public int getIsbindphone() {
        return isbindphone;
    }

    public void setIsbindphone(int isbindphone) {
        this.isbindphone = isbindphone;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private int isbindphone;
    private int flag;

    /**
     * user_friends is text like the other profile counts, and is not parsed here.
     */
    public String getUser_friends() {
        return user_friends;
    }

    public void setUser_friends(String user_friends) {
        this.user_friends = user_friends;
    }
}
