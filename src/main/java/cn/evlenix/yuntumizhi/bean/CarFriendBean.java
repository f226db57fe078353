/*
 * Mutable holder for one list entry: fuid, avatar, car, nickname, dateline, note, level and
 * application status. Every getter returns exactly what its setter stored, with no conversion, so
 * unset strings read as null and unset ints as 0.
 */
package cn.evlenix.yuntumizhi.bean;

/***
 * 车友
 */
public class CarFriendBean  extends UniIdBean {
    private String userAvatar;// 头像
    private String fuid;
    /**
     * dateline is kept as the raw string it was given; nothing parses it into a date.
     */
    private String dateline;
    private String car;// 车辆
    private String fname;// 昵称
    private int add;
    private String note;
    /**
     * userLevel is a String, unlike the int status fields, so any numeric comparison needs the
     * caller to parse it.
     */
    private String userLevel;
    /**
     * applystatus and applystatusdesc are stored independently; setting one never updates the
     * other.
     */
    private int applystatus;
    private String applystatusdesc;

    public String getApplystatusdesc() {
        return applystatusdesc;
    }

    public void setApplystatusdesc(String applystatusdesc) {
        this.applystatusdesc = applystatusdesc;
    }

    public int getApplystatus() {
        return applystatus;
    }

    public void setApplystatus(int applystatus) {
        this.applystatus = applystatus;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }


    public String getCar() {
        return car;
    }

    public String getDateline() {
        return dateline;
    }

    public String getFuid() {
        return fuid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getFname() {
        return fname;
    }
}
