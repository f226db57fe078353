package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;

/**
 * Base type giving each subclass a public long nuId and Serializable marker.
 */
public class UniIdBean implements Serializable {
    public long nuId;

    public long getNuId() {
        return nuId;
    }

    public void setNuId(long nuId) {
        this.nuId = nuId;
    }
}
