/*
 * Models one board category: its numeric type and id, its name, and the boards under it, each held
 * as a Board_listEntity. Setters and getters pass values through unchanged. Both classes override
 * toString to print every field. The outer one prints its boards through the list's own toString,
 * which calls each Board_listEntity.toString in turn.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class ForumBean extends UniIdBean{

    /**
     * Starts null, so getBoard_list returns null until setBoard_list runs. The setter keeps the
     * given reference rather than copying it.
     */
    private List<Board_listEntity> board_list;
    private int board_category_type;
    private int board_category_id;
    private String board_category_name;

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null name prints as
     * 'null'. For type 0, id 3, name News and an empty list the result is ForumBean{board_list=[],
     * board_category_type=0, board_category_id=3, board_category_name='News'}.
     */
    @Override
    public String toString() {
        return "ForumBean{" +
                "board_list=" + board_list +
                ", board_category_type=" + board_category_type +
                ", board_category_id=" + board_category_id +
                ", board_category_name='" + board_category_name + '\'' +
                '}';
    }

    public void setBoard_list(List<Board_listEntity> board_list) {
        this.board_list = board_list;
    }

    public void setBoard_category_type(int board_category_type) {
        this.board_category_type = board_category_type;
    }

    public void setBoard_category_id(int board_category_id) {
        this.board_category_id = board_category_id;
    }

    public void setBoard_category_name(String board_category_name) {
        this.board_category_name = board_category_name;
    }

    public List<Board_listEntity> getBoard_list() {
        return board_list;
    }

    public int getBoard_category_type() {
        return board_category_type;
    }

    public int getBoard_category_id() {
        return board_category_id;
    }

    public String getBoard_category_name() {
        return board_category_name;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing ForumBean and
     * must be created through one, as in forum.new Board_listEntity(). It also extends UniIdBean
     * on its own.
     */
    public class Board_listEntity extends UniIdBean {

        private String board_name;
        private int board_content;
        private int posts_total_num;
        private int favNum;
        private String last_posts_date;
        private String board_img;
        /**
         * board_child, is_focus and the count fields are plain ints that read 0 when never set.
         */
        private int board_child;
        private int is_focus;
        private String description;
        private int td_posts_num;
        private int board_id;
        private String forumRedirect;
        private int topic_total_num;


        public void setBoard_content(int board_content) {
            this.board_content = board_content;
        }

        public void setPosts_total_num(int posts_total_num) {
            this.posts_total_num = posts_total_num;
        }

        public void setFavNum(int favNum) {
            this.favNum = favNum;
        }

        public void setLast_posts_date(String last_posts_date) {
            this.last_posts_date = last_posts_date;
        }

        public void setBoard_img(String board_img) {
            this.board_img = board_img;
        }

        public void setBoard_child(int board_child) {
            this.board_child = board_child;
        }

        public void setIs_focus(int is_focus) {
            this.is_focus = is_focus;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTd_posts_num(int td_posts_num) {
            this.td_posts_num = td_posts_num;
        }

        public void setBoard_id(int board_id) {
            this.board_id = board_id;
        }

        public void setForumRedirect(String forumRedirect) {
            this.forumRedirect = forumRedirect;
        }

        public void setBoard_name(String board_name) {
            this.board_name = board_name;
        }

        public void setTopic_total_num(int topic_total_num) {
            this.topic_total_num = topic_total_num;
        }

        public int getBoard_content() {
            return board_content;
        }

        public int getPosts_total_num() {
            return posts_total_num;
        }

        public int getFavNum() {
            return favNum;
        }

        public String getLast_posts_date() {
            return last_posts_date;
        }

        public String getBoard_img() {
            return board_img;
        }

        public int getBoard_child() {
            return board_child;
        }

        public int getIs_focus() {
            return is_focus;
        }

        public String getDescription() {
            return description;
        }

        public int getTd_posts_num() {
            return td_posts_num;
        }

        public int getBoard_id() {
            return board_id;
        }

        public String getForumRedirect() {
            return forumRedirect;
        }

        public String getBoard_name() {
            return board_name;
        }

        public int getTopic_total_num() {
            return topic_total_num;
        }

        /**
         * Prints board_name near the end rather than in declaration order. String fields appear
         * quoted, so a null description prints as description='null'.
         */
        @Override
        public String toString() {
            return "Board_listEntity{" +
                    "board_content=" + board_content +
                    ", posts_total_num=" + posts_total_num +
                    ", favNum=" + favNum +
                    ", last_posts_date='" + last_posts_date + '\'' +
                    ", board_img='" + board_img + '\'' +
                    ", board_child=" + board_child +
                    ", is_focus=" + is_focus +
                    ", description='" + description + '\'' +
                    ", td_posts_num=" + td_posts_num +
                    ", board_id=" + board_id +
                    ", forumRedirect='" + forumRedirect + '\'' +
                    ", board_name='" + board_name + '\'' +
                    ", topic_total_num=" + topic_total_num +
                    '}';
        }
    }
}
