/*
 * Runs raw GCDM post and get requests and turns the xUtils callback outcomes into calls on a
 * MyReceiveDataListener, tagged with the caller's action code. Success passes the response body to
 * onReceive along with two empty strings, while errors and cancellations go to onFile. The post
 * path also inspects the error and shows a toast for an unregistered number on the SMS request.
 */
package cn.evlenix.yuntumizhi.network;

import android.content.Context;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.utills.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class GCDMNetworkUtill extends BaseNetworkUtill {
	/**
	 * Message passed to onFile for cancellations and for GET errors.
	 */
	private String err = "网络超时";
	/**
	 * Action codes echoed back to the listener so it can tell which request finished.
	 */
	public static final int POST_REQ_BOCC_LOGIN = 2219;
	public static final int POST_REQ_BOCC_LOGIN_DEFAULT = 2220;
	public static final int POST_REQ_BOCC_REGISTER = 2221;
	public static final int POST_REQ_BOCC_ADD_POLICY = 2222;
	public static final int POST_REQ_BOCC_CHECK_POLICY = 2223;
	public static final int POST_REQ_BOCC_GET_POLICY = 2224;
	public static final int POST_REQ_BOCC_SEND_SMS = 2225;//发送验证码

	/**
	 * @Title GCDMPostRequest
	 * @Description post请求执行和回调
	 * @param context
	 * @param u
	 * @param receiveDataListener
	 * @param action
	 */
	public void GCDMPostRequest(final Context context,RequestParams u,
                                final MyReceiveDataListener receiveDataListener, final int action) {
		GCDMPost(u, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean arg1) {
				// The listener receives the Throwable itself here, whereas the GET path passes the
				// err string.
				receiveDataListener.onFile(action, ex);
				Constants.log_i("postRequest Throwable","onError",ex.toString());
				Utils.ErrorResult errorResult = Utils.getErrorResultFromEx(ex);
				// A null result from getErrorResultFromEx means no toast; the listener has already
				// been told either way.
				if(errorResult != null){
					String errorcode = errorResult.getErrorcode();
					// The toast appears only when the code matches and action is
					// POST_REQ_BOCC_SEND_SMS; every other code or action only reaches onFile.
					switch (errorcode){
						case "1014-200"://号码不存在
							if(action == POST_REQ_BOCC_SEND_SMS)//短信验证码
								Toast.makeText(context,"该号码不存在，请前去注册",Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}

			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(action, err);
				Constants.log_i("postRequest","onCancelled",arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				// The two empty strings fill the listener's middle arguments; only the raw body
				// carries data.
				receiveDataListener.onReceive(action, "", "", arg0);
			}
		});
	}

	/**
	 * @Title GCDMGetRequest
	 * @Description get请求执行和回调
	 * @param u
	 * @param receiveDataListener
	 * @param action
	 */
	public void GCDMGetRequest(RequestParams u,
                               final MyReceiveDataListener receiveDataListener, final int action) {
		GCDMGet(u, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean arg1) {
				receiveDataListener.onFile(action, err);
				Constants.log_i("postRequest Throwable","onError",ex.toString());
			}

			@Override
			public void onCancelled(CancelledException arg0) {
				receiveDataListener.onFile(action, err);
				Constants.log_i("postRequest","onCancelled",arg0.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				receiveDataListener.onReceive(action, "", "", arg0);
			}
		});
	}

}
