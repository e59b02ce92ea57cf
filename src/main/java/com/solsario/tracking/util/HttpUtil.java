/*
 * Each get starts its own thread, which connects with one-second connect and read timeouts, reads
 * the whole body of a 200 answer and then calls onSuccess or onError. Checked failures and other
 * statuses become onError with a text message, so callers learn every outcome through the callback
 * and never through an exception from get.
 */
package com.solsario.tracking.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The one GET that Tracking and V2Tracking send: made on a new thread, whose result reaches the
 * callback on that thread.
 */
public class HttpUtil {
    private static final int CONNECT_TIMEOUT = 1000;
    private static final int READ_TIMEOUT = 1000;

    /**
     * A query value, URL-encoded with the platform default encoding; null is sent as "null".
     */
    public static String encode(Object value) {
        // For example "Red & Gold" is sent as Red+%26+Gold.
        return URLEncoder.encode(String.valueOf(value));
    }

    public static void get(final String url, final OnRequestCallBack requestCallBack) {
        new Thread() {
            @Override
            public void run() {
                // Checked exceptions end as an onError call inside doRequest.
                doRequest(url, requestCallBack);
            }
        }.start();
    }

    private static void doRequest(String url, OnRequestCallBack requestCallBack) {
        HttpURLConnection con = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        // Set only after the whole body has been read, so any exception before that point sends
        // the request to onError.
        boolean isRequestSucceed = false;
        String msg;
        try {
            URL httpUrl = new URL(url);
            con = (HttpURLConnection) httpUrl.openConnection();
            con.setRequestMethod("GET");// 提交模式
            con.setConnectTimeout(CONNECT_TIMEOUT);//连接超时 单位毫秒
            con.setReadTimeout(READ_TIMEOUT);//读取超时 单位毫秒
            // 设置通用的请求属性
            con.setRequestProperty("Accept-Language", "zh-CN");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");

            // 设置输入流
            con.setDoInput(true);
            con.setUseCaches(false);
            // 建立实际的连接
            con.connect();
            con.getContentLength();
            // Only 200 counts as success; a 204 or a 404, for example, ends in onError with that
            // code in msg.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 读取服务端返回的内容
                in = con.getInputStream();
                out = new ByteArrayOutputStream();
                int len;
                byte[] buff = new byte[1024];
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                msg = out.toString();
                Log.i("Tracking", "result:" + msg);
                isRequestSucceed = true;
            } else {
                msg = "请求失败 code:" + con.getResponseCode();
            }
        } catch (MalformedURLException e) {
            msg = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                msg = e.getMessage();
                e.printStackTrace();
            }
        }
        // The callback runs after the finally block and outside the try, so an exception thrown by
        // the callback is not caught here.
        if (isRequestSucceed) {
            requestCallBack.onSuccess(msg);
        } else {
            requestCallBack.onError(msg);
        }
    }

    /**
     * 请求结果回调
     */
    public interface OnRequestCallBack {
        /**
         * msg is the exception's message, which can be null, or the status text built above.
         */
        void onError(String msg);

        void onSuccess(String msg);
    }
}
