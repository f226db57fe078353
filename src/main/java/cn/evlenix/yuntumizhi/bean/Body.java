/*
 * Plain holder for one content item: an image path and an imageAid, a text string and an int tag.
 * Nothing validates the values, so unset strings read as null and tag reads as 0.
 */
package cn.evlenix.yuntumizhi.bean;

public class Body extends UniIdBean {
     String imagePath;
     String editString;
     int tag;
     String imageAid;

    public String getImageAid() {
        return imageAid;
    }

    public void setImageAid(String imageAid) {
        this.imageAid = imageAid;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getEditString() {
        return editString;
    }

    public void setEditString(String editString) {
        this.editString = editString;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
