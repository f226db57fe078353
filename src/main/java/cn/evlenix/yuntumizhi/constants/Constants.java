package cn.evlenix.yuntumizhi.constants;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * App-wide constants: the server address and every route under it, the carmaker sign-in (GCDM)
 * addresses, intent/bundle keys, a few shared flags and two small helpers.
 * The server is set by the system property "yuntumizhi.base_url"; by default it is this machine.
 */
public class Constants {

	/** Route prefix; every route below is appended to it ("controller/action"). */
	public static final String BASE_URL = System.getProperty("yuntumizhi.base_url", "http://127.0.0.1:8089/index.php?r=");

	/** Scheme, host and port of BASE_URL, e.g. "http://127.0.0.1:8089". */
	private static final String SERVER_ROOT = serverRoot(BASE_URL);

	/** Carmaker sign-in (GCDM) service, served by the same server under a path of its own. */
	private static final String GCDM_BASE = SERVER_ROOT + "/gcdm/";

	/**
	 * A compile-time constant, so other classes have "2.1.0" copied in when they compile;
	 * recompile them after changing it.
	 */
	public static final String VERSION_NUM = "2.1.0";
	/** App version sent to the update check. */
	public static final String UPDATE_NUM = VERSION_NUM;

	// user
	public static final String LOG_URL = BASE_URL + "user/login";
	public static final String CHECK_BIND_GCDM = BASE_URL + "User/login";
	public static final String USER_REGISTER_URL = BASE_URL + "user/register";
	public static final String USER_DAYLOGIN_URL = BASE_URL + "user/daylogin";
	public static final String USERINFO_URL = BASE_URL + "user/userinfo";
	public static final String UPDATE_USERINFO_URL = BASE_URL + "user/updateinfo";
	public static final String UPDATE_PERSON_AVATAR = BASE_URL + "user/updateavatar";
	public static final String UPDATE_SIGN_USER_URL = BASE_URL + "user/updatesign";
	public static final String UPDATE_PASSWORD_URL = BASE_URL + "user/updatepassword";
	public static final String FORGETPWD_URL = BASE_URL + "user/forgetpwd";
	public static final String REGISTER_CHECKNAME_URL = BASE_URL + "user/checkname";
	public static final String REGISTER_CHECKPHONE_URL = BASE_URL + "user/checkphone";
	public static final String REGISTER_TOPIC_URL = BASE_URL + "user/registertopic";
	public static final String REGISTER_MEDAL_URL = BASE_URL + "user/medal";
	public static final String SEND_VERTIFY_URL = BASE_URL + "user/sendverify";
	public static final String SEND_VERTIFY_URL2 = BASE_URL + "user/sendverifycode";
	public static final String GET_CODE = BASE_URL + "user/getcode";
	public static final String CHECK_VERIFY = BASE_URL + "user/checkverify";
	public static final String BIND_PHONE = BASE_URL + "user/bindphone";
	public static final String BIND_THIRD = BASE_URL + "user/bindthird";
	public static final String BIND_BOCC_NEW = BASE_URL + "user/bindboccnew";
	public static final String BIND_BOCC_FORGET = BASE_URL + "user/bindboccforget";
	public static final String GCDM_LOGOUT = BASE_URL + "user/gcdmlogout";
	public static final String SAFETY_INFO = BASE_URL + "user/safetyinfo";
	public static final String INIT_VERIFY_URL = BASE_URL + "user/initverify";
	public static final String USER_VERIFY_RUL = BASE_URL + "user/verify";
	public static final String USER_VERIFYINFO_URL = BASE_URL + "user/verifyinfo";
	public static final String MY_SIGN_LIST = BASE_URL + "user/signin";
	public static final String DAILY_TASK_URL = BASE_URL + "user/dailytask";
	public static final String APPLYNUM_URL = BASE_URL + "user/applynum";
	public static final String JOY_URL = BASE_URL + "user/joy";
	public static final String MyINVIT_URL = BASE_URL + "user/myinvite";
	public static final String CAR_LIST_URL = BASE_URL + "user/carlist";
	public static final String ADD_CAR_URL = BASE_URL + "user/addcar";
	public static final String CAR_FRIEND_URL = BASE_URL + "user/carfriend";
	public static final String FRIEND_LIST_URL = BASE_URL + "user/friendlist";
	public static final String ADD_FRIEND_ACTION = BASE_URL + "user/friendaction";
	public static final String FAVORITE_LIST_RUL = BASE_URL + "user/favoritelist";
	public static final String FAVORITE_RUL = BASE_URL + "user/favorite";
	public static final String NEWS__LIST_RUL = BASE_URL + "user/newslist";
	public static final String NOTICE_URL = BASE_URL + "user/noticelist";
	public static final String MESSAGE_NOTICE_URL = BASE_URL + "user/messagenotice";
	public static final String DEL_MESSAGE_URL = BASE_URL + "user/delmessage";
	public static final String JOINWEIXIN_URL = BASE_URL + "user/joinwechat";
	public static final String REDBAG = BASE_URL + "user/redbag";
	public static final String REDBAG_ADDRESS = BASE_URL + "user/redbagaddress";

