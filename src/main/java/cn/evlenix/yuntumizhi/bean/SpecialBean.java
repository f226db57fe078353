/*
 * Describes one topic entry as a flat bean over UniIdBean, with all setters grouped before all
 * getters. Ids, counters and flags are ints that default to 0, so an unset count cannot be told
 * apart from a real zero. Dates, text and paths are Strings that stay null until set. No method
 * derives one field from another, for example hits, replies and hot are independent.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class SpecialBean extends UniIdBean {
    private int user_id;
    private String user_nick_name;
    private String userAvatar;
    private int topic_id;
    /**
     * Stored as text. Nothing here parses or compares it as a date.
     */
    private String last_reply_date;
    /**
     * status, top, essence, special and vote are separate ints with no helpers. Callers test their
     * raw values.
     */
    private int status;
    private String subject;
    private int hot;
    private int vote;
    private String title;
    private String ratio;
    private String pic_path;
    private int hits;
    private int board_id;
    private String board_name;
    /**
     * isHasRecommendAdd and recommendAdd are two distinct ints, and setting one leaves the other
     * unchanged.
     */
    private int isHasRecommendAdd;
    private int replies;
    private String type;
    /**
     * gender is an int here, while PersonNewBean keeps gender as a String.
     */
    private int gender;
    /**
     * The wildcard type lets the setter accept a list of any element type. Readers only see the
     * elements as Object, so they must cast them.
     */
    private List<?> imageList;
    private int top;
    private int recommendAdd;
    private int essence;
    private int special;
    private String sourceWebUrl;

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setLast_reply_date(String last_reply_date) {
        this.last_reply_date = last_reply_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setSourceWebUrl(String sourceWebUrl) {
        this.sourceWebUrl = sourceWebUrl;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
    }

    public void setIsHasRecommendAdd(int isHasRecommendAdd) {
        this.isHasRecommendAdd = isHasRecommendAdd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setImageList(List<?> imageList) {
        this.imageList = imageList;
    }

    public void setRecommendAdd(int recommendAdd) {
        this.recommendAdd = recommendAdd;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getEssence() {
        return essence;
    }

    public String getLast_reply_date() {
        return last_reply_date;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getVote() {
        return vote;
    }

    public String getPic_path() {
        return pic_path;
    }

    public int getBoard_id() {
        return board_id;
    }

    public String getType() {
        return type;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getSourceWebUrl() {
        return sourceWebUrl;
    }

    public String getBoard_name() {
        return board_name;
    }

    public int getIsHasRecommendAdd() {
        return isHasRecommendAdd;
    }

    public String getTitle() {
        return title;
    }

    public int getHits() {
        return hits;
    }

    /**
     * Returns the stored list reference, which is null if setImageList was never called.
     */
    public List<?> getImageList() {
        return imageList;
    }

    public int getRecommendAdd() {
        return recommendAdd;
    }

    public String getRatio() {
        return ratio;
    }

    public int getReplies() {
        return replies;
    }

    public int getGender() {
        return gender;
    }

    public int getHot() {
        return hot;
    }

    public int getSpecial() {
        return special;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public int getTop() {
        return top;
    }
}
