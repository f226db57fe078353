/*
 * Pairs a GCDMbusinessPartnerBean with a GCDMUserAccountBean in one Serializable object, exposing
 * each through a getter and setter that store the reference unchanged. Serializing it also writes
 * both referenced objects.
 */
package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;

public class GCDMRegisteredBean implements Serializable {

    
    private GCDMbusinessPartnerBean businessPartner;
    
    private GCDMUserAccountBean userAccount;
    
	public GCDMbusinessPartnerBean getBusinessPartner() {
	    return businessPartner;
	}

	public void setBusinessPartner(GCDMbusinessPartnerBean businessPartner) {
	    this.businessPartner = businessPartner;
	}

	public GCDMUserAccountBean getUserAccount() {
	    return userAccount;
	}

	public void setUserAccount(GCDMUserAccountBean userAccount) {
	    this.userAccount = userAccount;
	}
	
}
