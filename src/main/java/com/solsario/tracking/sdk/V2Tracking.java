/*
 * Builds a single shared tracker that holds an app's attribution settings (app key, channel,
 * sub-channel, aid, cid) and the device's identifiers, and sends them as query strings to a
 * tracking server through HttpUtil. init must run first: it stores the context and base URL,
 * derives the uuid, then asks MiitHelper for device ids. When the oaid arrives, it is stored and a
 * startup request is sent with the full parameter string from DMAdBaseParam. isAdReportOdds is a
 * separate static entry point that queries the server with the singleton's settings and passes a
 * JSON result, with the amount added, to the static report callback. The IMEI and MAC lookups log
 * failures and return empty or null instead of throwing.
 */
package com.solsario.tracking.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.NonNull;

import com.solsario.tracking.config.ConstConfig;
import com.solsario.tracking.util.HttpUtil;
import com.solsario.tracking.util.LogUtil;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class V2Tracking {
    private String appKey;
    private String channel;
    private String subchannel;
    private String aid;
    private String cid;
    private String uuid;
    private String oaid;
    private String url;
    /**
     * Set by init. While it is null, DMAdBaseParam returns an empty string.
     */
    public Context applicationContext;
    /**
     * One callback shared by every isAdReportOdds call. While it is null, results are built and
     * then dropped.
     */
    private static DodAdReportCallback mDodAdReportCallback;
    private static final OnRequestCallBack requestCallBack = new OnRequestCallBack() {
        @Override
        public void onError(String msg) {
            Log.e("Tracking", "onError: " + msg);
        }

        @Override
        public void onSuccess(String msg) {
            Log.i("Tracking", "onSuccess: " + msg);
        }
    };

    /**
     * The instance is created once, when this holder class is first initialized on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        private static final V2Tracking SINGLETON = new V2Tracking();
    }

    public static V2Tracking getInstance() {
        return V2Tracking.SingletonHolder.SINGLETON;
    }

    public static String getAndroid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads appKey, channel and cid from the singleton, so init or the setters must run first.
     * Only the channel is URL-encoded; the other values are appended as they are.
     */
    public static void isAdReportOdds(final int amount) {


        // The host comes from ConstConfig.getUrl(), not from the url field that init sets.
        String hostUrl = ConstConfig.getUrl() + "/third/get_ad_report_odds";
        String urlParams = "?appkey=" + getInstance().getAppKey()
                + "&selfchannel=" + HttpUtil.encode(getInstance().getChannel())
                + "&selfcid=" + getInstance().getCid()
                + "&amount=" + amount;
        HttpUtil.get(hostUrl + urlParams,
                new HttpUtil.OnRequestCallBack() {

                    @Override
                    public void onError(String msg) {
                        LogUtil.e("onError: " + msg);
                        // A failed request still reports success to the callback, with a fixed
                        // payload. For amount 5 this is
                        // {"code":0,"amount":5,"data":true,"message":""}. Exceptions while
                        // building it are swallowed.
                        try {

                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("code", 0);
                            jsonObj.put("amount", amount);
                            jsonObj.put("data", true);
                            jsonObj.put("message", "");
                            if(mDodAdReportCallback != null)
                            mDodAdReportCallback.onReportSuccess(jsonObj.toString());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        LogUtil.i("onSuccess: " + msg);
                        try {

                            // The reply must parse as JSON. The amount is then put on top of it,
                            // replacing any "amount" key the server sent.
                            JSONObject jsonObj = new JSONObject(msg);
                            jsonObj.put("amount", amount);
                            if(mDodAdReportCallback != null)
                            mDodAdReportCallback.onReportSuccess(jsonObj.toString());
                        } catch (Exception e) {
                            // Goes through the same fallback as a network failure, so a non-JSON
                            // reply ends in the fixed success payload.
                            onError(e.getMessage());// 非JSON应答按网络错误处理
                        }
                    }
                });
    }


    public static void setAdReportCallback(DodAdReportCallback callback){
        mDodAdReportCallback = callback;
    }

    /**
     * Returns "" when there is no context or the app key is empty. Only channel, model and brand
     * are encoded per value. With isEncode true, the whole string is encoded once more, so "&" and
     * "=" become %26 and %3D and the string can travel as a single value. If that encoding fails,
     * the raw string is returned.
     */
    public String DMAdBaseParam(boolean isEncode) {
        if (null == getApplicationContext() || isEmpty(this.getAppKey())) {
            return "";
        }
        StringBuilder param = new StringBuilder();
        param.append("appkey=").append(this.getAppKey());// 游戏标识
        param.append("&selfchannel=").append(HttpUtil.encode(this.getChannel()));// 渠道ID
        param.append("&selfsubchannel=").append(this.getSubchannel());// 子渠道ID
        param.append("&selfaid=").append(this.getAid());// 广告商ID
        param.append("&selfcid=").append(this.getCid());// 计划ID
        param.append("&uuid=").append(this.getUuid());// 设备ID，此uuid是DodUuid
        // Always sent empty from this platform.
        param.append("&idfa=").append("");// 设备ID ios IDFA
        param.append("&oaid=").append(this.getOaid());//Oaid
        // The IMEI and MAC lookups run on every call; nothing is cached.
        param.append("&imei=").append(this.getImei(this.getApplicationContext()));// 设备ID
        param.append("&android=").append(getAndroid(this.getApplicationContext()));// 设备ID Android_ID
        param.append("&mac=").append(this.getMac(this.getApplicationContext()));// 设备ID
        param.append("&os=android");// 系统平台
        param.append("&phone_model=").append(HttpUtil.encode(Build.MODEL));// 机型
        param.append("&phone_carrier=").append(HttpUtil.encode(Build.BRAND));
        param.append("&phone_model_version=").append(Build.VERSION.RELEASE);// 系统版本
        if (isEncode) {
            try {
                return URLEncoder.encode(param.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return param.toString();
    }

    public String getAid() {
        return aid;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getChannel() {
        return channel;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Returns "" when there is no telephony service. The platform call itself may return null. Any
     * exception, such as a missing phone-state permission, is logged and "" is returned.
     */
    @SuppressLint("MissingPermission")
    public String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = telephonyManager.getDeviceId();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            Log.e("Tracking", "getImei: ", e);
        }
        return imei;
    }

    /**
     * Tries three lookups in order: interface enumeration, direct lookup of wlan0, then reading
     * the address files. isEmpty treats null and "" alike, so each later lookup runs only when the
     * earlier ones gave nothing.
     */
    public String getMac(Context context) {
        String macId = getMacAddress1();
        if (isEmpty(macId)) {
            macId = getMacAddress3();
        }
        if (isEmpty(macId)) {
            macId = getMacAddress2();
        }
        return macId;
    }

    /**
     * 遍历网络接口，获取wlan0的MAC地址
     *
     * @return mac 或者 null
     */
    public String getMacAddress1() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> all = NetworkInterface
                    .getNetworkInterfaces();
            // The loop does not stop at a match, so the last wlan0 entry wins. Interfaces without
            // a hardware address are skipped.
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();
                if (nif == null) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                if (nif.getName().equals("wlan0")) {
                    mac = macString(macBytes);
                }
            }
        } catch (Exception e) {
            Log.e("Tracking", "getMacAddress1: ", e);
        }
        return mac;
    }

    /**
     * 硬件地址字节转为 AA:BB:CC:DD:EE:FF 形式
     */
    private static String macString(byte[] macBytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : macBytes) {
            // Each byte becomes two uppercase hex digits and a colon. A negative byte is formatted
            // unsigned, so -1 gives "FF". Six bytes give 18 characters before the trailing colon
            // is removed.
            builder.append(String.format("%02X:", b));
        }
        // Guards the empty array. A null array instead throws in the loop above, which
        // getMacAddress3's catch turns into null.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 读取wlan0的Mac地址，读不到时读取eth0地址文件
     *
     * @return mac 或者 空字符串
     */
    public String getMacAddress2() {
        String mac = "";
        try {
            String result = "";
            // Runs cat as a child process and keeps only the first line, trimmed.
            Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (result != null) {
                result = input.readLine();
                if (result != null) {
                    mac = result.trim();// 去空格
                    break;
                }
            }
            input.close();
            p.destroy();

            if (!isEmpty(mac)) {
                return mac;
            }
            //如果上面能读取到mac地址，就不执行下面了
            return loadFileAsString("/sys/class/net/eth0/address")
                    .toUpperCase(Locale.getDefault()).substring(0, 17);
        } catch (Exception e) {
            Log.e("Tracking", "getMacAddress2: ", e);
        }
        return mac;
    }

    /**
     * 通过wlan0网络接口获取硬件地址
     *
     * @return String
     */
    public String getMacAddress3() {
        try {
            // Returns null when no interface is named wlan0.
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            if (nif == null) {
                return null;
            }
            byte[] macBytes = nif.getHardwareAddress();
            return macString(macBytes);
        } catch (Exception e) {
            Log.e("Tracking", "getMacAddress3: ", e);
        }
        return null;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * urlParams must start with '?'; otherwise the error is logged and no request is sent. The
     * base comes from init, so path "/client/startup" with "?appkey=k" gives url +
     * "/client/startup?appkey=k".
     */
    public void getRequest(String path, String urlParams, OnRequestCallBack requestCallBack) {
        if (!urlParams.startsWith("?")) {
            Log.e("Tracking", "requestUrl: ", new Error("param is not '?' startWith"));
            return;
        }
        String requestUrl = getUrl() + path + urlParams;
        Log.i("Tracking", "requestUrl: " + requestUrl);
        HttpUtil.get(requestUrl, requestCallBack);
    }

    public String getSubchannel() {
        return subchannel;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Order matters: the context is stored before DeviceUuidFactory and DMAdBaseParam read it. The
     * oaid stays null until MiitHelper reports it, so parameter strings built before then carry
     * "null" for it.
     */
    public void init(Context applicationContext, String appKey, String channel, String subchannel, String aid, String cid, boolean isTest) {
        this.setApplicationContext(applicationContext);
        this.setUrl(isTest ? ConstConfig.TEST_URL : ConstConfig.URL);
        this.appKey = appKey;
        this.channel = channel;
        this.subchannel = subchannel;
        this.aid = aid;
        this.cid = cid;
        this.uuid = new DeviceUuidFactory(this.getApplicationContext()).getDodUuid();
        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String ids) {
                Log.i("Tracking", "ids=======>" + ids);
            }

            @Override
            public void OnIdsOAID(@NonNull String oaid) {
                V2Tracking.this.setOaid(oaid);
                // Built unencoded because getRequest appends it directly as the query string.
                String s = DMAdBaseParam(false);
                // The startup request is sent only from this callback, so it is sent only when an
                // oaid is delivered.
                getRequest("/client/startup", "?" + s, new OnRequestCallBack() {
                    @Override
                    public void onError(String msg) {
                        Log.e("Tracking", "startup onError: ", new Error(msg));
                    }

                    @Override
                    public void onSuccess(String msg) {
                        Log.i("Tracking", "startup onSuccess: " + msg);
                    }
                });
            }
        });
        miitHelper.getDeviceIds(this.getApplicationContext());
    }

    /**
     * Counts as empty: null, a zero-length string, an empty array, collection or map, and empty
     * sparse containers. A string of only spaces is not empty.
     */
    public boolean isEmpty(Object value) {
        if (value == null)
            return true;
        if (value instanceof String && value.toString().length() == 0)
            return true;
        if (value.getClass().isArray() && Array.getLength(value) == 0) {
            return true;
        }
        if (value instanceof Collection<?> && ((Collection<?>) value).isEmpty())
            return true;
        if (value instanceof Map<?, ?> && ((Map<?, ?>) value).isEmpty())
            return true;
        if (value instanceof SparseArray<?> && ((SparseArray<?>) value).size() == 0)
            return true;
        if (value instanceof SparseBooleanArray && ((SparseBooleanArray) value).size() == 0)
            return true;
        if (value instanceof SparseIntArray && ((SparseIntArray) value).size() == 0)
            return true;
        // SparseLongArray is checked only on API 18 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && (value instanceof SparseLongArray && ((SparseLongArray) value).size() == 0);
    }

    public String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Reads 4096-character chunks until read returns -1. The whole text is kept untrimmed,
     * including any trailing newline.
     */
    public String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Leaves out the url, the context, and the IMEI, MAC and Android ID values.
        return "V2Tracking{" +
                "appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", subchannel='" + subchannel + '\'' +
                ", aid='" + aid + '\'' +
                ", cid='" + cid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", oaid='" + oaid + '\'' +
                '}';
    }

    /**
     * 请求结果回调
     */
    public interface OnRequestCallBack extends HttpUtil.OnRequestCallBack {
        void onError(String msg);

        void onSuccess(String msg);
    }
}
