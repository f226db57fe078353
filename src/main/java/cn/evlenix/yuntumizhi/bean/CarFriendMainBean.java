/*
 * Mutable holder for one user's main-page profile: identity, credit and score counters, residence
 * and birth details, friend status, and lists of medals, topics and tags. Accessor names repeat
 * the field names exactly, underscores included, so user_tag_list is read with getUser_tag_list.
 * No method checks, converts or links values. Each getter returns what its setter last stored,
 * with null for unset strings and lists and 0 for unset ints.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

/***
 * 车友主页
 */
public class CarFriendMainBean extends UniIdBean {
    private String uid;
    private String userName;
    private String realname;
    private int flag;
    private String email;
    private String grouptitle;
    /**
     * joy and credits have separate user_joy and user_credits counterparts further down; each pair
     * is two distinct fields, and nothing copies one into the other.
     */
    private int joy;
    private int credits;
    private int score;
    private int extcredits2;
    private int extcredits3;
    private int mileage;
    private int user_age;
    private int user_credits;
    /**
     * user_friends and user_level_score are held as Strings, unlike the int fields around them, so
     * any numeric use needs the caller to parse them.
     */
    private String user_friends;
    private String user_level_score;
    private String user_nickname;
    /**
     * user_residecity and user_resideprovince are separate from residecity and resideprovince
     * declared below, so a value set through one setter is not seen through the other getter.
     */
    private String user_residecity;
    private String user_resideprovince;
    private String user_signature;
    /**
     * The three list fields start as null and stay null unless their setters run, so callers must
     * check before iterating.
     */
    private List<MedalBean> user_medal_list;
    private int verify6;
    private List<ArticleBean> user_topic_list;
    private List<GambitBean> user_tag_list;

