/*
 * Static client that reports game lifecycle events to a tracking server as HTTP GET query strings.
 * init stores the app keys and device uuid in static fields, then asks MiitHelper for the OAID and
 * sends the startup request once it arrives. setUinInfo must come before setRoleInfo. The
 * register, login, create-role, real-name and recharge reports each check the stored user or role
 * first, and they log and return if it is missing. Each of those reports joins selfParams,
 * deviceParams and phoneParams with its own fields, and their responses are only logged.
 * isAdReportOdds differs: its JSON answer goes to the registered DodAdReportCallback.
 */
package com.solsario.tracking.sdk;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.solsario.tracking.config.ConstConfig;
import com.solsario.tracking.config.RoleInfo;
import com.solsario.tracking.config.UinInfo;
import com.solsario.tracking.util.DataContextUtil;
import com.solsario.tracking.util.HttpUtil;
import com.solsario.tracking.util.LogUtil;
import com.solsario.tracking.util.ObjectUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Tracking {

    /**
     * All SDK state is static, so the process holds one configuration, and each call to init
     * overwrites appContext through uuid.
     */
    private static Context appContext;
    private static String appKey;
    private static String channel;
    private static String subchannel;
    private static String aid;
    private static String cid;
    private static String uuid;
    /**
     * Null until the startup callback stores it, so a report sent before then carries oaid=null.
     */
    private static String oaid;
    /**
     * Replaced by setUinInfo; setting a new user does not clear roleInfo.
     */
    private static UinInfo uinInfo;
    private static RoleInfo roleInfo;
    /**
     * Read when an odds response arrives, not when the request is made, so a callback set after
     * isAdReportOdds still receives the answer.
     */
    private static DodAdReportCallback mDodAdReportCallback;

    /**
     * Example: goods "g1", order "o9", amount 600 gives goods_id=g1&order_id=o9&amount=600. Values
     * are URL-encoded.
     */
    private static String chargeParams(String goodsId, String orderId, int amount) {
        return "goods_id=" + HttpUtil.encode(goodsId) + "&order_id=" + HttpUtil.encode(orderId) + "&amount=" + amount;
    }

    /**
     * Returns true when init must fail. It checks appKey, appContext, aid and channel in that
     * order and logs only the first one that fails; cid and subchannel are not checked.
     */
    private static boolean check() {
        if (ObjectUtil.isEmpty(appKey)) {
            LogUtil.e("Your appKey is incorrect! init failed!");
            return true;
        }
        if (ObjectUtil.isEmpty(appContext)) {
            LogUtil.e("appContext can not be null! init failed!");
            return true;
        }
        if (ObjectUtil.isEmpty(aid)) {
            LogUtil.e("aid can not be null! init failed!");
            return true;
        }
        if (ObjectUtil.isEmpty(channel)) {
            LogUtil.e("channel can not be null! init failed!");
            return true;
        }
        return false;
    }

    /**
     * True means the report is skipped. The uin checks run first, then roleInfo must exist and its
     * role id must pass ObjectUtil.isEmpty. World id, level and name are not checked.
     */
    private static boolean checkRoleInfo() {
        if (checkUinInfo()) {
            return true;
        }

        if (roleInfo == null) {
            LogUtil.e("Your role is incorrect!");
            return true;
        }

        if (ObjectUtil.isEmpty(roleInfo.getRoleId())) {
            LogUtil.e("Your role is incorrect!");
            return true;
        }
        return false;
    }

    /**
     * True means the report is skipped, either because setUinInfo was never called or because
     * ObjectUtil.isEmpty rejects the int uin.
     */
    private static boolean checkUinInfo() {
        if (uinInfo == null) {
            LogUtil.e("Your uin is incorrect!");
            return true;
        }

        if (ObjectUtil.isEmpty(uinInfo.getUin())) {
            LogUtil.e("Your uin is incorrect!");
            return true;
        }
        return false;
    }

    /**
     * Example with oaid X: idfa=&oaid=X&imei=..&android=..&mac=..&ua=..&os=android. idfa is always
     * empty, and oaid, imei, android and mac go in as returned. Only ua is URL-encoded as UTF-8
     * here.
     */
    private static String deviceParams(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("idfa=");
        builder.append("&oaid=");
        builder.append(oaid);
        builder.append("&imei=");
        builder.append(DataContextUtil.getImei(context));
        builder.append("&android=");
        builder.append(DataContextUtil.getAndroid(context));
        builder.append("&mac=");
        builder.append(DataContextUtil.getMac(context));
        try {
            builder.append("&ua=");
            builder.append(URLEncoder.encode(DataContextUtil.getUa(context), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage());
            builder.append("&ua=");
        }
        builder.append("&os=android");
        return builder.toString();
    }

    /**
     * Assigns every field before validating, so a failed check still leaves the new values in
     * place, and the report methods do not re-run check. The device uuid is also computed before
     * the check. On success the startup request waits for the OAID callback instead of going out
     * at once.
     */
    public static void init(Context context, String appKey, String aid, String cid, String channel, String subchannel, boolean isDebug) {
        ConstConfig.DebugMode = isDebug;
        Tracking.appContext = context;
        Tracking.appKey = appKey;
        Tracking.channel = channel;
        Tracking.subchannel = subchannel;
        Tracking.aid = aid;
        Tracking.cid = cid;
        uuid = new DeviceUuidFactory(context).getDodUuid();
        if (check()) {
            LogUtil.e("init failed");
            return;
        }
        // The startup request is built inside OnIdsOAID so that deviceParams reads the oaid stored
        // on the line before it.
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String ids) {
                LogUtil.i("ids=======>" + ids);
            }

            @Override
            public void OnIdsOAID(@NonNull String oaid) {
                Tracking.oaid = oaid;
                String reqUrl = ConstConfig.getUrl() + "/client/startup";
                // Startup carries no uin or role fields, so it needs neither setUinInfo nor
                // setRoleInfo.
                String urlParams = "?" + selfParams() + "&" + deviceParams(context) + "&" + phoneParams();
                HttpUtil.get(reqUrl + urlParams, new HttpUtil.OnRequestCallBack() {
                    @Override
                    public void onError(String msg) {
                        LogUtil.e("startup onError: " + msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        LogUtil.i("startup onSuccess: " + msg);
                    }
                });
            }
        }).getDeviceIds(context);
    }

    /**
     * Unlike the reports, this checks neither init nor the stored user. appKey and cid go in
     * unencoded, and only channel goes through HttpUtil.encode. Example for amount 600:
     * ..?appkey=K&selfchannel=C&selfcid=I&amount=600. The answer is passed to mDodAdReportCallback
     * and dropped if none is set.
     */
    public static void isAdReportOdds(int amount) {
        String reqUrl = ConstConfig.getUrl() + "/third/get_ad_report_odds";
        String urlParams = "?appkey=" + appKey + "&selfchannel=" + HttpUtil.encode(channel) + "&selfcid=" + cid + "&amount=" + amount;
        HttpUtil.get(reqUrl + urlParams, new HttpUtil.OnRequestCallBack() {
            @Override
            public void onError(String msg) {
                LogUtil.e("onError: " + msg);
                // A network error, or a body that is not JSON, is reported as success with data
                // true, so the callback cannot tell it from a positive answer. For amount 600:
                // {"code":0,"amount":600,"data":true,"message":""}.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 0);
                    jsonObject.put("amount", amount);
                    jsonObject.put("data", true);
                    jsonObject.put("message", "");
                    if (mDodAdReportCallback != null) {
                        mDodAdReportCallback.onReportSuccess(jsonObject.toString());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(String msg) {
                LogUtil.i("onSuccess: " + msg);
                try {
                    // A body that is not a JSON object throws here and is answered as a network
                    // error. The local amount overwrites any amount from the server.
                    JSONObject jsonObject = new JSONObject(msg);
                    jsonObject.put("amount", amount);
                    if (mDodAdReportCallback != null) {
                        mDodAdReportCallback.onReportSuccess(jsonObject.toString());
                    }
                } catch (Exception ex) {
                    onError(ex.getMessage());
                }
            }
        });
    }

    /**
     * phone_carrier is filled from Build.BRAND, and the OS release string is sent unencoded.
     */
    private static String phoneParams() {
        return "phone_model=" + HttpUtil.encode(Build.MODEL) +
                "&phone_carrier=" + HttpUtil.encode(Build.BRAND) +
                "&phone_model_version=" + Build.VERSION.RELEASE;
    }

    /**
     * Both are URL-encoded with the platform default encoding.
     */
    private static String realNameParam(String realName, String idCard) {
        return "real_name=" + URLEncoder.encode(realName) + "&id_card=" + HttpUtil.encode(idCard);
    }

    /**
     * Needs setUinInfo and setRoleInfo first. The query adds the uin and role fields to the common
     * ones, and the response is only logged.
     */
    public static void reportCreateRole() {
        if (checkRoleInfo()) {
            LogUtil.e("setCreateRole failed");
            return;
        }
        String reqUrl = ConstConfig.getUrl() + "/client/createrole";
        String urlParams = "?" + selfParams() + "&" + deviceParams(appContext) + "&" + phoneParams() + "&" + uinParams(uinInfo) + "&" + roleParams(roleInfo);
        HttpUtil.get(reqUrl + urlParams, new HttpUtil.OnRequestCallBack() {
            @Override
            public void onError(String msg) {
                LogUtil.e("setCreateRole onError: " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                LogUtil.i("setCreateRole onSuccess: " + msg);
            }
        });
    }

    /**
     * Same checks and query as reportCreateRole, sent to the login path instead.
     */
    public static void reportLogin() {
        if (checkRoleInfo()) {
            LogUtil.e("setLogin failed");
            return;
        }
        String reqUrl = ConstConfig.getUrl() + "/client/login";
        String urlParams = "?" + selfParams() + "&" + deviceParams(appContext)
                + "&" + phoneParams() + "&" + uinParams(uinInfo) + "&" + roleParams(roleInfo);
        HttpUtil.get(reqUrl + urlParams, new HttpUtil.OnRequestCallBack() {
            @Override
            public void onError(String msg) {
                LogUtil.e("setLogin onError: " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                LogUtil.i("setLogin onSuccess: " + msg);
            }
        });
    }

    /**
     * Checks run in the order uin, role, idCard, realName. The first failure logs and returns
     * without a request, and the two values are appended last in the query.
     */
    public static void reportRealName(String realName, String idCard) {
        if (checkRoleInfo()) {
            LogUtil.e("setRechargeEnd failed");
            return;
        }

        if (ObjectUtil.isEmpty(idCard)) {
            LogUtil.e("Your IdCard is empty!");
            return;
        }

        if (ObjectUtil.isEmpty(realName)) {
            LogUtil.e("Your realName is empty!");
            return;
        }

        String reqUrl = ConstConfig.getUrl() + "/client/realname";
        String urlParams = "?" + selfParams() + "&" + deviceParams(appContext) + "&" + phoneParams() + "&" + uinParams(uinInfo) + "&" + roleParams(roleInfo) + "&" + realNameParam(realName, idCard);
        HttpUtil.get(reqUrl + urlParams, new HttpUtil.OnRequestCallBack() {
            @Override
            public void onError(String msg) {
                LogUtil.e("reportRealName onError: " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                LogUtil.i("reportRealName onSuccess: " + msg);
            }
        });
    }

    /**
     * Beyond the user and role, only orderId is checked. goodsId is not checked, and amount is
     * sent as given, including zero or negative values.
     */
    public static void reportRecharge(String goodsId, String orderId, int amount) {
        if (checkRoleInfo()) {
            LogUtil.e("setRechargeEnd failed");
            return;
        }

        if (ObjectUtil.isEmpty(orderId)) {
            LogUtil.e("Your order_id is empty!");
            return;
        }
        String reqUrl = ConstConfig.getUrl() + "/client/recharge";
        String urlParams = "?" + selfParams() + "&" + deviceParams(appContext) + "&" + phoneParams() + "&" + uinParams(uinInfo) + "&" + roleParams(roleInfo) + "&" + chargeParams(goodsId, orderId, amount);
        HttpUtil.get(reqUrl + urlParams, new HttpUtil.OnRequestCallBack() {
            @Override
            public void onError(String msg) {
                LogUtil.e("setRechargeEnd onError: " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                LogUtil.i("setRechargeEnd onSuccess: " + msg);
            }
        });
    }

    /**
     * Needs only setUinInfo, not a role, so it can be sent before any role exists; the query has
     * no role fields.
     */
    public static void reportRegister() {
        if (checkUinInfo()) {
            LogUtil.e("setRegister failed");
            return;
        }
        String reqUrl = ConstConfig.getUrl() + "/client/register";
        String params = "?" + selfParams() + "&" + deviceParams(appContext) + "&" + phoneParams() + "&" + uinParams(uinInfo);
        HttpUtil.get(reqUrl + params, new HttpUtil.OnRequestCallBack() {
            @Override
            public void onError(String msg) {
                LogUtil.e("setRegister onError: " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                LogUtil.i("setRegister onSuccess: " + msg);
            }
        });
    }

    /**
     * The text values are URL-encoded, like ua and real_name.
     */
    private static String roleParams(RoleInfo roleInfo) {
        // world_id and level are ints, so they go in as plain digits.
        return "role_id=" + HttpUtil.encode(roleInfo.getRoleId()) +
                "&world_id=" + roleInfo.getWorldId() +
                "&level=" + roleInfo.getLevel() +
                "&role_name=" + HttpUtil.encode(roleInfo.getRoleName());
    }

    /**
     * Only channel is encoded. appKey, subchannel, aid, cid and uuid go in as stored, and a null
     * one becomes the text null.
     */
    private static String selfParams() {
        return "appkey=" + appKey + "&selfchannel=" + HttpUtil.encode(channel)
                + "&selfsubchannel=" + subchannel + "&selfaid=" + aid + "&selfcid=" + cid + "&uuid=" + uuid;
    }

    public static void setAdReportCallback(DodAdReportCallback callback) {
        mDodAdReportCallback = callback;
    }

    /**
     * Ignored, with only the uin error logged, unless setUinInfo ran earlier. The role id is not
     * checked here but when a report is made.
     */
    public static void setRoleInfo(String roleId, int worldId, int level, String roleName) {
        if (checkUinInfo()) {
            return;
        }
        roleInfo = new RoleInfo(roleId, worldId, level, roleName);
    }

    /**
     * Accepts any values without checking; checkUinInfo judges them when a report is made.
     */
    public static void setUinInfo(int uin, int region, String channelName) {
        uinInfo = new UinInfo(uin, region, channelName);
    }

    /**
     * Example: uin 1001, region 2 and channel c give uin=1001&region=2&channel_name=c, with the
     * channel name passed through HttpUtil.encode.
     */
    private static String uinParams(UinInfo uinInfo) {
        return "uin=" + uinInfo.getUin() +
                "&region=" + uinInfo.getRegion() +
                "&channel_name=" + HttpUtil.encode(uinInfo.getChannelName());
    }
}
