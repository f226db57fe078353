package cn.evlenix.yuntumizhi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's WeChat group application: its status, the reasons or group names that go with it, and
 * the groups that can be chosen.
 */
public class WeChatGroup implements Serializable {
	/**
	 * The class and its nested GrouplistBean are both Serializable, so the whole object, lists
	 * included, can go into a Bundle or Intent extra. Any new nested field type must be
	 * Serializable too.
	 */
	private int applystatus;
	private List<String> applystatusdesc;
	private List<GrouplistBean> grouplist;

	public int getApplystatus() {
		return applystatus;
	}

	public List<String> getApplystatusdesc() {
		return applystatusdesc;
	}

	public List<GrouplistBean> getGrouplist() {
		return grouplist;
	}

	/**
	 * A WeChat group that can be applied for.
	 */
	public static class GrouplistBean implements Serializable {
		private String group_id;
		private String group_name;

		public String getGroup_id() {
			return group_id;
		}

		public String getGroup_name() {
			return group_name;
		}
	}
}
