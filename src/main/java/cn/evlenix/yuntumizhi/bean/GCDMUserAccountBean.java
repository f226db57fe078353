/*
 * Keeps the bound account's mobile number, notification and authentication levels, a
 * secret-knowledge flag and a status in a Serializable bean. Its accessors store and return values
 * unchanged.
 */
package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;

/**
 * gcdm提供绑定的账号信息
 */
public class GCDMUserAccountBean implements Serializable {

    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 通知等级
     */
    private String notificationLevel;
    /**
     * 认证等级
     */
    private String authenticationLevel;
    /**
     * A primitive boolean, so it reads false until set and can never be null, unlike the String
     * fields around it.
     */
    private boolean secretKnowledgeActivated;
    private String status;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNotificationLevel() {
        return notificationLevel;
    }

    public void setNotificationLevel(String notificationLevel) {
        this.notificationLevel = notificationLevel;
    }

    /**
     * Both levels are kept as Strings and are not parsed or checked here, so any numeric meaning
     * has to be worked out by callers.
     */
    public String getAuthenticationLevel() {
        return authenticationLevel;
    }

    public void setAuthenticationLevel(String authenticationLevel) {
        this.authenticationLevel = authenticationLevel;
    }

    public boolean isSecretKnowledgeActivated() {
        return secretKnowledgeActivated;
    }

    public void setSecretKnowledgeActivated(boolean secretKnowledgeActivated) {
        this.secretKnowledgeActivated = secretKnowledgeActivated;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
}
