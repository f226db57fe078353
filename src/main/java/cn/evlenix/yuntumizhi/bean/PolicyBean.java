package cn.evlenix.yuntumizhi.bean;

/**
 * The carmaker privacy policy version the user was shown, kept as JSON in the preferences.
 */
public class PolicyBean extends UniIdBean {
	private String policyId;
	private int majorVersion;
	private int minorVersion;
	private int interfaceSchemaVersion;
	/** The first usage id of the policy. */
	private String usageIDs;

	/**
	 * Only the id can be read back. The versions and usage id are write-only and serve the JSON
	 * saved in the preferences.
	 */
	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public void setMajorVersion(int majorVersion) {
		this.majorVersion = majorVersion;
	}

	public void setMinorVersion(int minorVersion) {
		this.minorVersion = minorVersion;
	}

	public void setInterfaceSchemaVersion(int interfaceSchemaVersion) {
		this.interfaceSchemaVersion = interfaceSchemaVersion;
	}

	public void setUsageIDs(String usageIDs) {
		this.usageIDs = usageIDs;
	}
}
