package cn.evlenix.yuntumizhi.bean;

/**
 * One cell of the emoji grid: the drawable id of the face and the text it stands for, such as
 * "[smile]". An empty character marks a blank cell.
 */
public class FaceBean extends UniIdBean {
	/** Drawable resource id. */
	private int id;
	private String character;

	/**
	 * A resource id of 0 names no drawable. Blank cells are marked by the empty character, not by
	 * this id.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
