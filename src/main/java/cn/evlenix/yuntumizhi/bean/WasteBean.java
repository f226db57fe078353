/*
 * Plain holder for one post draft, with no checks or defaults in any accessor, so a string or list
 * that was never set reads as null and a number reads as 0.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;
import java.util.Map;

/**
 * A saved post draft (SQLite); passed to the post screen as "waste".
 */
public class WasteBean extends UniIdBean {
	/** Row id of the draft. */
	private int id;
	private String uid;
	/** Name of the chosen post type. */
	private String type;
	/**
	 * Set and read apart from type, so nothing here keeps the name and this value in step; callers
	 * must set both.
	 */
	private String typeId;
	/** Board id. */
	private String fid;
	private String boardName;
	private String title;
	private String content;
	/** Local picture paths joined by commas. */
	private String paths;
	private String coverImage;
	private long saveTime;
	/**
	 * The getters below hand back these stored lists themselves, not copies, so adding to or
	 * removing from a returned list changes this draft directly.
	 */
	private List<Body> bodyList;
	private List<GambitBean> gambitList;
	/** The board's post types. */
	private List<ScreenBean> list;
	private Map<String, String> stringMap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPaths() {
		return paths;
	}

	public void setPaths(String paths) {
		this.paths = paths;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	/**
	 * Returned exactly as stored; this class applies no unit, clock or time zone to the value.
	 */
	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public List<Body> getBodyList() {
		return bodyList;
	}

	public void setBodyList(List<Body> bodyList) {
		this.bodyList = bodyList;
	}

	public List<GambitBean> getGambitList() {
		return gambitList;
	}

	public void setGambitList(List<GambitBean> gambitList) {
		this.gambitList = gambitList;
	}

	public List<ScreenBean> getList() {
		return list;
	}

	public void setList(List<ScreenBean> list) {
		this.list = list;
	}

	public void setStringMap(Map<String, String> stringMap) {
		this.stringMap = stringMap;
	}

	/**
	 * Prints only the ids, title, paths and save time; type, board name, content, cover image, the
	 * lists and the map never appear, so a logged draft does not show its text or attachments.
	 */
	@Override
	public String toString() {
		return "WasteBean{" +
				"id=" + id +
				", uid='" + uid + '\'' +
				", fid='" + fid + '\'' +
				", typeId='" + typeId + '\'' +
				", title='" + title + '\'' +
				", paths='" + paths + '\'' +
				", saveTime=" + saveTime +
				'}';
	}
}
