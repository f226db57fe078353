/*
 * Collects request parameters and turns them into xUtils RequestParams. The add methods hash
 * passwords with MD5 and Base64-encode the authcode path. getParams then adds single values in
 * sorted key order and list values repeated under one key, and it records a &-joined string of the
 * single values that getApandParams returns. BaseNetworkUtill reads paramMap directly for logging.
 */
package cn.evlenix.yuntumizhi.network;

import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.utills.Base64;
import cn.evlenix.yuntumizhi.utills.LogUtil;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.StringUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;

public class GetParamsUtill {
    public static String ENCRYPT_KEY = "";
    private static String GLOBAL_PARAMS_KEY = "EncryptedValue";
    private boolean isParticipateEncrypt;
    private List<String> list;
    private String name;
    private String pwdKey = "PWD_KEY_PLACEHOLDER";
    Map<String, String> paramMap = new HashMap<String, String>();
    private Map<String, List<String>> map = new HashMap<String, List<String>>();
    private String appendParams;

    public void add(String k, String v) {
        //MD5加密处理
        if (k.equals("password") || k.equals("newpassword")) {
            v = MD5Util.getMD5Str(v);
        }
        // An authcode value must be a full URL starting with BASE_URL; its path after that prefix
        // is Base64-encoded, the same way addAuth in BaseNetworkUtill does it.
        if(k.equals("authcode"))
        {
            LogUtil.i("截取的值",v.substring(Constants.BASE_URL.length()));
            v = Base64.encode(v.substring(Constants.BASE_URL.length()).getBytes());
        }
        paramMap.put(k, v);
    }

    /**
     * Each element is later sent as a separate body parameter under the same key; a second add
     * with the same key replaces the whole list.
     */
    public void add(String k, List<String> v) {
        map.put(k, v);
    }

    /**
     * Stores v unchanged; type is not read.
     */
    public void add(String k, String v, int type) {
        paramMap.put(k, v);
    }
    /**
     * Only the key password is hashed, and only when md5 is true; newpassword is stored as given
     * here.
     */
    public void add(String k, String v, boolean md5) {
        //MD5加密处理
        if (k.equals("password") && md5) {
            v = MD5Util.getMD5Str(v);
        }
        paramMap.put(k, v);
    }
    public RequestParams getParams(String url) {
        // 从小到大排序
        List<String> list = new ArrayList<String>();
        Set<String> setKey = this.paramMap.keySet();
        StringBuffer sbf = new StringBuffer();
        for (String str : setKey) {
            list.add(str);
        }
        // Sorted through StringUtill.sortStr so the body parameters go out in that order.
        list = StringUtill.sortStr(list);

        RequestParams params = new RequestParams(url);
        for (String str : list) {
            params.addBodyParameter(str, this.paramMap.get(str));
            sbf.append(this.paramMap.get(str));
            sbf.append("|");
        }
        // 传递数组参数
        for (String key : this.map.keySet()) {
            for (int i = 0; i < this.map.get(key).size(); i++) {
                params.addBodyParameter(key, this.map.get(key).get(i));
            }
        }

        // appendParams follows HashMap order, not the sorted order, so a=1 and b=2 yield &a=1&b=2
        // or &b=2&a=1 once the trailing & is cut; an empty map yields an empty string.
        StringBuffer buffer = new StringBuffer();
        buffer.append("&");
        if (paramMap != null) {
            Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(entry.getValue());
                buffer.append("&");
            }
            String parm = buffer.substring(0, buffer.length() - 1);
            appendParams = parm;
        }
        return params;
    }

    /**
     * Null until getParams has run at least once.
     */
    public String getApandParams() {
        return appendParams;
    }
}
