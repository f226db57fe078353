/*
 * Describes one medal: class, picture, description, id, name and a numeric status. Each sits
 * behind a setter and getter that pass the value through unchanged.
 */
package cn.evlenix.yuntumizhi.bean;

public class MedalBean extends UniIdBean {

    private String medalclass;
    private String medalpic;
    private String medaldesc;
    private String medalid;
    private String medalname;

    public int getMedalstatus() {
        return medalstatus;
    }

    public void setMedalstatus(int medalstatus) {
        this.medalstatus = medalstatus;
    }

    /**
     * Declared after its accessors, which Java allows because methods may use fields declared
     * anywhere in the class. It is an int and reads 0 until set, while medalid is kept as a
     * String.
     */
    private int medalstatus;

    public String getMedalclass() {
        return medalclass;
    }

    public void setMedalclass(String medalclass) {
        this.medalclass = medalclass;
    }

    public String getMedalpic() {
        return medalpic;
    }

    public void setMedalpic(String medalpic) {
        this.medalpic = medalpic;
    }

    public String getMedaldesc() {
        return medaldesc;
    }

    public void setMedaldesc(String medaldesc) {
        this.medaldesc = medaldesc;
    }

    public String getMedalid() {
        return medalid;
    }

    public void setMedalid(String medalid) {
        this.medalid = medalid;
    }

    public String getMedalname() {
        return medalname;
    }

    public void setMedalname(String medalname) {
        this.medalname = medalname;
    }
}