	// forum
	public static final String TOPIC_URL = BASE_URL + "forum/topiclist";
	public static final String HOT_URL = BASE_URL + "forum/hotlist";
	public static final String ACTIVE_URL = BASE_URL + "forum/activelist";
	public static final String SPECIALLIST_URL = BASE_URL + "forum/speciallist";
	public static final String SEARCH_URL = BASE_URL + "forum/search";
	public static final String INVITATIONINFO_POSTLIST_URL = BASE_URL + "forum/postinfo";
	public static final String RELEASE_URL = BASE_URL + "forum/release";
	public static final String UPLOAD_URL = BASE_URL + "forum/upload";
	public static final String DELETEPIC_URL = BASE_URL + "forum/deletepic";
	public static final String REPLY_POST_URL = BASE_URL + "forum/reply";
	public static final String REPLY_POST_URL_ = BASE_URL + "forum/replyquote";
	public static final String REPLY_INVITATION_URL = BASE_URL + "forum/replyinvitation";
	public static final String PRAISE_URL = BASE_URL + "forum/praise";
	public static final String SHARE_URL = BASE_URL + "forum/share";

	// store
	public static final String INTEGRAL_URL = BASE_URL + "store/integral";
	public static final String INTEGRAL_PERSONAL_URL = BASE_URL + "store/integralpersonal";
	public static final String GOODSLIST_URL = BASE_URL + "store/goodslist";
	public static final String GOODSLIST_OWNERFNAS_URL = BASE_URL + "store/ownerfansgoodslist";
	public static final String GOODS_SEARCH_URL = BASE_URL + "store/goodssearch";
	public static final String GOODS_DETAILS_URL = BASE_URL + "store/goodsdetails";
	public static final String SHOPPING_CAR_URL = BASE_URL + "store/shoppingcart";
	public static final String USER_ADDRESS_URL = BASE_URL + "store/useraddress";
	public static final String CREATE_ORDER_URL = BASE_URL + "store/createorder";
	public static final String AFFIRM_PAY_URL = BASE_URL + "store/affirmpay";
	public static final String ORDER_LIST_URL = BASE_URL + "store/orderlist";
	public static final String SURE_ORDER_URL = BASE_URL + "store/sureorder";

	// common
	public static final String UPDATE = BASE_URL + "common/update";
	public static final String UPDATE_VERSION_URL = BASE_URL + "common/updateversion";
	public static final String CITY_URL = BASE_URL + "common/citylist";
	public static final String CITY_URL_ = BASE_URL + "common/districtlist";
	public static final String WEATHER_URL = BASE_URL + "common/weather";
	public static final String NAVIGATOR_URL = BASE_URL + "common/navigator";

	// carmaker sign-in (GCDM); the last three are prefixes, an id or phone number is appended
	public static final String GCDM_POLICY_TEXT = GCDM_BASE + "policy/text";
	public static final String GCDM_CHECK_POLICY = GCDM_BASE + "policy/check/";
	public static final String GCDM_ISACCOUNTREGISTERED = GCDM_BASE + "account/registered/";
	public static final String GCDM_RESET_PASSWORD = GCDM_BASE + "account/password/";
	/** Carmaker sign-in: POST username, password → token; GET the signed-in account; POST a new account. */
	public static final String GCDM_LOGIN = GCDM_BASE + "oauth/token";
	public static final String GCDM_ACCOUNT = GCDM_BASE + "account";
	public static final String GCDM_REGISTER = GCDM_BASE + "account/register";

	/** WebViewActivity "action" extra for a page opened from the splash/navigator screen. */
	public static final int SPLASH = 1100;

	/** Bundle keys for the tab pages. */
	public static final String CATLOG = "catlog";
	public static final String TAB = "tab";

	/** Values of the "type" extra on the safety screens. */
	public static final String SET_ACT_PWD = "set_act_pwd";
	public static final String SET_ACT_PHONE = "set_act_phone";

	/** Folder for saved avatar/cover images (no trailing "/"). */
	public static final String LOCATION_PATH = externalStorage() + "/yuntumizhi/images";

	/** The external storage folder; outside Android (the backend replacement run on its own loads these routes) "/sdcard". */
	private static String externalStorage() {
		// Catches Throwable, not just Exception, so errors from a missing Android runtime also
		// fall back to "/sdcard".
		try {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} catch (Throwable e) {
			return "/sdcard";
		}
	}

	/** True while a user is signed in (BaseActivity sets it from the stored uid). */
	public static boolean is_user = false;
	/** Set when a post/reply changed and the open web page should reload. */
	public static boolean is_need_refresh = false;
	/** Set when the user was signed out (password changed), so the main screen resets. */
	public static boolean out = false;

	/**
	 * e.g. log_i("T", "sendCode", "x") logs "sendCode: x" under tag T.
	 */
	public static void log_i(String tag, String where, String msg) {
		Log.i(tag, where + ": " + msg);
	}

	/** Creates (if needed) and returns the folder for compressed image files. */
	public static File getImageCacheFilePath() {
		// This sits next to LOCATION_PATH's images folder, under yuntumizhi/. The File is returned
		// whether or not mkdirs made the folder, so callers must allow for it being missing.
		File dir = new File(Environment.getExternalStorageDirectory(), "yuntumizhi/imagecache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static String serverRoot(String url) {
		int start = url.indexOf("//");
		// Without "//" the search starts at 0, so "host/x" gives "host". With no "/" after the
		// host, the whole url is returned.
		int end = url.indexOf('/', start < 0 ? 0 : start + 2);
		return end < 0 ? url : url.substring(0, end);
	}
}
