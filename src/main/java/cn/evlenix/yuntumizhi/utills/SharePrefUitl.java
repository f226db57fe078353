/*
 * Keeps app settings and user session data in the private SharedPreferences file "config", through
 * one shared instance that getInstance returns. Every typed save/get pair goes through
 * saveStringData, saveBooleanData or the matching getters. Plain values are stored as strings
 * under fixed keys. Beans are either split across several keys or stored as Gson JSON, and any
 * Serializable object can be turned into an encoded string. getInstance must be called before any
 * instance method, since only the constructor opens the preferences.
 */
package cn.evlenix.yuntumizhi.utills;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.bean.GCDMLoginBean;
import cn.evlenix.yuntumizhi.bean.GCDMRegisteredBean;
import cn.evlenix.yuntumizhi.bean.GCDMUserAccountBean;
import cn.evlenix.yuntumizhi.bean.GCDMbusinessPartnerBean;
import cn.evlenix.yuntumizhi.bean.PolicyBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WeChatGroup;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SharePrefUitl {

    /**
     * Static and shared by every instance; it is opened once, from the first Context passed in,
     * and reused after that.
     */
    private static SharedPreferences sharedPreferences;
    private static String CONFIG = "config";

    private static SharePrefUitl sharePrefUitl;
    private final String LOG_TAG = SharePrefUitl.class.getSimpleName();

    private SharePrefUitl(Context context) {

        // Because of the null check, later constructions keep the file that was opened with the
        // first context.
        if (null == sharedPreferences)
            sharedPreferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
    }


    public void saveStringData(String key, String value) {
        // commit() writes to disk before it returns; its success flag is dropped here and in the
        // other write methods.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void saveBooleanData(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public String getStringData(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public boolean getBooleanData(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void removeKey(String key) {
        sharedPreferences.edit().remove(key).commit();
    }


    public static SharePrefUitl getInstance(Context context) {

        // Creates the single instance lazily on the first call; later calls ignore their context
        // argument.
        if (null == sharePrefUitl)
            sharePrefUitl = new SharePrefUitl(context);

        return sharePrefUitl;
    }

    public void saveLatitudeInfo(String info) {
        saveStringData("latitude", info);
    }

    public void saveLongitudeInfo(String latitudeInfo) {
        saveStringData("longitude", latitudeInfo);
    }

    public String getLatitudeInfo() {
        return getStringData("latitude", "");
    }

    public String getLongitudeInfo() {
        return getStringData("longitude", "");
    }

    /**
     * Only the value from getV() is kept, under districtName. getCitiesInfo returns that string,
     * or empty if it was never saved.
     */
    public void saveCitiesInfo(DistrictBean info) {
        saveStringData("districtName", info.getV());
    }

    public String getCitiesInfo() {
        return getStringData("districtName", "");
    }

    public void saveProvinceName(String provinceName) {
        saveStringData("provinceName", provinceName);
    }

    public String getProvinceName() {
        return getStringData("provinceName", "");
    }

    public void saveCityName(String cityName) {
        saveStringData("cityName", cityName);
    }

    public String getCityName() {
        return getStringData("cityName", "");
    }

    public void saveDailyLogin(String dailyLogin) {
        saveStringData("dailyLogin", dailyLogin);
    }

    public String getDailyLogin() {
        return getStringData("dailyLogin", "");
    }

    /**
     * savaShowFlag and getShowFlag share the key IsShowBocc, which reads false until it is set.
     */
    public void savaShowFlag(boolean show) {
        saveBooleanData("IsShowBocc", show);
    }

    public boolean getShowFlag() {
        return getBooleanData("IsShowBocc", false);
    }

    /**
     * Pairs with getObjectFromLocal under the same key. The object and everything it references
     * must be Serializable, or writeObject throws.
     */
    public void saveObjectToLocal(Object object, String key)
            throws IOException {
        saveObject(serialize(object), key);
    }

    public void saveObject(String object, String key) {
        saveStringData(key, object);
    }

    // Java-serializes the object and stores the bytes as a URL-encoded ISO-8859-1 string
    private String serialize(Object object) throws java.io.IOException {
        // ISO-8859-1 maps each byte 0-255 to the char with the same code, so no byte is lost. For
        // example, byte 0xAC becomes U+00AC, which URL-encoding in UTF-8 turns into %C2%AC.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();

        return serStr;
    }


    public Object getObjectFromLocal(String key)
            throws IOException, ClassNotFoundException {
        // Returns whatever was stored under key, and the caller must cast it. The stored string
        // must come from saveObjectToLocal, because it is decoded back to bytes in exactly that
        // way.
        return deSerialization(getStringData(key, null));
    }

    private Object deSerialization(String string) throws IOException,
            ClassNotFoundException {
        // Reverses serialize. URL-decoding restores the ISO-8859-1 text, and getBytes with the
        // same charset turns each char back into its byte, e.g. %C2%AC to U+00AC to 0xAC.
        String redStr = URLDecoder.decode(string, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        Object object = objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return object;
    }

    public long getOpenOneYuanTime() {
        // Long.valueOf parses the stored text, so this returns -1 when nothing is stored. A
        // non-numeric stored value throws NumberFormatException.
        return Long.valueOf(getStringData("openOneYuanTime", "-1"));
    }

    /**
     * Writes each field under its own key and also writes the whole bean as Gson JSON under
     * userInfo. getUserFromLocal prefers the JSON copy and uses the separate keys only when that
     * copy is empty.
     */
    public void saveUserTolocal(UserBean user) {
        saveStringData("uid", user.getUid() + "");
        saveStringData("token", user.getToken());
        saveStringData("userName", user.getUserName());
        saveStringData("secret", user.getSecret());
        saveStringData("avatar", user.getAvatar());
        saveStringData("joy", user.getJoy());
        saveStringData("grouptitle", user.getGrouptitle());
        saveStringData("mileage", user.getMileage());
        saveStringData("isValidation", user.getIsValidation());
        saveStringData("isbindphone", user.getIsbindphone());
        // The int from getVerify6 is stored as text so that getUserFromLocal can read it back with
        // Integer.parseInt.
        saveStringData("verify", String.valueOf(user.getVerify6()));
        saveStringData("wechatgroup",new Gson().toJson(user.getWechatgroup()));
        saveStringData("if_signin", user.getIf_signin());
        saveStringData("user_tags_desc", user.getUser_tags_desc());
        saveStringData("userInfo",new Gson().toJson(user));
    }

    public void saveCityInfo(CityBean info) {
        saveStringData("code", info.getCitycode());
        saveStringData("name", info.getCityname());
    }

    /**
     * An empty or missing code means no city has been saved, so null is returned instead of a
     * blank bean.
     */
    public CityBean getCityInfo() {
        String code = getStringData("code", "");
        if ("".equals(code))
            return null;
        CityBean info = new CityBean();
        info.setCitycode(code);
        info.setCityname(getStringData("name", ""));

        return info;
    }

    public UserBean getUserFromLocal() {
        UserBean user = new UserBean();
        // An empty uid marks that no user is saved; the caller then gets a new UserBean with no
        // fields filled from storage.
        String uid = getStringData("uid", "");

        if ("".equals(uid))
            return user;
        String json = getStringData("userInfo", "");
        // When no JSON copy exists, the bean is rebuilt from the separate keys, with verify
        // defaulting to -5 and if_signin to n.
        if(TextUtils.isEmpty(json)){
            user.setUid(uid);
            user.setToken(getStringData("token", ""));
            user.setUserName(getStringData("userName", ""));
            user.setSecret(getStringData("secret", ""));
            user.setAvatar(getStringData("avatar", ""));
            user.setGrouptitle(getStringData("grouptitle", ""));
            user.setIsValidation(getStringData("isValidation", ""));
            user.setMileage(getStringData("mileage", ""));
            user.setJoy(getStringData("joy", ""));
            user.setIsbindphone(getStringData("isbindphone", ""));
            user.setVerify6(Integer.parseInt(getStringData("verify","-5")));
            user.setIf_signin(getStringData("if_signin","n"));
            user.setUser_tags_desc(getStringData("user_tags_desc",""));
            // If wechatgroup is empty, Gson returns null, so the group is left unset.
            user.setWechatgroup(new Gson().fromJson(getStringData("wechatgroup",""),WeChatGroup.class));
        }else{
            // The JSON copy replaces the blank bean entirely. uid is then set from its own key, so
            // both sources agree on it.
            user= new Gson().fromJson(json,UserBean.class);
            user.setUid(uid);
        }
        return user;
    }

    public void setIsFirstFalse() {
        saveStringData("welcome_isFirst", "1");
    }

    /**
     * Returns true until setIsFirstFalse has stored 1; any stored value other than 0 counts as not
     * first.
     */
    public boolean isFirst() {
        String is = getStringData("welcome_isFirst", "0");
        if (is.equals("0"))
            return true;
        else
            return false;
    }

    /**
     * Stores each login field under its own key. getGCDMUserInfo reads them back, giving empty
     * strings for any that were never saved.
     */
    public void saveGCDMUserInfo(GCDMLoginBean gcdmLoginBean) {
        saveStringData("access_token", gcdmLoginBean.getAccess_token());
        saveStringData("token_type", gcdmLoginBean.getToken_type());
        saveStringData("expires_in", gcdmLoginBean.getExpires_in());
        saveStringData("refresh_token", gcdmLoginBean.getRefresh_token());
        saveStringData("scope", gcdmLoginBean.getScope());
        saveStringData("app_id", gcdmLoginBean.getApp_id());
        saveStringData("legacy_login_id", gcdmLoginBean.getLegacy_login_id());
    }

    public GCDMLoginBean getGCDMUserInfo() {
        GCDMLoginBean gcdmLoginBean = new GCDMLoginBean();
        gcdmLoginBean.setAccess_token(getStringData("access_token", ""));
        gcdmLoginBean.setToken_type(getStringData("token_type",""));
        gcdmLoginBean.setExpires_in(getStringData("expires_in",""));
        gcdmLoginBean.setRefresh_token(getStringData("refresh_token",""));
        gcdmLoginBean.setScope(getStringData("scope",""));
        gcdmLoginBean.setApp_id(getStringData("app_id",""));
        gcdmLoginBean.setLegacy_login_id(getStringData("legacy_login_id",""));
        return gcdmLoginBean;
    }

    /**
     * Signs out by overwriting keys with empty strings instead of removing them. Plain getters
     * then see empty values, and the JSON getters return null. GCDMRegisteredBean is left as
     * stored.
     */
    public void GCDMUserLogout() {
        saveStringData("access_token","");
        saveStringData("token_type","");
        saveStringData("expires_in","");
        saveStringData("refresh_token","");
        saveStringData("scope", "");
        saveStringData("app_id","");
        saveStringData("legacy_login_id","");
        saveStringData("GCDMUserDefault", "");
        saveStringData("GCDMbusinessPartner", "");
        saveStringData("userloginmode","");
        saveStringData("GCDMUserDefault","");
        saveStringData("GCDMbusinessPartner","");
        saveStringData("GCDMPolicyBean","");
    }

    public void saveGCDMUserDefault(String gcdmUserDefault){
        saveStringData("GCDMUserDefault",gcdmUserDefault);
    }

    public GCDMUserAccountBean getGCDMUserDefault(){
        String gcdmUserDefault =getStringData("GCDMUserDefault","");
        // Gson returns null for empty text, so this is null before saveGCDMUserDefault is called
        // or after GCDMUserLogout.
        return new Gson().fromJson(gcdmUserDefault,GCDMUserAccountBean.class);
    }

    public void saveGCDMBusinesspartner(String gcdmbusinessPartner){
        saveStringData("GCDMbusinessPartner",gcdmbusinessPartner);
    }

    public GCDMbusinessPartnerBean getGCDMBusinesspartner(){
        String gcdmUserDefault =getStringData("GCDMbusinessPartner","");
        // Returns null when the key is empty, for example after GCDMUserLogout.
        return new Gson().fromJson(gcdmUserDefault,GCDMbusinessPartnerBean.class);
    }


    public void saveGCDMGCDMRegistered(String gcdmRegisteredBeanJson){
        saveStringData("GCDMRegisteredBean",gcdmRegisteredBeanJson);
    }

    public GCDMRegisteredBean getGCDMRegistered(){
        String gcdmRegisteredBeanJson =getStringData("GCDMRegisteredBean","");
        // Returns null until saveGCDMGCDMRegistered has stored some JSON.
        return new Gson().fromJson(gcdmRegisteredBeanJson,GCDMRegisteredBean.class);
    }

    public void saveGCDMPolicyBean(PolicyBean policyBean){
        // Written through GsonUtill but read back in getGCDMGCDMPolicyBean with plain Gson, so
        // both must produce and accept the same JSON form.
        saveStringData("GCDMPolicyBean", GsonUtill.tojson(policyBean));
    }

    public PolicyBean getGCDMGCDMPolicyBean(){
        String gcdmRegisteredBeanJson =getStringData("GCDMPolicyBean","");
        // Returns null when nothing is stored or after GCDMUserLogout has emptied the key.
        return new Gson().fromJson(gcdmRegisteredBeanJson,PolicyBean.class);
    }

    public void saveIp(String ip){
        saveStringData("ip",ip);
    }

    public String getIP(){
        return  getStringData("ip","127.0.0.1");
    }
}
