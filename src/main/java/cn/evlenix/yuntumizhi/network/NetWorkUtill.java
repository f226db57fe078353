/*
 * Wraps each server endpoint the app calls in a method that builds an xUtils CommonCallback and
 * hands it, with the caller's GetParamsUtill and a URL from Constants, to the inherited post, get,
 * postUpload or postUploadPic. Results never come back as return values; they reach the caller's
 * MyReceiveDataListener, through onReceive on a successful HTTP reply and through onFile on most
 * cancel and error paths. Most success handlers parse the body as a JSON envelope with errcode,
 * errmsg and data fields. They extract the data part only when errcode equals the success marker
 * "00000000". They then pass an int action code so that one listener can tell several outstanding
 * replies apart. The only instance state the callbacks read is the err field, the failure text
 * most of them send.
 */
package cn.evlenix.yuntumizhi.network;

import android.util.Log;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Holds the action codes and request methods. Transport and logging come from the inherited post,
 * get, postUpload, postUploadPic and showLog, so every method here only chooses the URL, the verb
 * and how the reply body is cut down before it reaches the listener.
 */
public class NetWorkUtill extends BaseNetworkUtill {

	private final String LOG_TAG = "NetWorkUtill";
	/**
	 * Fixed failure text that most cancel and error handlers pass to onFile. It is usually paired
	 * with code 0 rather than the request's own action code, so on those paths the code by itself
	 * does not say which request failed. No method here reassigns it.
	 */
	private String err = "网络超时";
	
	/**
	 * These two sit at 1 and 2, far below the request codes, which start at 1001. A listener that
	 * switches on both kinds of value therefore never confuses a refresh or load-more flag with a
	 * reply code.
	 */
	public static final int ONREFRESH = 1;
	public static final int ONLOADMORE = 2;
	
	/**
	 * 1050 and 1051 fill the gap between GET_REQ_NEWS_REPLY_ACTION (1049) and
	 * GET_REQ_JOINWX_ACTION (1052). This keeps them distinct from the request codes above and
	 * below.
	 */
	static public final int ONREFRESH_REPLY = 1050;
	static public final int ONLOADMORE_REPLY = 1051;
	
	/**
	 * 帖子数据请求
	 */
	public static final int GET_RQE_FORUM_ACTION = 1002;
	
	/**
	 * 专题页面的数据请求
	 */
	public static final int GET_RQE_TOPIC_ACTION = 1003;
	/**
	 * 帖子详情页面的数据请求
	 */
	public static final int GET_RQE_SPECIAL_ACTION = 1004;

	/**
	 * 请求用户信息的接口
	 */
	public static final int GET_RQE_USERINFO_ACTION = 1005;

	/**
	 * 获取最新用户的接口
	 */
	public static final int GET_REQ_NEWEST_ACTION = 1006;

	/**
	 * 用户搜索相关的接口
	 */
	public static final int GET_REQ_USER_SEARCH_ACTION = 1007;

	/**
	 * 朋友圈里面的搜索功能
	 */
	public static final int GET_REQ_INVITATION_SEARCH_ACTION = 1008;


	/**
	 * 用户登录
	 */
	public static final int GET_RQE_LOGIN_ACTION = 1001;

	/**
	 * 获取周围人
	 */

	public static final int GET_REQ_ACTIVE_ACTION = 1009;


	/**
	 * 修改用户密码的接口
	 */

	public static final int GET_REQ_UPDATE_PASS_WORD_ACTION = 1010;

	/**
	 * 用户注册的接口
	 */

	public static final int GET_REQ_REGISTER_ACTION = 1011;
	/**
	 * 更新用户邀请码的接口
	 */

	public static final int GET_REQ_INVITATION_INFO_ACTION = 1012;
	/**
	 * 更新个人信息的接口
	 */

	public static final int GET_REQ_UPDATE_INFO_ACTION = 1013;


	/**
	 * 更新个人签名的接口
	 */
	public static final int GET_REQ_UPDATE_SIGN_ACTION = 1014;

	/**
	 * 获取地区信息的接口
	 */
	public static final int GET_REQ_CITY_ACTION = 1015;

	/**
	 * 更新天气的接口
	 */

	public static final int GET_REQ_WEATHER_ACTION = 1016;
	/**
	 * 发布系列的接口
	 */

	public static final int GET_REQ_RELEASE_ACTION = 1017;
	/**
	 * 上传组图的接口
	 */

	public static final int GET_REQ_UPLOAD_ACTION = 1018;

	/**
	 * 个人收藏列表的接口
	 */

	public static final int GET_REQ_FAVORITE_LIST_ACTION = 1019;

	/**
	 * 删除个人收藏的接口
	 */
	public static final int GET_REQ_DEL_FAVORITE_ACTION = 1020;



	/**
	 * 添加互粉的接口
	 */
	public static final int GET_REQ_ADD_FRIEND_ACTION = 1021;


	/**
	 * 添加赞的接口
	 */
	public static final int GET_REQ_PRAISE_ACTION = 1022;

	/**
	 * 找回密码的接口
	 */

	public static final int GET_REQ_FORGET_ACTION = 1030;
	/**
	 * 发布资讯的接口
	 */

	public static final int GET_REQ_NOTICE_ACTION = 1027;

	/**
	 * 灌水的接口
	 */

	public static final int GET_REQ_JOY_ACTION = 1026;


	/**
	 * 资讯评论的接口
	 */

	public static final int GET_REQ_REPLY_POST_ACTION = 1033;
	/**
	 * 获取资讯评论的列表
	 */
	public static final int GET_REQ_NOTICE_LIST_ACTION = 1031;

	/**
	 * 获取朋友圈的列表的接口
	 */

	public static final int GET_REQ_CAR_FRIEND_ACTION = 1032;
	/**
	 * 获取热帖列表的接口
	 */

	public static final int GET_REQ_NEWS_LIST_ACTION = 1025;

	/**
	 * 关于邀请的相关接口，获取邀请列表头部信息的接口
	 */

	public static final int GET_REQ_INVIT_ACTION = 1028;
	/**
	 * 认证的接口
	 */

	public static final int GET_REQ_USER_VERIFY_ACTION = 1029;
	/**
	 * 删除消息的接口
	 */
	public static final int GET_REQ_DEL_MESSAGE_ACTION = 1038;

	/**
	 * 获取验证码的接口
	 */
	public static final int GET_REQ_VERTIFY_CODE_ACTION = 1039;

	/**
	 * 更新更新头像的接口
	 */

	public static final int GET_REQ_AVATAR_ACTION = 1040;

	/**
	 * 获取行政区域的信息
	 */
	public static final int GET_REQ_DISTRICT_ACTION = 1036;

