/*
 * Records when something was last updated and by which source, both as unparsed Strings in a
 * Serializable bean with pass-through accessors.
 */
package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;

public class LastUpdatedBean implements Serializable{

    private String at;
    private String bySource;

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getBySource() {
        return bySource;
    }

    public void setBySource(String bySource) {
        this.bySource = bySource;
    }
}
