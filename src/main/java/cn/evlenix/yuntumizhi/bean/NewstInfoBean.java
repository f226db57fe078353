/*
 * Holds per-topic state as Serializable fields with plain get/set pairs, so an instance can go
 * through Java serialization as a whole. Flag values are ints that read 0 when unset, while the
 * like count and favourite times stay text.
 */
package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;

/**
 * Every field is a String or an int, both serializable, so no custom serialization hooks are
 * needed.
 */
public class NewstInfoBean implements Serializable {
	private String fid;
	/**
	 * Primitive int: an unset value reads 0, the same as an explicit 0.
	 */
	private int is_favor;
	private int isZan; // 是否点赞
	/**
	 * user_id and topic_id are ints here, while NewstBean keeps fields of the same names as
	 * Strings, so copying between the two needs a conversion.
	 */
	private int user_id;
	/**
	 * Like count kept as text, unlike the int flags beside it.
	 */
	private String zan_num; // 赞数
	private int topic_id;
	private String favtimes;
	private String user_name;
	private String board_name;
	private String topicClassfication;
	private String topicTags;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getBoard_name() {
		return board_name;
	}

	public void setBoard_name(String board_name) {
		this.board_name = board_name;
	}

	public String getTopicClassfication() {
		return topicClassfication;
	}

	public void setTopicClassfication(String topicClassfication) {
		this.topicClassfication = topicClassfication;
	}

	public String getTopicTags() {
		return topicTags;
	}

	public void setTopicTags(String topicTags) {
		this.topicTags = topicTags;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setIs_favor(int is_favor) {
		this.is_favor = is_favor;
	}

	public void setIsZan(int isZan) {
		this.isZan = isZan;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setZan_num(String zan_num) {
		this.zan_num = zan_num;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public void setFavtimes(String favtimes) {
		this.favtimes = favtimes;
	}

	public String getFid() {
		return fid;
	}

	public int getIs_favor() {
		return is_favor;
	}

	public int getIsZan() {
		return isZan;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getZan_num() {
		return zan_num;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public String getFavtimes() {
		return favtimes;
	}
}
