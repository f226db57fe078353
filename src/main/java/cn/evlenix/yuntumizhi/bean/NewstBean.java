/*
 * Holds the fields of one list item as plain get/set pairs, plus one derived check. Values are
 * stored exactly as they arrive, with no validation or conversion, so counts, flags and times stay
 * text that readers must parse. Only status and board_id are ints, which read 0 when unset; every
 * other field stays null until its setter runs. isM is the only method that interprets a stored
 * value rather than just returning it.
 */
package cn.evlenix.yuntumizhi.bean;

import android.text.TextUtils;

/**
 * Extends UniIdBean, so whatever state that parent declares travels with each instance alongside
 * the fields below.
 */
public class NewstBean extends UniIdBean {
	/**
	 * Stored as text, so a check against the digit shown in its comment needs String.equals, not
	 * == or a numeric test.
	 */
	private String essence; // "0",
	private String last_reply_date;
	/**
	 * A primitive int, so an absent value reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int status; // 0,
	private String subject;
	private String vote; // "0",
	private String pic_path; // "",
	/**
	 * Also a primitive int: unset reads as 0, unlike the String ids further down, which stay null.
	 */
	private int board_id;
	private String type;
	/**
	 * Independent of user_avatar declared further down; each has its own setter and getter, so
	 * filling one leaves the other null.
	 */
	private String userAvatar;
	private String sourceWebUrl;
	private String board_name;
	private String isHasRecommendAdd; // "0",
	private String title;
	/**
	 * A count held as text; a reader must parse it, and Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String hits; // 阅读数
	private String recommendAdd; // "0",
	/**
	 * Kept as one string in the form shown in its comment; nothing here splits it into two
	 * numbers.
	 */
	private String ratio; // "640-960",
	private String replies; // 评论数
	private String gender; // "",
	private String hot; // "1",
	private String special; // "0",
	private String user_id;
	private String user_nick_name;
	private String topic_id;
	/**
	 * Separate from zhiding below; nothing in this class keeps the two in step.
	 */
	private String top; // 是否置顶（0:否，1:是）

	private String dateline; // 发表时间
	/**
	 * Like hits and replies, a count stored as text rather than a number.
	 */
	private String zan; // 赞
	private String tag;
	private String starttime;
	private String endtime;
	/**
	 * Two accessor pairs, getInterest/setInterest and getInterst/setInterst, all read and write
	 * this one field.
	 */
	private String interest;

	private String ym; // 月份


	private String topicClassfication; //新闻的属性

	/**
	 * A single string, not a List; any splitting into separate image entries happens outside this
	 * class.
	 */
	private String imageList;

	/**
	 * Text flag, unrelated in code to top, just as jinghua is to essence; each is set and read on
	 * its own.
	 */
	private String zhiding; //0
	private String jinghua; //0
	private String user_level; //"0"
	private String user_avatar;
	private String topic_cover_img;
	/**
	 * Raw value that isM tests.
	 */
	private String ism;

	public String getIsm() {
		return ism;
	}

	public void setIsm(String ism) {
		this.ism = ism;
	}

	/**
	 * True only when ism is exactly "1"; for example "1" gives true, while null, "", "0" or " 1"
	 * all give false, because the comparison is an exact string match with no trimming or parsing.
	 */
	public boolean isM() {
		if (!TextUtils.isEmpty(getIsm()) && "1".equals(getIsm())) {
			return true;
		}
		return false;
	}


	//是否是好友
	private String user_isfriend;

	/**
	 * Returns the stored text as is; nothing here turns it into a boolean.
	 */
	public String getUser_isfriend() {
		return user_isfriend;
	}

	public void setUser_isfriend(String user_isfriend) {
		this.user_isfriend = user_isfriend;
	}

	public String getTopic_cover_img() {
		return topic_cover_img;
	}

	public void setTopic_cover_img(String topic_cover_img) {
		this.topic_cover_img = topic_cover_img;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getZhiding() {
		return zhiding;
	}

	public void setZhiding(String zhiding) {
		this.zhiding = zhiding;
	}

	public String getJinghua() {
		return jinghua;
	}

	public void setJinghua(String jinghua) {
		this.jinghua = jinghua;
	}

	public String getTopicClassfication() {
		return topicClassfication;
	}

	public void setTopicClassfication(String topicClassfication) {
		this.topicClassfication = topicClassfication;
	}

	public String getImageList() {
		return imageList;
	}

	public void setImageList(String imageList) {
		this.imageList = imageList;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	/**
	 * Second getter for the interest field; returns the same value as getInterest.
	 */
	public String getInterst() {
		return interest;
	}

	/**
	 * Second setter for the interest field; a value set here is what getInterest returns, and a
	 * value set through setInterest is what getInterst returns.
	 */
	public void setInterst(String interest) {
		this.interest = interest;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getYm() {
		return ym;
	}

	public void setYm(String ym) {
		this.ym = ym;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public void setEssence(String essence) {
		this.essence = essence;
	}

	public void setLast_reply_date(String last_reply_date) {
		this.last_reply_date = last_reply_date;
	}

	/**
	 * Takes an int, so a caller holding text must convert it before calling.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setVote(String vote) {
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

	public void setIsHasRecommendAdd(String isHasRecommendAdd) {
		this.isHasRecommendAdd = isHasRecommendAdd;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public void setRecommendAdd(String recommendAdd) {
		this.recommendAdd = recommendAdd;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getEssence() {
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

	public String getVote() {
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

	public String getIsHasRecommendAdd() {
		return isHasRecommendAdd;
	}

	public String getTitle() {
		return title;
	}

	public String getHits() {
		return hits;
	}

	public String getRecommendAdd() {
		return recommendAdd;
	}

	public String getRatio() {
		return ratio;
	}

	public String getReplies() {
		return replies;
	}

	public String getGender() {
		return gender;
	}

	public String getHot() {
		return hot;
	}

	public String getSpecial() {
		return special;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_nick_name() {
		return user_nick_name;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getTop() {
		return top;
	}
}