    public List<GambitBean> getUser_tag_list() {
        return user_tag_list;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getUser_tag_list; the medal and topic setters behave the same way.
     */
    public void setUser_tag_list(List<GambitBean> user_tag_list) {
        this.user_tag_list = user_tag_list;
    }

    /**
     * Returns the stored reference itself, so adding to the returned list changes this bean.
     */
    public List<MedalBean> getUser_medal_list() {
        return user_medal_list;
    }

    public void setUser_medal_list(List<MedalBean> user_medal_list) {
        this.user_medal_list = user_medal_list;
    }

    public List<ArticleBean> getUser_topic_list() {
        return user_topic_list;
    }

    public void setUser_topic_list(List<ArticleBean> user_topic_list) {
        this.user_topic_list = user_topic_list;
    }
    /**
     * avatar is declared between methods, which has no effect on behaviour; it is an ordinary
     * field like the rest.
     */
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * firendstatus and firendstatusdesc are stored independently; nothing keeps the int and its
     * text in step.
     */
    private int firendstatus;
    private String firendstatusdesc;
    /**
     * isbindphone is an int rather than a boolean, so it reads 0 until set.
     */
    private int isbindphone;
    private String level_score;
    private String user_constellation;
    /**
     * Birth year, month and day are three Strings, separate from birthday and from each other; no
     * method assembles or validates a date.
     */
    private String user_birthyear;
    private String user_birthmonth;
    private String user_birthday;
    private String user_background_pic;
    private String birthcity;
    private String user_address;
    /**
     * user_feteday is a String like the other date fields and is never parsed.
     */
    private String user_feteday;
    private String residecity;
    private String bio;
    /**
     * user_level is a String, separate from grouptitle, level_score and user_level_score; none of
     * them is derived from another.
     */
    private String user_level;
    /**
     * gender is a String rather than an enum or int, so callers compare its text.
     */
    private String gender;
    private int user_joy;
    private String resideprovince;
    private String user_posts;
    private String birthprovince;
    private String birthday;

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getBirthcity() {
        return birthcity;
    }

    public void setBirthcity(String birthcity) {
        this.birthcity = birthcity;
    }

    /**
     * Returns the single birthday string, which can disagree with user_birthyear, user_birthmonth
     * and user_birthday because none of them is synced.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthprovince() {
        return birthprovince;
    }

    public void setBirthprovince(String birthprovince) {
        this.birthprovince = birthprovince;
    }

    /**
     * getCredits and getUser_credits read different fields, so a bean filled only through
     * setUser_credits still returns 0 here.
     */
    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * extcredits2 and extcredits3 are independent ints with no link to credits or user_credits in
     * this class.
     */
    public int getExtcredits2() {
        return extcredits2;
    }

    public void setExtcredits2(int extcredits2) {
        this.extcredits2 = extcredits2;
    }

    public int getExtcredits3() {
        return extcredits3;
    }

    public void setExtcredits3(int extcredits3) {
        this.extcredits3 = extcredits3;
    }

    public int getFirendstatus() {
        return firendstatus;
    }

    public void setFirendstatus(int firendstatus) {
        this.firendstatus = firendstatus;
    }

    public String getFirendstatusdesc() {
        return firendstatusdesc;
    }

    public void setFirendstatusdesc(String firendstatusdesc) {
        this.firendstatusdesc = firendstatusdesc;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGrouptitle() {
        return grouptitle;
    }

    public void setGrouptitle(String grouptitle) {
        this.grouptitle = grouptitle;
    }

    public int getIsbindphone() {
        return isbindphone;
    }

    public void setIsbindphone(int isbindphone) {
        this.isbindphone = isbindphone;
    }

    public int getJoy() {
        return joy;
    }

    public void setJoy(int joy) {
        this.joy = joy;
    }

    public String getLevel_score() {
        return level_score;
    }

    public void setLevel_score(String level_score) {
        this.level_score = level_score;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Reads residecity, not user_residecity; if only setUser_residecity was called, this returns
     * null.
     */
    public String getResidecity() {
        return residecity;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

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

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    /**
     * user_age is stored as given and is not computed from the birth fields.
     */
    public int getUser_age() {
        return user_age;
    }

    public void setUser_age(int user_age) {
        this.user_age = user_age;
    }

    public String getUser_background_pic() {
        return user_background_pic;
    }

    public void setUser_background_pic(String user_background_pic) {
        this.user_background_pic = user_background_pic;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_birthmonth() {
        return user_birthmonth;
    }

    public void setUser_birthmonth(String user_birthmonth) {
        this.user_birthmonth = user_birthmonth;
    }

    public String getUser_birthyear() {
        return user_birthyear;
    }

    public void setUser_birthyear(String user_birthyear) {
        this.user_birthyear = user_birthyear;
    }

    public String getUser_constellation() {
        return user_constellation;
    }

    public void setUser_constellation(String user_constellation) {
        this.user_constellation = user_constellation;
    }

    public int getUser_credits() {
        return user_credits;
    }

    public void setUser_credits(int user_credits) {
        this.user_credits = user_credits;
    }

    public String getUser_feteday() {
        return user_feteday;
    }

    public void setUser_feteday(String user_feteday) {
        this.user_feteday = user_feteday;
    }

    public String getUser_friends() {
        return user_friends;
    }

    public void setUser_friends(String user_friends) {
        this.user_friends = user_friends;
    }

    public int getUser_joy() {
        return user_joy;
    }

    public void setUser_joy(int user_joy) {
        this.user_joy = user_joy;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_level_score() {
        return user_level_score;
    }

    public void setUser_level_score(String user_level_score) {
        this.user_level_score = user_level_score;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_posts() {
        return user_posts;
    }

    public void setUser_posts(String user_posts) {
        this.user_posts = user_posts;
    }

    public String getUser_residecity() {
        return user_residecity;
    }

    public void setUser_residecity(String user_residecity) {
        this.user_residecity = user_residecity;
    }

    public String getUser_resideprovince() {
        return user_resideprovince;
    }

    public void setUser_resideprovince(String user_resideprovince) {
        this.user_resideprovince = user_resideprovince;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    /**
     * verify6 is an int stored as given; the class attaches no meaning to particular values.
     */
    public int getVerify6() {
        return verify6;
    }

    public void setVerify6(int verify6) {
        this.verify6 = verify6;
    }
}
