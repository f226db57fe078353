/*
 * Holds one slide's title, image path and topic_id as plain Strings; nothing validates or parses
 * them, so unset values read as null.
 */
package cn.evlenix.yuntumizhi.bean;

/***
 * 轮播
 */
public class CarouselBean  extends UniIdBean {
    private String title;// 标题
    private String pic_path;// 图片路径
    /**
     * topic_id is a String, not a number.
     */
    private String topic_id;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_path() {
        return pic_path;
    }

    public String getTopic_id() {
        return topic_id;
    }
}
