/*
 * Wraps one result set: a list of ScreenBean entries and a list of NewstBean items, each stored
 * and returned as the same list reference.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class NewstListBean extends UniIdBean {
	private List<ScreenBean> classificationType_list;
	/**
	 * Null until setList runs; getList returns the stored list itself, so changes made through it
	 * show up here.
	 */
	private List<NewstBean> list;

	public List<ScreenBean> getClassificationType_list() {
		return classificationType_list;
	}

	public void setClassificationType_list(List<ScreenBean> classificationType_list) {
		this.classificationType_list = classificationType_list;
	}

	public List<NewstBean> getList() {
		return list;
	}

	public void setList(List<NewstBean> list) {
		this.list = list;
	}
}
