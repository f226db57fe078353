/*
 * Holds one user's profile as flat fields plus three nested parts: a medal list, a tag list and a
 * WeChatGroup object. Every accessor reads or writes its field directly with no parsing or checks,
 * and lists are kept by reference. Several values can arrive in more than one shape and are stored
 * side by side without being linked, such as score and credits, joy and user_joy, or the split and
 * whole birthday fields, so a change must target the field the data actually fills.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

/**
 * 个人信息
 */
public class PersonBean extends UniIdBean {
	/**
	 * Id kept as text; NewstInfoBean holds its user_id as an int, so the two do not compare
	 * without conversion.
	 */
	private String uid;
	private String userName; // 用户名
	private String user_nickname; // 昵称
	private String realname;
	private String email;
	private String avatar; // 头像
	private String user_background_pic;
	private String user_signature; //个人签名
	private String bio;
	/**
	 * Text code compared as a string; any value other than the two in its comment, including
	 * empty, matches neither meaning.
	 */
	private String gender;  //2:女，1：男
	private String user_age;
	private String user_constellation;
	/**
	 * Current balance as text, while the accumulated total in extcredits3 is an int, so comparing
	 * them needs Integer.parseInt on this one first.
	 */
	private String user_credits; // 当前云图币
	/**
	 * score and credits carry the same note but are separate fields, each set on its own, so they
	 * can disagree.
	 */
	private String score; // 当前积分
	private String credits; // 当前积分
	/**
	 * Primitive int reading 0 when unset; joy below is another int kept apart from it.
	 */
	private int user_joy; // 当前悟空币
	private int extcredits3; // 累计云图币
	private int extcredits2; // 累计积分
	private int joy;
	private int mileage;
	/**
	 * Int flag that reads 0 when the data omits it.
	 */
	private int verify6; // 小黄龙V
	/**
	 * Level kept as text; user_level_score and level_score are two more separate fields, neither
	 * derived from this one.
	 */
	private String user_level; // 等级标记
	private String grouptitle; // 头衔
	private String user_level_score;
	private String level_score;
	private String user_posts;
	/**
	 * Birth date split into three text parts; birthday and user_birthday hold a whole date in
	 * separate fields, and none is computed from the others.
	 */
	private String user_birthyear; // 生日：年
	private String user_birthmonth; //      月
	private String user_feteday; //       日
	private String birthday;
	private String user_birthday;
	/**
	 * The user_-prefixed reside fields and the plain resideprovince/residecity pair are
	 * independent; setting one pair leaves the other untouched.
	 */
	private String user_resideprovince;
	private String user_residecity;
	private String user_address;
	private String resideprovince;
	private String residecity;
	private String birthprovince;
	private String birthcity;
	/**
	 * Only 1 has a meaning in its comment; 0 is also what an absent value reads as, so the two
	 * cases look the same.
	 */
	private int isbindphone; // 1:已绑定手机
	private int  flag;
	/**
	 * Friend count as text, not an int, so it needs parsing before any arithmetic.
	 */
	private String user_friends; // 朋友数


	/**
	 * Null until setUser_medal_list runs; the getter returns the stored list itself, so edits made
	 * through it change this object's state.
	 */
	private List<MedalBean> user_medal_list;

	public List<MedalBean> getUser_medal_list() {
		return user_medal_list;
	}

	public void setUser_medal_list(List<MedalBean> user_medal_list) {
		this.user_medal_list = user_medal_list;
	}
	/**
	 * A single nested object rather than a list; it is an ordinary field even though it sits
	 * between methods.
	 */
	private WeChatGroup wechatgroup;

	public WeChatGroup getWechatgroup() {
		return wechatgroup;
	}

	public void setWechatgroup(WeChatGroup wechatgroup) {
		this.wechatgroup = wechatgroup;
	}

