/*
 * Holds an access-token response as plain text fields, with a getter and setter for each. It
 * implements Serializable so the whole object can be written out and read back as one value.
 */
package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;

/**
 * The carmaker account's access token, as kept in the preferences.
 */
public class GCDMLoginBean implements Serializable {
	private String access_token;
	private String token_type;
	/**
	 * Kept as text, not a number, so any expiry arithmetic must parse it first and handle null.
	 */
	private String expires_in;
	private String refresh_token;
	private String scope;
	private String app_id;
	private String legacy_login_id;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getLegacy_login_id() {
		return legacy_login_id;
	}

	public void setLegacy_login_id(String legacy_login_id) {
		this.legacy_login_id = legacy_login_id;
	}
}