	/***
	 * 获取车种的信息
	 */
	public static final int GET_REQ_CAR_LIST_ACTION = 1037;



	/***
	 * 更新市场发布
	 */
	public static final int GET_REQ_ADDCAR_ACTION = 1034;

	/**
	 * 微信分享的接口
	 */
	public static final int GET_REQ_WX_SHARE_ACTION = 1041;
	/**
	 * 朋友圈分享的接口
	 */
	public static final int GET_REQ_WX_FRIEND_SHARE_ACTION = 1042;
	/**
	 * 市场页面初始化数据的接口
	 */
	public static final int GET_REQ_INIT_VERIFY_ACTIOIN = 1044;

	/**
	 * Code under which requestNavigator reports both its success and its error, the one method
	 * here that uses its own code on the error path.
	 */
	public static final int GET_REQ_NAVIGATION_ACTION = 1045;

	/**
	 * 回复的接口
	 */
	public static final int GET_REQ_REPLY_ACTION = 1046;


	/**
	 * 社区热帖的接口
	 */


	public static final int GET_REQ_HOT_ACTION = 1047;

	/**
	 * 删除图片的接口
	 */

	public static final int GET_REQ_DELPIC_ACTION = 1048;

	/**
	 * Sits in the 1001 to 1055 request range next to the reply codes. None of the methods shown
	 * reports under it directly; it can still reach a listener through any method that takes a
	 * caller-supplied action.
	 */
	public static final int GET_REQ_NEWS_REPLY_ACTION = 1049;

	/**
	 * 好友列表的接口
	 */
	public static final int GET_REQ_FRIENDLIST_ACTION = 2023;
	
	/**
	 * 市场发布页的参加微信活动的方法
	 */
	public static final int GET_REQ_JOINWX_ACTION = 1052;
	
	/**
	 * Share codes such as this one are plain ints. requestShare reports under whatever Action the
	 * caller passes, so the caller picks the share code and the listener receives it back
	 * unchanged.
	 */
	public static final int GET_REQ_QQ_SHARE_ACTION = 1053;
	
	/**
	 * QQ空间分享
	 */
	
	public static final int GET_REQ_QZONE_SHARE_ACTION = 1054;
	
	/**
	 * 官方回复状态
	 */
	
	public static final int GET_REQ_REPLY_INVITATION = 1055;

	/**
	 * These three were added after the main block, so their values fill gaps in the 1001 to 1055
	 * range rather than following the line order.
	 */
	public static final int GET_REQ_SINA_SHARE_ACTION = 1043;
	public static final int GET_REQ_FAVORITE_ACTION = 1024;
	/**
	 * requestUpdateVersion always reports its result under this code.
	 */
	public static final int UPDATE_VERSION_ACTION = 1035;

	/**
	 * The codes from 2001 upward form a range separate from the 1001 to 1055 request codes.
	 * requestTopic without an action reports GET_REQ_REGISTER_TOPIC, and requestNewRegister
	 * reports GET_REQ_REGISTER.
	 */
	public static final int GET_REQ_REGISTER_TOPIC = 2001;
	public static final int GET_REQ_CHECK_PHONE = 2002;
	public static final int GET_REQ_CHECK_NAME = 2003;
	public static final int GET_REQ_REGISTER = 2004;
	public static final int GET_REQ_DAILY_TASK = 2005;
	public static final int GET_REQ_SAFETY_INFO = 2006;
	public static final int GET_REQ_BIND_THIRD = 2007;
	public static final int GET_REQ_BIND_PHONE = 2008;
	public static final int GET_REQ_GET_CODE = 2009;
	public static final int GET_REQ_CHECK_VERIFY = 2010;
	public static final int POST_REQ_USERVERIFY = 2011;
	public static final int GET_REQ_GET_PASS = 2012;
	public static final int GET_REQ_APPLYNUM = 2013;
	public static final int POST_THRID_LOGIN = 2013;
	/**
	 * The 2101 and 2102 values open a third small range. GET_REQ_MEDAL is the fixed code
	 * requestMedal reports under.
	 */
	public static final int GET_REQ_DAYLOGIN = 2101;
	public static final int GET_REQ_MEDAL = 2102;

	/**
	 * No method here names any code in the 2200 to 2226 block. They reach a listener only when a
	 * caller passes one as the action argument of a method such as postRequest or getRequest,
	 * which relay it unchanged.
	 */
	public static final int POST_REQ_INTEGRAL = 2200;
	public static final int POST_REQ_GOODSLIST = 2201;
	public static final int POST_REQ_INTEGRAL_PERSONAL = 2202;
	public static final int POST_REQ_ORDER_LIST = 2203;
	public static final int POST_REQ_SURE_ORDER = 2204;
	public static final int POST_REQ_USER_ADDRESS = 2205;
	public static final int POST_REQ_UPDATE_ADDRESS = 2206;
	public static final int POST_REQ_GOODS_DETAILS = 2207;
	public static final int POST_REQ_SHOPPING_CAR = 2208;
	public static final int POST_REQ_DELETE_GOODS = 2209;
	public static final int POST_REQ_CHANGE_GOODSNUM = 2210;
	public static final int POST_REQ_CREATE_ORDER = 2211;
	public static final int POST_REQ_AFFIRM_PAY = 2212;
	public static final int POST_REQ_CHECK_GCDM_BIND = 2213;
	public static final int POST_REQ_GCDM_BIND_BOCC = 2214;
	public static final int POST_REQ_GCDM_BIND_BOCC_NEW = 2215;
	public static final int POST_REQ_GCDM_LOGOUT = 2216;
	public static final int POST_REQ_GCDM_SET_PASSWORD = 2217;
	public static final int POST_REQ_BIND_BOCC_FORGET_PASSWORD = 2218;
	public static final int GET_REQ_COPY_SHARE_ACTION = 2219;
	public static final int GET_REQ_MY_SIGN_LIST = 2220;
	public static final int GET_REQ_MY_SIGN_SIGNED = 2221;
	public static final int GET_REQ_MY_SIGN_SUPPLEMENTARY_SIGN = 2222;
	public static final int UPDATE = 2223;
	public static final int GET_REQ_MY_SIGN_OLD_LIST = 2224;
	public static final int POST_REQ_RED_BAG = 2225;
	public static final int POST_REQ_RED_BAG_ADDRESS = 2226;

