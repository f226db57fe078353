/*
 * Carries one product's details: category, name, two prices, the description in raw and
 * reformatted form, gallery and description images, and stock and sale labels. Three checks turn
 * the string owner flags into booleans; every other member is a pass-through accessor. Only is_buy
 * starts with a value other than Java's default.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class GoodsDetailsBean extends UniIdBean {


    private String cat_id;
    private String cat_name;
    private String goods_id;
    private String goods_name;
    private String goods_joy;
    /**
     * goods_org_joy is an int while goods_joy is a String, so comparing the two needs goods_joy
     * parsed first.
     */
    private int goods_org_joy;
    private String goods_desc;
    /**
     * Gallery entries are StoreCarouseBean objects. The list is stored by reference and is null
     * until set.
     */
    private List<StoreCarouseBean> goods_gallery;
    private String goods_img;
    private String goods_thumb;
    private String goods_num;
    private String is_carowner;
    private String is_m_carowner;
    /**
     * These three owner flags are Strings and are read as booleans through isCarOwner, isMCarOwner
     * and isMFans.
     */
    private String is_mfans_carowner;

    /**
     * 车主标记
     */
    private String carowner_des;
    /**
     * 库存量标记
     */
    private String goods_num_des;
    /**
     * 是否可销售
     */
    private int is_buy = 1;
    /**
     * 销售标记
     */
    private String is_buy_des;

    private String goods_specifications;
    /**
     * 商品详情重新解析与排版
     */
    private String goods_desc_format;
    /**
     * 商品详情图片解析
     */
    private List<String> goods_desc_img;
    /**
     * An int that reads 0 when never set.
     */
    private int user_verify;

    /**
     * Calls equalsIgnoreCase on the literal, so a null flag gives false instead of a
     * NullPointerException. Only the exact text "1" counts, so " 1" or "true" give false. For
     * example, is_m_carowner "1" yields true and "0" yields false.
     */
    public boolean isMCarOwner() {
        return "1".equalsIgnoreCase(getIs_m_carowner());
    }

    /**
     * Same test as isMCarOwner, applied to is_mfans_carowner.
     */
    public boolean isMFans() {
        return "1".equalsIgnoreCase(getIs_mfans_carowner());
    }

    /**
     * Same test again, applied to is_carowner.
     */
    public boolean isCarOwner() {
        return "1".equalsIgnoreCase(getIs_carowner());
    }

    public String getIs_m_carowner() {
        return is_m_carowner;
    }

    public void setIs_m_carowner(String is_m_carowner) {
        this.is_m_carowner = is_m_carowner;
    }

    public String getIs_mfans_carowner() {
        return is_mfans_carowner;
    }

    public void setIs_mfans_carowner(String is_mfans_carowner) {
        this.is_mfans_carowner = is_mfans_carowner;
    }

    public int getUser_verify() {
        return user_verify;
    }

    public void setUser_verify(int user_verify) {
        this.user_verify = user_verify;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_org_joy() {
        return goods_org_joy;
    }

    public void setGoods_org_joy(int goods_org_joy) {
        this.goods_org_joy = goods_org_joy;
    }

    public String getGoods_joy() {
        return goods_joy;
    }

    public void setGoods_joy(String goods_joy) {
        this.goods_joy = goods_joy;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public List<StoreCarouseBean> getGoods_gallery() {
        return goods_gallery;
    }

    public void setGoods_gallery(List<StoreCarouseBean> goods_gallery) {
        this.goods_gallery = goods_gallery;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getIs_carowner() {
        return is_carowner;
    }

    public void setIs_carowner(String is_carowner) {
        this.is_carowner = is_carowner;
    }

    public String getGoods_specifications() {
        return goods_specifications;
    }

    public void setGoods_specifications(String goods_specifications) {
        this.goods_specifications = goods_specifications;
    }

    public String getCarowner_des() {
        return carowner_des;
    }

    public void setCarowner_des(String carowner_des) {
        this.carowner_des = carowner_des;
    }

    public String getGoods_num_des() {
        return goods_num_des;
    }

    public void setGoods_num_des(String goods_num_des) {
        this.goods_num_des = goods_num_des;
    }

    /**
     * Returns 1 if setIs_buy was never called, because the field starts at 1 rather than Java's
     * default 0.
     */
    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public String getIs_buy_des() {
        return is_buy_des;
    }

    public void setIs_buy_des(String is_buy_des) {
        this.is_buy_des = is_buy_des;
    }

    public String getGoods_desc_format() {
        return goods_desc_format;
    }

    public void setGoods_desc_format(String goods_desc_format) {
        this.goods_desc_format = goods_desc_format;
    }

    public List<String> getGoods_desc_img() {
        return goods_desc_img;
    }

    /**
     * Stores the given list itself, so changes the caller makes afterwards show up in
     * getGoods_desc_img.
     */
    public void setGoods_desc_img(List<String> goods_desc_img) {
        this.goods_desc_img = goods_desc_img;
    }
}
