/*
 * Attaches common request fields and sends requests through the xUtils http manager. Parameters
 * come either from a GetParamsUtill that has already collected and sorted them or from a ready
 * RequestParams. Each send path then adds version_num, terminal and an authcode built from the URL
 * path, except for the URLs the code exempts. Responses reach only the caller's CommonCallback,
 * and showLog prints a request's parameters and result with token and secret masked.
 */
package cn.evlenix.yuntumizhi.network;

import android.util.Log;

import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.utills.Base64;
import cn.evlenix.yuntumizhi.utills.LogUtil;

import java.util.Iterator;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseNetworkUtill {
    public static final String OK = "0";
    public static final String NO_TADA = "1";
    public static final String JSON_ERRO = "json__parse_erro";
    public static final String JSON_ERRO_MSG = "数据解析异常";
    public static final String VERSION_NUM = "2.1.0";// 接口版本号

    /**
     * @Description: post请求
     */
    public void post(GetParamsUtill param, Callback.CommonCallback<String> callback, String url) {
        RequestParams params = param.getParams(url);

        // Weather and navigator URLs get no extra fields; the bind, logout and bind-check URLs get
        // version_num and terminal but no authcode; every other URL gets all three.
        if (url.equals(Constants.WEATHER_URL) || url.equals(Constants.NAVIGATOR_URL)) {
            //不用添加额外字段
        } else if (url.equals(Constants.BIND_BOCC_NEW)||url.equals(Constants.GCDM_LOGOUT)||url.equals(Constants.CHECK_BIND_GCDM)) {
            params.addBodyParameter("version_num", Constants.VERSION_NUM);
            params.addBodyParameter("terminal", "2");
        } else {
            params.addBodyParameter("version_num", Constants.VERSION_NUM);
            params.addBodyParameter("terminal", "2");
            params.addBodyParameter("authcode", addAuth(url));
        }

        x.http().post(params, callback);

    }
    /**
     * Unlike the GetParamsUtill overload, this one adds authcode, version_num and terminal for
     * every URL with no exemptions, so url must begin with BASE_URL.
     */
    public void post(RequestParams param, Callback.CommonCallback<String> callback, String url) {
        //authcode
        Log.i("------", "post1");
        param.addBodyParameter("authcode", addAuth(url));
        param.addBodyParameter("version_num", Constants.VERSION_NUM);
        param.addBodyParameter("terminal", "2");
        x.http().post(param, callback);
        Log.i("------", "post2");

    }

    public void get(GetParamsUtill p, Callback.CommonCallback<String> callback, String url) {
        RequestParams params = p.getParams(url);

        // Only the weather and navigator URLs skip the fields here; the three authcode-free URLs
        // of post do receive an authcode on this path.
        if (url.equals(Constants.WEATHER_URL) || url.equals(Constants.NAVIGATOR_URL)) {
            //不用添加额外字段
        } else {
            params.addBodyParameter("authcode", addAuth(url));
            params.addBodyParameter("version_num", Constants.VERSION_NUM);
            params.addBodyParameter("terminal", "2");
        }
        x.http().get(params, callback);

    }

    /**
     * Multipart post: each uParam entry is added with a null content type, then the common fields
     * are added unless the URL is the weather URL, so the navigator URL is not exempt here.
     */
    public void postUpload(GetParamsUtill p, Callback.CommonCallback<String> callback, String url, Map<String, Object> uParam) {
        RequestParams params = p.getParams(url);
        params.setMultipart(true);
        Iterator<Map.Entry<String, Object>> it = uParam.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            params.addBodyParameter(entry.getKey(), entry.getValue(), null);
            System.out.println("BaseNetworkUtill," + entry.getKey() + "," + entry.getValue());
        }

        if (url.equals(Constants.WEATHER_URL)) {
            //不用添加额外字段
        } else {
            params.addBodyParameter("authcode", addAuth(url));
            params.addBodyParameter("version_num", Constants.VERSION_NUM);
            params.addBodyParameter("terminal", "2");
        }
        x.http().post(params, callback);
    }
    public void postUploadPic(GetParamsUtill p, Callback.CommonCallback<String> callback, String url) {
        RequestParams params = p.getParams(url);
        params.setMultipart(true);

        if (url.equals(Constants.WEATHER_URL)) {
            //不用添加额外字段
        } else {
            params.addBodyParameter("authcode", addAuth(url));
            params.addBodyParameter("version_num", Constants.VERSION_NUM);
            params.addBodyParameter("terminal", "2");
        }
        x.http().post(params, callback);
    }

    // authcode 为接口路径（去掉 BASE_URL）的 Base64 编码
    private String addAuth(String url) {
        // Precondition: url starts with Constants.BASE_URL, because a shorter url makes substring
        // throw StringIndexOutOfBoundsException. For BASE_URL followed by user/login, the result
        // is the Base64 of the bytes of user/login, taken in the platform default charset.
        String param = url.substring(Constants.BASE_URL.length());
        String md5 = Base64.encode(param.getBytes());
        Constants.log_i("BaseNetworkUtill", "authcode", "authcode=" + md5);
        return md5;
    }


    /**
     * Sends the params as given, with none of the common fields; GCDMNetworkUtill builds its
     * requests on this and GCDMGet.
     */
    public void GCDMPost(RequestParams params, Callback.CommonCallback<String> callback) {
        x.http().post(params, callback);
    }

    public void GCDMGet(RequestParams params, Callback.CommonCallback<String> callback) {
        x.http().get(params, callback);
    }

    public void showLog(GetParamsUtill p, String result, String url) {
        // Reads only the single-value parameters, in HashMap order rather than sorted order, and
        // leaves out the list-valued ones.
        Map<String, String> map = p.paramMap;
        Iterator<String> iter = map.keySet().iterator();
        LogUtil.e("=============NetWork Start===============");
        LogUtil.e("url : " + url);
        while (iter.hasNext()) {
            String key = iter.next();
            // token and secret are left out of the log.
            String value = "token".equals(key) || "secret".equals(key) ? "***" : map.get(key);
            LogUtil.e(key + " : " + value);
        }
        LogUtil.e("RESULT : " + result);
        LogUtil.e("=============NetWork End===============");
    }

}