	/**
	 * Posts params to NAVIGATOR_URL. Unlike the other handlers, it reads the reply's "status"
	 * field instead of "errcode" and forwards the whole response text as the payload, with an
	 * empty errmsg.
	 */
	public void requestNavigator(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener){
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// A cancellation is only logged here. The listener hears nothing, so a caller
				// waiting for GET_REQ_NAVIGATION_ACTION gets no callback at all in that case.
				Constants.log_i("requestNavigator", "onCancelled", arg0.toString());

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// The error reaches the listener under this request's own code, with the
				// throwable's text, rather than the code 0 and err pair that most other methods
				// send.
				receiveDataListener.onFile(GET_REQ_NAVIGATION_ACTION, arg0.toString());
				Constants.log_i("requestNavigator", "onError", arg0.toString()+arg1);

			}

			// Nothing needs doing once the request ends, because the success, error and cancel
			// handlers have already routed the outcome.
			@Override
			public void onFinished() {

			}


			@Override
			public void onSuccess(String response) {
				// The request params and the raw reply are logged against the URL before any
				// parsing, so even bodies that fail to parse appear in the log.
				showLog(params,response, Constants.NAVIGATOR_URL);
				// It starts empty so that a body that is not JSON still reaches onReceive, with an
				// empty status, instead of being dropped.
				String errcode = "";

				try {
					JSONObject json = new JSONObject(response);
					// optString returns "" when "status" is absent and turns a number into text.
					// For example, {"status":1} yields "1" and {} yields "".
					errcode = json.optString("status");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The call sits after the try block, so the listener hears every successful HTTP
				// reply whatever its body. Because it comes before the log line, an exception
				// thrown inside onReceive skips that log.
				receiveDataListener.onReceive(GET_REQ_NAVIGATION_ACTION, errcode, "", response);
				Constants.log_i("requestNavigator", "onSuccess", response);
			}
		}, Constants.NAVIGATOR_URL);
	}
	
	/**
	 * 请求UserInfo数据
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestUserInfo(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {

		// Posts to USERINFO_URL and delivers errcode, errmsg and the untouched response under
		// GET_RQE_USERINFO_ACTION. The payload is not narrowed to "data", so the listener must
		// parse the full envelope itself.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				// A cancellation is logged but not passed on to the listener.
				Constants.log_i("requestUserInfo", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// An error is reported as code 0 with err. A listener that keys on
				// GET_RQE_USERINFO_ACTION will not match this failure.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUserInfo Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {

				showLog(params,arg0, Constants.USERINFO_URL);
				// Both default to empty. If the body is not JSON the JSONObject constructor throws
				// before either is set, and the listener still receives the empty strings.
				String errcode = "";
				String errmsg = "";

				try {
					JSONObject json = new JSONObject(arg0);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestUserInfo", "onSuccess", arg0);
				receiveDataListener.onReceive(GET_RQE_USERINFO_ACTION,
						errcode, errmsg, arg0);
			}
		}, Constants.USERINFO_URL);
	}

	/**
	 * 获取我的邀请函的接口
	 */

	public void requestMyInvit(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener,int getCode) {
		// Reports under the caller's getCode rather than a fixed constant, so the same listener
		// can run this request for several purposes. The payload is the "data" value as text, and
		// only on success.
		this.post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				Constants.log_i("requestMyInvit", "onCancelled", arg0.toString());
				// Unlike some methods, this one also tells the listener when the request is
				// cancelled, using the same code 0 and err pair as onError.
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestMyInvit Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.MyINVIT_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// "00000000" is the success marker checked throughout this class. For any
					// other errcode, or a missing one, data stays "" and the listener gets only
					// errcode and errmsg. For example,
					// {"errcode":"10001","errmsg":"bad","data":{}} arrives with an empty payload.
					if("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestMyInvit", "onSuccess", response);
				receiveDataListener.onReceive(getCode,
						errcode, errmsg, data);
			}
		}, Constants.MyINVIT_URL);

	}

	/**
	 * 获取个人收藏
	 */

	public void requestFavoriteList(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int action) {
		// Posts to FAVORITE_LIST_RUL and reports under the caller's action. On success the payload
		// is the JSON text of the "data" array.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				Constants.log_i("requestFavoriteList", "onCancelled", arg0.toString());
				// On cancellation onFile gets the action code and the exception object itself,
				// while onError below sends code 0 and the err text. A listener has to accept both
				// shapes from this one request.
				receiveDataListener.onFile(action, arg0);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Constants.log_i("requestFavoriteList Throwable", "onError", arg0.toString());
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.FAVORITE_LIST_RUL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// On success the payload is the "data" array serialised back to JSON text.
					// getJSONArray throws JSONException when "data" is absent or not an array, leaving the payload empty.
					if ("00000000".equals(errcode))
						data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The extracted array text is logged, not the raw response, so a failed or
				// non-success reply logs an empty string here.
				Constants.log_i("requestFavoriteList", "onSuccess", data);
				receiveDataListener.onReceive(action, errcode, errmsg, data);

			}
		}, Constants.FAVORITE_LIST_RUL);
	}

	/**
	 * 获取热帖列表
	 */
	public void requestNews(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int action) {
		// Posts to NEWS__LIST_RUL. The list sits one level deeper than in most replies, as the
		// "list" array inside the "data" object.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				Constants.log_i("requestNews", "onCancelled", arg0.toString());
				// Cancel and error both reach the listener as code 0 with err, not under the
				// caller's action.
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Constants.log_i("requestNews Throwable", "onError", arg0.toString());
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.NEWS__LIST_RUL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// getJSONObject and getJSONArray both throw when their key is absent or of the
					// wrong type. The throw lands in the catch and leaves data as "", while
					// errcode and errmsg, already read, are still delivered. For example,
					// {"errcode":"00000000","data":{"list":[1,2]}} gives "[1,2]", but
					// {"errcode":"00000000","data":[]} gives "".
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").getJSONArray("list").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This logs the extracted list rather than the full reply, which keeps list
				// failures visible as an empty log entry.
				Constants.log_i("requestNews", "onSuccess", data);
				receiveDataListener.onReceive(action, errcode, errmsg, data);

			}
		}, Constants.NEWS__LIST_RUL);
	}

	/**
	 * requestNoticeList
	 * 
	 * @param params
	 *            请求参数
	 * @param receiveDataListener
	 *            数据返回
	 */
	public void requestNoticeList(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Extracts data.list the same way as requestNews, against NOTICE_URL, and reports under
		// the caller's action.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// A cancellation is only logged, and under the requestNews tag. The listener is
				// not told, unlike requestNews, which does call onFile here.
				Constants.log_i("requestNews", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// An error still reaches the listener, as code 0 with err.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestNoticeList Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.NOTICE_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").getJSONArray("list").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestNoticeList", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, Constants.NOTICE_URL);
	}

	/**
	 * requestCarFriend
	 * 
	 * @param params
	 *            请求参数
	 * @param receiveDataListener
	 *            数据返回
	 */
	public void requestCarFriend(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to CAR_FRIEND_URL and, on success, delivers the whole "data" object as JSON text
		// under the caller's action.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// A cancellation only writes a log line. The listener receives nothing for it.
				Constants.log_i("requestNews", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestNoticeList Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.CAR_FRIEND_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// getJSONObject accepts only an object under "data". An array or a string
					// there throws, and the listener gets an empty payload with the real errcode.
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestNoticeList", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, Constants.CAR_FRIEND_URL);
	}

	/**
	 * requestReply
	 * 
	 * @param params
	 *            请求参数
	 * @param receiveDataListener
	 *            数据返回
	 */
	public void requestReply(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to REPLY_POST_URL and returns the "data" object text on success, under the
		// caller's action. The log tags are shared with requestNews and requestNoticeList, so log
		// lines alone do not identify this method.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// A cancellation is logged only. The listener is not called.
				Constants.log_i("requestNews", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestNoticeList Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.REPLY_POST_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestReply", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, Constants.REPLY_POST_URL);
	}
	
	/**
	 * Posts to REPLY_POST_URL_ and always reports under GET_REQ_REPLY_ACTION. It parses errcode
	 * and errmsg but never fills data, so the payload is always "" and callers can rely only on
	 * the two codes.
	 */
	public void requestReply_(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// As in requestReply, a cancellation is logged and not reported to the listener.
				Constants.log_i("requestNews", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestNoticeList Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.REPLY_POST_URL_);
				String errcode = "";
				String errmsg = "";
				// Nothing below assigns it, so this empty string is exactly what onReceive
				// receives.
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestReply", "onSuccess", response);
				receiveDataListener.onReceive(GET_REQ_REPLY_ACTION, errcode, errmsg, data);
			}
		}, Constants.REPLY_POST_URL_);
	}

	/**
	 * 添加互粉
	 * 
	 * @param params
	 *            请求参数
	 * @param receiveDataListener
	 *            数据返回
	 */
	public void requestAddFriend(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to the value of Constants.ADD_FRIEND_ACTION, used here as the URL, and reports
		// under the caller's action.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				Constants.log_i("requestAddFriend", "onCancelled", arg0.toString());
				// A cancellation, like an error, is reported as code 0 with err.
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestAddFriend Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.ADD_FRIEND_ACTION);
				String errcode = "";
				String errmsg = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestAddFriend", "onSuccess", response);
				// The whole response text is the payload, so the listener receives errcode and
				// errmsg both as arguments and again inside that text.
				receiveDataListener.onReceive(action, errcode, errmsg, response);
			}
		}, Constants.ADD_FRIEND_ACTION);
	}
	
	/**
	 * requestNotice网络通信的方法,用来请求我的消息列表
	 * @param params
	 * @param receiveDataListener
	 * @param action
	 */
	public void requestNotice(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to MESSAGE_NOTICE_URL and, on success, delivers the "data" object text under the
		// caller's action.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// The cancellation is reported to the listener before it is logged.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestNotice", "onCancelled", arg0.toString());
			}

			// The error path reports the failure to the listener, as the cancel path does.
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestNotice Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.MESSAGE_NOTICE_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The extracted data is logged rather than the full reply, so a non-success
				// errcode shows up as an empty log line.
				Constants.log_i("requestNotice", "onSuccess", data);
				receiveDataListener.onReceive(action, errcode, errmsg, data);

			}
		}, Constants.MESSAGE_NOTICE_URL);

	}

	/**
	 * requestJoy
	 * 
	 * @param params
	 *            请求参数
	 * @param receiveDataListener
	 *            数据返回
	 */
	public void requestJoy(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Takes no action parameter, so every reply comes back under GET_REQ_JOY_ACTION, with the
		// "data" object text on success.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestJoy", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestJoy Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.JOY_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// Same success gate as elsewhere. If "data" is missing or not an object,
					// getJSONObject throws and the payload stays empty.
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestJoy", "onSuccess", response);
				receiveDataListener
						.onReceive(GET_REQ_JOY_ACTION, errcode, errmsg, data);

			}
		}, Constants.JOY_URL);
	}

	/**
	 * 更新你的签名
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestUpdateSign(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to UPDATE_SIGN_USER_URL and hands the raw response to the listener under
		// GET_RQE_USERINFO_ACTION, the code requestUserInfo also uses.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				// A cancellation is reported as code 0 with err, before logging.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdateSign", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdateSign Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.UPDATE_SIGN_USER_URL);
				String errcode = "";
				String errmsg = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestUpdateSign", "onSuccess", response);
				receiveDataListener.onReceive(GET_RQE_USERINFO_ACTION,
						errcode, errmsg, response);

			}
		}, Constants.UPDATE_SIGN_USER_URL);
	}

	/**
	 * 用户数据搜索的网络通信动作
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestSearch(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to SEARCH_URL and returns the "data" value as text under the caller's action when
		// errcode is the success marker.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				receiveDataListener.onFile(0, err);
				Constants.log_i("requestSearch", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestSearch Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.SEARCH_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// optString turns an object or array into its JSON text and a scalar into its
					// string form. The listener therefore gets text whatever type "data" has,
					// unlike the getJSONObject callers, which get "" on a type mismatch.
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestSearch", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, Constants.SEARCH_URL);
	}

	/**
	 * 更新你的个人信息
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestUpdateInfo(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Posts to UPDATE_USERINFO_URL. The listener gets GET_REQ_UPDATE_INFO_ACTION with errcode
		// and errmsg and always an empty payload, so the outcome must be read from errcode.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				// Cancel and error both report code 0 with err. Their log tags read
				// requestInvitationInfo, not this method's name.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.UPDATE_USERINFO_URL);
				String errcode = "";
				String errmsg = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestInvitationInfo", "onSuccess", response);
				receiveDataListener.onReceive(GET_REQ_UPDATE_INFO_ACTION,
						errcode, errmsg, "");

			}
		}, Constants.UPDATE_USERINFO_URL);

	}
	
	/**
	 * 更新你的头像
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestUploadAvatar(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,Map<String, Object> filemap) {
		// Sends params with filemap through the inherited postUpload to UPDATE_PERSON_AVATAR. The
		// reply body is printed but never parsed, so every successful HTTP reply reaches onReceive
		// as GET_REQ_AVATAR_ACTION with empty errcode, errmsg and payload.
		this.postUpload(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				// A cancellation reaches the listener as code 0 with err, with no log line.
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// An error shows a toast with the throwable's message and reports the failure to
				// the listener.
				receiveDataListener.onFile(0, err);
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.UPDATE_PERSON_AVATAR);
				// No line below assigns these three strings, so they reach onReceive empty.
				String errcode = "";
				String errmsg = "";
				String data = "";
				// The raw upload reply goes only to standard output. It is never parsed, which is
				// why the listener cannot see the server's verdict.
				System.out.println("上传"+response);
				
					receiveDataListener.onReceive(GET_REQ_AVATAR_ACTION, errcode, errmsg, data);
				
				
			}
		}, Constants.UPDATE_PERSON_AVATAR,filemap);
	
		
	}

	/**
	 * 点赞动作的网路通讯请求
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestPraise(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to PRAISE_URL and reports under the caller's action with errcode and errmsg and an
		// empty payload.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.PRAISE_URL);
				String errcode = "";
				String errmsg = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestInvitationInfo", "onSuccess", response);
				// The payload is always the empty string, so a caller must judge success from
				// errcode alone.
				receiveDataListener.onReceive(action, errcode, errmsg,
						"");

			}
		}, Constants.PRAISE_URL);
	}

	/**
	 * 更新你的好友列表
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestFriendList(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int Action) {
		// Posts to FRIEND_LIST_URL and, on success, delivers the "data" array's JSON text under
		// the caller's Action.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestFriendList", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestFriendList Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.FRIEND_LIST_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// "data" must be an array here. For example,
					// {"errcode":"00000000","data":[{"id":1}]} yields the text [{"id":1}], while a
					// "data" object throws and yields "".
					if ("00000000".equals(errcode))
						data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestFriendList", "onSuccess", data);
				receiveDataListener.onReceive(Action, errcode,
						errmsg, data);

			}
		}, Constants.FRIEND_LIST_URL);
	}

	/**
	 * 更新你的邀请码相关的资料
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestInvitationInfo(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int Action) {
		// Posts to INVITATIONINFO_POSTLIST_URL and returns the "data" object text on success,
		// under the caller's Action.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.INVITATIONINFO_POSTLIST_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestInvitationInfo", "onSuccess", response);
				receiveDataListener.onReceive(Action, errcode,
						errmsg, data);

			}
		}, Constants.INVITATIONINFO_POSTLIST_URL);
	}

	/**
	 * 用户登录
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestLogin(final GetParamsUtill params,final MyReceiveDataListener receiveDataListener) {
		// Posts to LOG_URL and always reports under GET_RQE_LOGIN_ACTION. On success the payload
		// is the "data" value as text.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// Both failure paths report code 0 with err, not GET_RQE_LOGIN_ACTION, so a login
				// screen must also handle code 0.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestLogin", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestLogin", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.LOG_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The listener is called before the success log line, so an exception thrown
				// inside onReceive skips that log.
				receiveDataListener.onReceive(GET_RQE_LOGIN_ACTION,
						errcode, errmsg, data);
				Constants.log_i("requestLogin", "onSuccess", response);
			}
		}, Constants.LOG_URL);
	}

	/**
	 * 分享需要的接口
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestShare(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int Action) {
		// Posts to SHARE_URL and returns the "data" object text under the caller-chosen Action.
		// This lets one listener separate several share requests by their codes.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestInvitationInfo Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.SHARE_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestInvitationInfo", "onSuccess", response);
				receiveDataListener.onReceive(Action, errcode,
						errmsg, data);
			}
		}, Constants.SHARE_URL);
	}

	/**
	 * 获取专题界面的信息
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestSpecial(final int get_code, final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Takes its report code as the first argument, ahead of params. Posts to SPECIALLIST_URL
		// and sends "data" as text when errcode is the success marker.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// Cancel and error use code 0 rather than get_code, so the caller's chosen code
				// appears only on success.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestSpecial", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestSpecial Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {

				showLog(params,arg0, Constants.SPECIALLIST_URL);
				String errcode = "";
				String errmsg = "";
				String responseData = "";

				try {
					JSONObject json = new JSONObject(arg0);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						responseData = json.optString("data");
					// This debug line sits inside the try, so it runs only when the body parses as
					// JSON. For a non-success errcode it prints an empty responseData.
					Log.i("requestSpecial", "responseData=" + responseData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The full raw reply is logged as well, which lets the log show what was dropped
				// when responseData is empty.
				Constants.log_i("requestSpecial", "responseData", arg0);

				receiveDataListener.onReceive(get_code, errcode, errmsg,
						responseData);

			}
		}, Constants.SPECIALLIST_URL);
	}

	/**
	 * 获取社区热门的接口
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestHot(final int get_code, final GetParamsUtill params,
						   final MyReceiveDataListener receiveDataListener) {
		// Follows requestSpecial step for step but posts to HOT_URL. Its log tags also read
		// requestSpecial, so filtering logs by that tag shows both methods.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestSpecial", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestSpecial Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {

				showLog(params,arg0, Constants.HOT_URL);
				String errcode = "";
				String errmsg = "";
				String responseData = "";

				try {
					JSONObject json = new JSONObject(arg0);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// Same success gate: only a "00000000" errcode lets "data" through as text.
					// Any other code leaves responseData empty.
					if ("00000000".equals(errcode))
						responseData = json.optString("data");
					Log.i("requestSpecial", "responseData=" + responseData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestSpecial", "responseData", arg0);

				receiveDataListener.onReceive(get_code, errcode, errmsg,
						responseData);

			}
		}, Constants.HOT_URL);
	}

	/**
	 * 获取我周围同行的信息
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestActive(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int bet_code) {
		// Posts to ACTIVE_URL and delivers the "data" value as text on success, under the caller's
		// bet_code.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.ACTIVE_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				// bet_code is passed through unchanged as the listener's action code.
				receiveDataListener
						.onReceive(bet_code, errcode, errmsg, data);

			}
		}, Constants.ACTIVE_URL);

	}

	/**
	 * Posts to DEL_MESSAGE_URL and always reports GET_REQ_DEL_MESSAGE_ACTION, with the "data" text
	 * on success. The log tags read requestActive.
	 */
	public void requestDelMessage(final GetParamsUtill getParamsUtill,
			final MyReceiveDataListener receiveDataListener) {

		this.post(getParamsUtill, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// A cancellation, like an error, reaches the listener as code 0 with err.
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {
				showLog(getParamsUtill,response, Constants.DEL_MESSAGE_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_DEL_MESSAGE_ACTION,
						errcode, errmsg, data);
			}
		}, Constants.DEL_MESSAGE_URL);

	}

	/**
	 * 获取验证码
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestNicVertify(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Sends a POST to SEND_VERTIFY_URL. On success "data" must be an array, whose JSON text
		// becomes the payload. It reports under GET_REQ_VERTIFY_CODE_ACTION, the same code
		// requestVertify uses.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.SEND_VERTIFY_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_VERTIFY_CODE_ACTION,
						errcode, errmsg, data);

			}
		}, Constants.SEND_VERTIFY_URL);
	}

	/**
	 * 获取验证码的接口,get方法
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestVertify(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {

		// Sends a GET through the inherited get to SEND_VERTIFY_URL2. It reads "data" with
		// optString, so any JSON type arrives as text. A listener handling
		// GET_REQ_VERTIFY_CODE_ACTION can get array text from requestNicVertify or optString text
		// from this method.
		this.get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.SEND_VERTIFY_URL2);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_VERTIFY_CODE_ACTION,
						errcode, errmsg, data);

			}
		}, Constants.SEND_VERTIFY_URL2);

	}

	/**
	 * 获取省的信息，用post方法
	 * @param params
	 * @param receiveDataListener
	 */
	public void reuestProvince(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener){
		// Skips the inherited helpers and calls xUtils' x.http().post directly, with whatever
		// params.getParams builds for CITY_URL_ and a CacheCallback instead of a CommonCallback.
		x.http().post(params.getParams(Constants.CITY_URL_), new Callback.CacheCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				// Cancel and error reach the listener as code 0 with err, with no log line.
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public boolean onCache(String result) {
				// Returning false tells xUtils not to accept a cached copy as the answer, so the
				// result still comes from the network reply through onSuccess.
				return false;
			}

			@Override
			public void onSuccess(String arg0) {
				// showLog gets the literal method name in the place where other callers pass the
				// request URL.
				showLog(params,arg0, "reuestProvince");
				Log.i("requestCity", arg0);
				// The body is not parsed. The listener gets the raw text under
				// GET_REQ_DISTRICT_ACTION with empty errcode and errmsg, so any error envelope
				// must be detected by the listener itself.
				receiveDataListener.onReceive(GET_REQ_DISTRICT_ACTION, "", "", arg0);
				
			}
		});
	}
	
	/**
	 * 获取车型信息
	 * 
	 * @param params
	 * @param receiveDataListener
	 */

	public void requestCarList(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to CAR_LIST_URL and, on success, delivers the data.list array text under the
		// caller's action, the same nesting as requestNews.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.CAR_LIST_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").getJSONArray("list").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(action, errcode, errmsg, data);

			}
		}, Constants.CAR_LIST_URL);
	}

	/**
	 * 获取城市信息
	 * 
	 * @param params
	 * @param receiveDataListener
	 */

	public void requestCity(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Posts to CITY_URL and reports GET_REQ_CITY_ACTION with the "data" array text on success.
		// This differs from reuestProvince, which posts to CITY_URL_ and returns raw text.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.CITY_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_CITY_ACTION,
						errcode, errmsg, data);

			}
		}, Constants.CITY_URL);
	}

	/**
	 * 修改用户的密码 post上传数据
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestUpdatePwd(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Posts to UPDATE_PASSWORD_URL and hands the raw response to the listener under
		// GET_REQ_UPDATE_PASS_WORD_ACTION, alongside the parsed errcode and errmsg.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdatePwd", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdatePwd Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.UPDATE_PASSWORD_URL);
				String errcode = "";
				String errmsg = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestUpdatePwd", "onSuccess", response);
				receiveDataListener.onReceive(GET_REQ_UPDATE_PASS_WORD_ACTION,
						errcode, errmsg, response);
			}
		}, Constants.UPDATE_PASSWORD_URL);
	}

	/**
	 * 提交注册信息 post上传数据
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestRegister(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Posts to USER_REGISTER_URL and reports GET_REQ_REGISTER_ACTION, which is 1011.
		// requestNewRegister posts to the same URL but reports GET_REQ_REGISTER, which is 2004, so
		// the caller's choice of method decides which code the listener sees.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdatePwd", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdatePwd Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.USER_REGISTER_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// On success the payload is the "data" value as text. For any other errcode,
					// only errcode and errmsg describe the failure.
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestUpdatePwd", "onSuccess", response);
				receiveDataListener.onReceive(GET_REQ_REGISTER_ACTION,
						errcode, errmsg, data);
			}
		}, Constants.USER_REGISTER_URL);
	}

	/**
	 * 请求天气 ,post方法
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestWeather(final GetParamsUtill params,
							   final MyReceiveDataListener receiveDataListener, final int getCode) {
		// Posts to WEATHER_URL and does no parsing. The listener gets the raw reply under the
		// caller's getCode with empty errcode and errmsg.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestWeather", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestWeather Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.WEATHER_URL);
				Constants.log_i("requestWeather", "onSuccess", response);
				// Because the codes are always empty, the listener cannot use errcode here and
				// must parse the raw text to judge success.
				receiveDataListener.onReceive(getCode, "", "",
						response);
			}
		}, Constants.WEATHER_URL);
	}

	/**
	 * 找回密码，post方法
	 * 
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestForget(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener) {
		// Posts to FORGETPWD_URL and reports GET_REQ_FORGET_ACTION with the raw response as
		// payload. The log tags read requestWeather.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				receiveDataListener.onFile(0, err);
				Constants.log_i("requestWeather", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestWeather Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.FORGETPWD_URL);
				String errcode = "";
				String errmsg = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestWeather", "onSuccess", response);
				receiveDataListener.onReceive(
						GET_REQ_FORGET_ACTION, errcode, errmsg,
						response);
			}
		}, Constants.FORGETPWD_URL);
	}

	/**
	 * 收藏帖子的接口
	 * 
	 * @param params
	 */
	public void requestFavorite(final GetParamsUtill params,final MyReceiveDataListener receiveDataListener,final int action) {
		// Posts to FAVORITE_RUL and reports under the caller's action.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

				receiveDataListener.onFile(0, err);
				Constants.log_i("requestRelease", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestRelease Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.FAVORITE_RUL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestRelease", "onSuccess", response);
				// The payload passed on is the whole response text, not the extracted "data".
				receiveDataListener.onReceive(action, errcode, errmsg, response);

			}
		}, Constants.FAVORITE_RUL);
	}

	/**
	 * 认证的接口,需要图片
	 */

	public void requestUserVerify(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener,Map<String, Object> map){
		// Sends params with the map through the inherited postUpload to USER_VERIFY_RUL, then
		// reports GET_REQ_USER_VERIFY_ACTION.
		this.postUpload(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUserVerify", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUserVerify Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.USER_VERIFY_RUL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// Unlike most methods, "data" is read without checking errcode, so an error
					// reply's "data" text also reaches the listener, next to the non-success
					// errcode.
					data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestUserVerify", "onSuccess", response);
				receiveDataListener.onReceive(GET_REQ_USER_VERIFY_ACTION, errcode, errmsg, data);

			}
		}, Constants.USER_VERIFY_RUL, map);
		
		
	}

	/**
	 * 请求发布内容的网络通信 ,post方法
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestRelease(final GetParamsUtill params,final MyReceiveDataListener receiveDataListener, final int action){
		// Posts to RELEASE_URL and returns the raw response under the caller's action, with
		// errcode and errmsg parsed out as well.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestRelease", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestRelease Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.RELEASE_URL);
				String errcode = "";
				String errmsg = "";
				
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestRelease", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, response);
			}
			
		}, Constants.RELEASE_URL);

	}
	
	/**
	 * 请求版本更新的接口 ,post方法
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestUpdateVersion(final GetParamsUtill params,final MyReceiveDataListener receiveDataListener){
		// Posts to UPDATE_VERSION_URL and always reports UPDATE_VERSION_ACTION. On success the
		// payload is the "data" value as text.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdateVersion", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdateVersion Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.UPDATE_VERSION_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
				if ("00000000".equals(errcode))
					data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestUpdateVersion", "onSuccess", response);
				receiveDataListener.onReceive(UPDATE_VERSION_ACTION, errcode, errmsg, data);
			}
			
		}, Constants.UPDATE_VERSION_URL);

	}

	/*****
	 * 请求市场页面的初始化数据的接口
	 * 
	 * @param params
	 * @param receiveDataListener
	 * @param initcode
	 *            初始化网络请求的common code
	 */
	public void requestInitVertify(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int initcode) {
		// Posts to INIT_VERIFY_URL and reports under initcode, which the caller picks. Its log
		// tags read requestUpdateVersion.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdateVersion", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestUpdateVersion Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.INIT_VERIFY_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// Same success gate. For a non-success errcode the listener gets an empty
					// payload under initcode.
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestUpdateVersion", "onSuccess", response);
				receiveDataListener.onReceive(initcode, errcode, errmsg, data);
			}

		}, Constants.INIT_VERIFY_URL);
	}

	/***************************** 发布页面所需要用到的接口 ***************************/
	/**
	 * 获取主题数据的接口
	 * 
	 * @param params
	 * @param receiveDataListener
	 *            数据返回
	 */
	public void requestTopic(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener,final int action){
		// This overload takes an action and posts to TOPIC_URL, returning "data" as text via
		// optString. The parameterless requestTopic further down posts to REGISTER_TOPIC_URL
		// instead.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestTopic", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestTopic Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.TOPIC_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestTopic", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, Constants.TOPIC_URL);
	}

	/**
	 * 发布市场内容的接口
	 * 
	 * @param params
	 * @param receiveDataListener
	 *            数据返回
	 */
	public void requestAddCar(final GetParamsUtill params,
			final MyReceiveDataListener receiveDataListener, final int action) {
		// Posts to ADD_CAR_URL. On success the payload is the "data" value as text, and the reply
		// is reported under GET_REQ_ADDCAR_ACTION.
		this.post(params, new Callback.CommonCallback<String>() {
			// Both cancel and error paths log and report the failure to the listener.
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestTopic", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestTopic Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.ADD_CAR_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
					data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestAddCar", "onSuccess", response);
				// The code passed here is the constant GET_REQ_ADDCAR_ACTION, so every reply from
				// this method reaches the listener under 1034.
				receiveDataListener.onReceive(GET_REQ_ADDCAR_ACTION, errcode, errmsg, data);
			}
		}, Constants.ADD_CAR_URL);
	}

	/**
	 * 图片上传的接口
	 * 
	 * @param params
	 * @param receiveDataListener
	 *            数据返回
	 * @param map
	 *            图片数据
	 */
	public void uploadTx(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener, Map<String, Object> map, final int action){
		// Sends params and the map through the inherited postUpload to UPLOAD_URL. On success the
		// payload is the "data" array text, reported under the caller's action.
		this.postUpload(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// On cancellation it shows a toast and then calls onFile with the caller's action
				// and the exception object, rather than code 0 and err.
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				Log.i("NetWorkUtils", "接口返回cancelled"+arg0);
				receiveDataListener.onFile(action, arg0);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// The toast shows the throwable's own message, and the listener receives the
				// throwable itself under action.
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				Log.i("NetWorkUtils", "接口返回error"+arg0);
				receiveDataListener.onFile(action, arg0);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				Log.i("上传", response);
				showLog(params,response, Constants.UPLOAD_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// "data" must be an array. A non-array throws into the catch and the listener
					// gets an empty payload under action.
					if ("00000000".equals(errcode))
					data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("NetWorkUtils", "接口返回receive");
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}

		}, Constants.UPLOAD_URL, map);
	}
	
	/**
	 * Like uploadTx but sends through postUploadPic with no file map, to the same UPLOAD_URL,
	 * handling the reply the same way.
	 */
	public void uploadPic(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener, final int action){
		this.postUploadPic(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// Cancel and error both toast and hand the action code plus the exception object
				// to onFile.
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				Log.i("NetWorkUtils", "接口返回cancelled"+arg0);
				receiveDataListener.onFile(action, arg0);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				Log.i("NetWorkUtils", "接口返回error"+arg0);
				receiveDataListener.onFile(action, arg0);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				Log.i("上传", response);
				showLog(params,response, Constants.UPLOAD_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
					data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("NetWorkUtils", "接口返回receive");
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}

		}, Constants.UPLOAD_URL);
	}
	

	/**
	 * Sends params with the map through postUpload to RELEASE_URL, the same endpoint
	 * requestRelease posts to. It passes the raw response under action, as requestRelease does.
	 */
	public void uploadAricle(final GetParamsUtill params,
							final MyReceiveDataListener receiveDataListener, Map<String,Object> map,final int action){

		this.postUpload(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				// As in the other upload methods, failures carry the caller's action and the
				// exception object, not err.
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				Log.i("NetWorkUtils", "接口返回cancelled"+arg0);
				receiveDataListener.onFile(action, arg0);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				Log.i("NetWorkUtils", "接口返回error"+arg0);
				receiveDataListener.onFile(action, arg0);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				Log.i("上传", response);
				showLog(params,response, Constants.RELEASE_URL);
				String errcode = "";
				String errmsg = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("NetWorkUtils", "接口返回receive");
				receiveDataListener.onReceive(action, errcode, errmsg, response);
			}
		}, Constants.RELEASE_URL, map);
	}

	/**
	 * 请求删除的图片
	 */
	public void requestDeletePic(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener, final int action){
		// An error is reported to the listener as a failure.
		this.get(params, new Callback.CommonCallback<String>() {


			// A cancellation is ignored entirely, with no log line and no listener call.
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onFinished() {

			}

			// Replies to the GET sent to DELETEPIC_URL. The "data" text is delivered under the
			// caller's action when errcode is the success marker.
			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.DELETEPIC_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
				if ("00000000".equals(errcode))
				data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestAddCar", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, Constants.DELETEPIC_URL);
	}
	
	/**
	 * 加入微信，post方法
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestJoinWX(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener, final int action){
		// An error is reported to the listener as a failure.
		this.post(params, new Callback.CommonCallback<String>() {


			// A cancellation does nothing here, so a caller waiting on action hears nothing if
			// this request is cancelled.
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onFinished() {

			}

			// Handles the POST to JOINWEIXIN_URL. The "data" text goes to the listener under the
			// caller's action on success.
			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.JOINWEIXIN_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestAddCar", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, Constants.JOINWEIXIN_URL);
	}
	
	/**
	 * 获取注册界面的主题数据
	 *
	 */
	public void requestTopic(final GetParamsUtill params,final MyReceiveDataListener receiveDataListener){
		// This parameterless overload posts to REGISTER_TOPIC_URL and always reports
		// GET_REQ_REGISTER_TOPIC. The payload is the "data" array text on success.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.REGISTER_TOPIC_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// getJSONArray here, versus optString in the action-taking overload: a "data"
					// object gives "" from this method but its JSON text from the other.
					if ("00000000".equals(errcode))
						data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_REGISTER_TOPIC,
						errcode, errmsg, data);

			}
		}, Constants.REGISTER_TOPIC_URL);
	}
	
	/**
	 * 判断手机号码是否存在
	 */
	public void requestCheckPhone(final GetParamsUtill params,final MyReceiveDataListener receiveDataListener,final int action){
		// Cancel and error are reported to the listener as failures.
		this.get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onFinished() {
			}

			// Handles the GET sent to REGISTER_CHECKPHONE_URL. The "data" value arrives as text
			// under the caller's action when errcode is the success marker.
			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.REGISTER_CHECKPHONE_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestAddCar", "onSuccess", response);

				receiveDataListener.onReceive(action, errcode, errmsg, data);
				
			}
		}, Constants.REGISTER_CHECKPHONE_URL);
	}
	
	/**
	 * 验证昵称是否存在的接口
	 */
	public void requestCheckName(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener, final int action){
		// Sends a GET to REGISTER_CHECKNAME_URL. Cancel and error both report code 0 with err and
		// write no log line.
		this.get(params, new Callback.CommonCallback<String>() {


			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
			}
			

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, Constants.REGISTER_CHECKNAME_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// On success the payload is the "data" value as text. For other codes, errcode
					// and errmsg alone carry the answer.
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestAddCar", "onSuccess", response);

				receiveDataListener.onReceive(action, errcode, errmsg, data);
				
			}
		}, Constants.REGISTER_CHECKNAME_URL);
	}
	
	/**
	 * Posts to USER_REGISTER_URL, like requestRegister, but reports GET_REQ_REGISTER (2004)
	 * instead of GET_REQ_REGISTER_ACTION (1011).
	 */
	public void requestNewRegister(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener){
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.USER_REGISTER_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_REGISTER, errcode, errmsg, data);
				
			}
		}, Constants.USER_REGISTER_URL);
	}
	
	
	/**
	 * 通用的post请求
	 * @param params
	 * @param receiveDataListener
	 * @param action
	 * @param urls 
	 */
	public void postRequest(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener, final int action, final String urls){
		// A general-purpose POST. The caller gives the action code and the URL, and urls serves as
		// both the request target and the label that showLog records.
		this.post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("postRequest", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("postRequest Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, urls);
				String errcode = "";
				String errmsg = "";
				String data = "";
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// "data" is read with no errcode check, unlike getRequest below, so an error
					// reply's "data" text also reaches the listener. For example,
					// {"errcode":"1","data":"x"} delivers "x".
					data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("postRequest", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, urls);
	}

	
	/**
	 * 获取网络请求的数据的方法,get请求
	 * @param params
	 * @param receiveDataListener
	 * @param action
	 * @param urls 
	 */
	
	public void getRequest(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener, final int action, final String urls){
		// A general-purpose GET through the inherited get, with a caller-supplied action and URL,
		// and the same callback shape as postRequest.
		this.get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("getRequest", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("getRequest Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String response) {
				showLog(params,response, urls);
				String errcode = "";
				String errmsg = "";
				String data = "";
				
				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
				// Only a "00000000" errcode lets "data" through here. This is the opposite of
				// postRequest, which always copies "data".
				if ("00000000".equals(errcode))
				data = json.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("getRequest", "onSuccess", response);
				receiveDataListener.onReceive(action, errcode, errmsg, data);
			}
		}, urls);
	}
	
	/**
	 * 勋章相关的接口请求
	 * @param params
	 * @param receiveDataListener
	 */
	public void requestMedal(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener){
		// Posts to REGISTER_MEDAL_URL and always reports GET_REQ_MEDAL. The payload is the "data"
		// array text on success.
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.REGISTER_MEDAL_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					if ("00000000".equals(errcode))
						data = json.getJSONArray("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_MEDAL, errcode, errmsg, data);
				
			}
		}, Constants.REGISTER_MEDAL_URL);
	}
	
	/**
	 * This overload takes no file map. It uses a plain post to USER_VERIFYINFO_URL instead of
	 * postUpload, and on success delivers the "data" object text.
	 */
	public void requestUserVerify(final GetParamsUtill params, final MyReceiveDataListener receiveDataListener){
		this.post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive", "onCancelled", arg0.toString());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				receiveDataListener.onFile(0, err);
				Constants.log_i("requestActive Throwable", "onError", arg0.toString());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {

				showLog(params,response, Constants.USER_VERIFYINFO_URL);
				String errcode = "";
				String errmsg = "";
				String data = "";

				try {
					JSONObject json = new JSONObject(response);
					errcode = json.optString("errcode");
					errmsg = json.optString("errmsg");
					// getJSONObject requires "data" to be an object. Anything else throws and
					// leaves the payload empty while errcode still arrives.
					if ("00000000".equals(errcode))
						data = json.getJSONObject("data").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Constants.log_i("requestActive", "onSuccess", response);

				receiveDataListener.onReceive(GET_REQ_MEDAL, errcode, errmsg, data);
				
			}
		}, Constants.USER_VERIFYINFO_URL);
	}
}
