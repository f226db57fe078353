/*
 * Holds a topic summary: title, last reply date, reply count, the user, topic, board, sort and
 * type ids, and the board name, each with a plain setter and getter.
 */
package cn.evlenix.yuntumizhi.bean;

public class MyInviBean extends UniIdBean {

    private String title;
    /**
     * The reply date is kept as the text it was given; nothing here parses or validates it.
     */
    private String last_reply_date;
    private int replies;

    /**
     * The id fields are primitive ints, so an id that was never set reads 0 rather than null. That
     * 0 can't be told apart from a real zero id.
     */
    private int user_id;
    private int topic_id;
    private int board_id;
    private int sort_id;
    private int type_id;
    private String board_name;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setLast_reply_date(String last_reply_date) {
        this.last_reply_date = last_reply_date;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
    }

    public String getTitle() {
        return title;
    }

    public String getLast_reply_date() {
        return last_reply_date;
    }

    public int getReplies() {
        return replies;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public int getBoard_id() {
        return board_id;
    }

    public int getSort_id() {
        return sort_id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getBoard_name() {
        return board_name;
    }
}
