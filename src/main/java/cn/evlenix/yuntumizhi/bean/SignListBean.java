package cn.evlenix.yuntumizhi.bean;

import java.util.List;

/**
 * A month of the sign-in calendar: the make-up sign cost, the month picture and one entry a day.
 */
public class SignListBean extends UniIdBean {
	private String fill_sign;
	private String month_bg;
	private List<DateBean> date;

	public String getFill_sign() {
		return fill_sign;
	}

	public String getMonth_bg() {
		return month_bg;
	}

	/**
	 * May hold blank cells (status 5) as well as days, so read the day from getToday, not from the
	 * list index.
	 */
	public List<DateBean> getDate() {
		return date;
	}

	/**
	 * One day of the calendar: its status (1 signed, 5 a blank cell, others set by the server) and
	 * its day of the month.
	 */
	public static class DateBean {
		private int status;
		private int today;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getToday() {
			return today;
		}

		public void setToday(int today) {
			this.today = today;
		}
	}
}
