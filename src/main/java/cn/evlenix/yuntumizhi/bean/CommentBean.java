/*
 * Holds one comment or reply record as plain mutable state. Every field is private and reached
 * only through a matching setter and getter that store and return the value as is. There are no
 * checks or conversions, and no defaults beyond Java's own: 0 for int, false for boolean, null for
 * String and List. It extends UniIdBean, so whatever that type holds goes with each instance.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class CommentBean extends UniIdBean {

    /**
     * The numeric fields such as position, status, is_quote and reply_status are primitive ints. A
     * value that was never set reads 0, and it can't be told apart from a real 0.
     */
    private int position;
    private String posts_date;
    private String icon;
    private int reply_posts_id;
    private int role_num;
    private int status;
    private String location;
    private String reply_name;
    private String t_content;
    private String mobileSign;
    private int is_quote;
    private String userTitle;
    private int quote_pid;
    private int reply_status;
    private String reply_type;
    private String quote_content;
    private String quote_user_name;
    private String title;
    private String t_user;
    private int level;
    private boolean delThread;
    private int reply_id;
    private String reply_content;
    /**
     * Both panel lists use the wildcard List<?>, so the element type is unknown here. A reader can
     * only treat elements as Object and must cast, and only null can be added through these
     * references.
     */
    private List<?> managePanel;
    private List<?> extraPanel;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPosts_date(String posts_date) {
        this.posts_date = posts_date;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setReply_posts_id(int reply_posts_id) {
        this.reply_posts_id = reply_posts_id;
    }

    public void setRole_num(int role_num) {
        this.role_num = role_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public void setT_content(String t_content) {
        this.t_content = t_content;
    }

    public void setMobileSign(String mobileSign) {
        this.mobileSign = mobileSign;
    }

    public void setIs_quote(int is_quote) {
        this.is_quote = is_quote;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public void setQuote_pid(int quote_pid) {
        this.quote_pid = quote_pid;
    }

    public void setReply_status(int reply_status) {
        this.reply_status = reply_status;
    }

    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
    }

    public void setQuote_content(String quote_content) {
        this.quote_content = quote_content;
    }

    public void setQuote_user_name(String quote_user_name) {
        this.quote_user_name = quote_user_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setT_user(String t_user) {
        this.t_user = t_user;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDelThread(boolean delThread) {
        this.delThread = delThread;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getManagePanel. Passing null makes the getter return null.
     */
    public void setManagePanel(List<?> managePanel) {
        this.managePanel = managePanel;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public void setExtraPanel(List<?> extraPanel) {
        this.extraPanel = extraPanel;
    }

    public int getPosition() {
        return position;
    }

    public String getPosts_date() {
        return posts_date;
    }

    public String getIcon() {
        return icon;
    }

    public int getReply_posts_id() {
        return reply_posts_id;
    }

    public int getRole_num() {
        return role_num;
    }

    public int getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public String getReply_name() {
        return reply_name;
    }

    public String getT_content() {
        return t_content;
    }

    public String getMobileSign() {
        return mobileSign;
    }

    public int getIs_quote() {
        return is_quote;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public int getQuote_pid() {
        return quote_pid;
    }

    public int getReply_status() {
        return reply_status;
    }

    public String getReply_type() {
        return reply_type;
    }

    public String getQuote_content() {
        return quote_content;
    }

    public String getQuote_user_name() {
        return quote_user_name;
    }

    public String getTitle() {
        return title;
    }

    public String getT_user() {
        return t_user;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Uses the is- prefix that JavaBeans conventions give boolean properties, so the property is
     * delThread even though there is no getDelThread.
     */
    public boolean isDelThread() {
        return delThread;
    }

    public List<?> getManagePanel() {
        return managePanel;
    }

    public int getReply_id() {
        return reply_id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public List<?> getExtraPanel() {
        return extraPanel;
    }
}
