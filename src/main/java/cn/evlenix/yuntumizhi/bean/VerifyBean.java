/*
 * Holds a realname, a mobile and five Strings named field1, field9, field10, field11 and field12,
 * on top of the inherited nuId. Every member is a plain setter or getter with no checks, so each
 * value stays null until set and is returned as stored. Setters come before getters, and the
 * numbered fields are not declared in numeric order.
 */
package cn.evlenix.yuntumizhi.bean;

public class VerifyBean extends UniIdBean {

    private String field10;
    private String field9;
    private String field12;
    private String field11;
    private String realname;
    private String field1;
    private String mobile;

    public void setField10(String field10) {
        this.field10 = field10;
    }

    public void setField9(String field9) {
        this.field9 = field9;
    }

    public void setField12(String field12) {
        this.field12 = field12;
    }

    public void setField11(String field11) {
        this.field11 = field11;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getField10() {
        return field10;
    }

    public String getField9() {
        return field9;
    }

    public String getField12() {
        return field12;
    }

    public String getField11() {
        return field11;
    }

    public String getRealname() {
        return realname;
    }

    public String getField1() {
        return field1;
    }

    public String getMobile() {
        return mobile;
    }
}