	/**
	 * Tag entries are GambitBean items, stored and returned by reference like the medal list.
	 */
	private List<GambitBean> user_tag_list ;

	public List<GambitBean> getUser_tag_list() {
		return user_tag_list;
	}

	public void setUser_tag_list(List<GambitBean> user_tag_list) {
		this.user_tag_list = user_tag_list;
	}
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_background_pic() {
		return user_background_pic;
	}

	public void setUser_background_pic(String user_background_pic) {
		this.user_background_pic = user_background_pic;
	}

	public String getUser_signature() {
		return user_signature;
	}

	public void setUser_signature(String user_signature) {
		this.user_signature = user_signature;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getUser_constellation() {
		return user_constellation;
	}

	public void setUser_constellation(String user_constellation) {
		this.user_constellation = user_constellation;
	}

	public String getUser_credits() {
		return user_credits;
	}

	public void setUser_credits(String user_credits) {
		this.user_credits = user_credits;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public int getUser_joy() {
		return user_joy;
	}

	public void setUser_joy(int user_joy) {
		this.user_joy = user_joy;
	}

	public int getExtcredits3() {
		return extcredits3;
	}

	public void setExtcredits3(int extcredits3) {
		this.extcredits3 = extcredits3;
	}

	public int getExtcredits2() {
		return extcredits2;
	}

	public void setExtcredits2(int extcredits2) {
		this.extcredits2 = extcredits2;
	}

	public int getJoy() {
		return joy;
	}

	public void setJoy(int joy) {
		this.joy = joy;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public int getVerify6() {
		return verify6;
	}

	public void setVerify6(int verify6) {
		this.verify6 = verify6;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getGrouptitle() {
		return grouptitle;
	}

	public void setGrouptitle(String grouptitle) {
		this.grouptitle = grouptitle;
	}

	public String getUser_level_score() {
		return user_level_score;
	}

	public void setUser_level_score(String user_level_score) {
		this.user_level_score = user_level_score;
	}

	public String getLevel_score() {
		return level_score;
	}

	public void setLevel_score(String level_score) {
		this.level_score = level_score;
	}

	public String getUser_posts() {
		return user_posts;
	}

	public void setUser_posts(String user_posts) {
		this.user_posts = user_posts;
	}

	public String getUser_birthyear() {
		return user_birthyear;
	}

	public void setUser_birthyear(String user_birthyear) {
		this.user_birthyear = user_birthyear;
	}

	public String getUser_birthmonth() {
		return user_birthmonth;
	}

	public void setUser_birthmonth(String user_birthmonth) {
		this.user_birthmonth = user_birthmonth;
	}

	public String getUser_feteday() {
		return user_feteday;
	}

	public void setUser_feteday(String user_feteday) {
		this.user_feteday = user_feteday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}

	public String getUser_resideprovince() {
		return user_resideprovince;
	}

	public void setUser_resideprovince(String user_resideprovince) {
		this.user_resideprovince = user_resideprovince;
	}

	public String getUser_residecity() {
		return user_residecity;
	}

	public void setUser_residecity(String user_residecity) {
		this.user_residecity = user_residecity;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public String getResideprovince() {
		return resideprovince;
	}

	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}

	public String getResidecity() {
		return residecity;
	}

	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}

	public String getBirthprovince() {
		return birthprovince;
	}

	public void setBirthprovince(String birthprovince) {
		this.birthprovince = birthprovince;
	}

	public String getBirthcity() {
		return birthcity;
	}

	public void setBirthcity(String birthcity) {
		this.birthcity = birthcity;
	}

	public int getIsbindphone() {
		return isbindphone;
	}

	/**
	 * Takes an int, so text such as "1" must be parsed before it is set.
	 */
	public void setIsbindphone(int isbindphone) {
		this.isbindphone = isbindphone;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getUser_friends() {
		return user_friends;
	}

	public void setUser_friends(String user_friends) {
		this.user_friends = user_friends;
	}
}
