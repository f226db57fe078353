package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;

/**
 * The person behind a carmaker account; its fields are sent when the account is bound.
 */
public class GCDMbusinessPartnerBean implements Serializable {
	/**
	 * Read-only: there are no setters, so the values sent when binding are exactly those received.
	 */
	private String gcid;
	private String ucid;
	private String partnerCategory;
	private String surname;
	private String givenName;
	private String gender;

	public String getGcid() {
		return gcid;
	}

	public String getUcid() {
		return ucid;
	}

	public String getPartnerCategory() {
		return partnerCategory;
	}

	public String getSurname() {
		return surname;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getGender() {
		return gender;
	}
}
