/*
 * A singleton that builds, signs and sends create-order requests to the payment server, passes
 * channel payment results back to it, and keeps the store product config in sync.
 * createPluginOrder first checks state, then sets isPreOrderUnFinish, which blocks further orders
 * until setPreOrderUnFinish(false) is called. It then builds parameters from payData, device and
 * channel data, configurator and plugin maps, and store product info, and signs them.
 * SyncPaymentConfig loads the last saved config from SharedPreferences, then asks the server for a
 * fresh one. The server copy is decrypted, replaces the saved one, and is saved back.
 * createPluginOrder uses that config to look up product IDs by price.
 */
package com.dallalia.sdk.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.JniHelper;
import com.dallalia.sdk.core.RequestHelper;
import com.dallalia.sdk.profile.ProfileManager;
import com.dallalia.sdk.utils.ChannelConfigHelper;
import com.dallalia.sdk.utils.HardwareUtil;
import com.dallalia.sdk.utils.PackageUtilsInCommon;
import com.dallalia.sdk.utils.PayUtility;
import com.dallalia.sdk.utils.StringUtils;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
    /**
     * Created when the class loads. The private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static PaymentManager instance = new PaymentManager();
    /**
     * Replaced by each createPluginOrder call that passes checkPayState.
     */
    private PayInfo payInfo;

    //预下单未完成时不允许反复调用支付
    private boolean isPreOrderUnFinish = false;

    /**
     * Starts empty and is filled by setPaymentConfig from the saved or downloaded config.
     */
    private PaymentConfig paymentConfig =new PaymentConfig();



    private PaymentManager() {
    }

    public static PaymentManager getInstance() {
        return instance;
    }

    /**
     * Checks, in this order: the user is signed in, payParams is non-empty, and no order is
     * pending. The first failing check sends -1 and a message to response.onFailed and returns
     * false.
     */
    private boolean checkPayState(Map<String, Object> payParams, PayJsonResponse response) {
        //用户未登录
        if (!ProfileManager.getInstance().hasSignedIn()) {
            response.onFailed(-1, "用户未登录");
            return false;
        }
        //判断支付参数是否有效
        if (null == payParams || payParams.isEmpty()) {
            response.onFailed(-1, "创建订单参数异常");
            return false;
        }

        //预下单是否完成
        if (isPreOrderUnFinish) {
            response.onFailed(-1, "交易订单还未完成");
            return false;
        }

        return true;
    }

    //向服务端发送预下单
    public void createPluginOrder(Map<String, Object> payData, final PayJsonResponse response) {

        if (!checkPayState(payData, response)) {
            return;
        }

        //获取支付相关信息
        setPayInfo(payData);

        // Set before any request goes out. In this class it is cleared only through
        // setPreOrderUnFinish.
        isPreOrderUnFinish = true;

        //构造下单参数
        final Map<String, Object> params = new HashMap<String, Object>();
        //支付方式
        if (DallaliaSDKManager.getInstance().getConfigurator().getPayProxy() != null) {
            params.put("way_op", DallaliaSDKManager.getInstance().getConfigurator().getPayProxy());
        }


        // The store product ID comes first from the config lookup by price; for example,
        // Product_Price 6 finds the entry with Money 6. Only when no entry matches is the caller's
        // Product_Id copied. A price stored as 6.0 turns into "6.0" and does not match.
        String price=payData.containsKey("Product_Price") ? payData.get("Product_Price").toString() : "";
        String storeProductId=getPaymentConfig().findProductID(price);
        if(!storeProductId.equals("")){
            params.put("store_product_id",storeProductId);
        }else{
            buildOrderInfo(params, payData, "Product_Id", "store_product_id");
        }

        // Each call copies a payData value under the server's key only when that value is present,
        // so missing fields are left out rather than sent empty.
        buildOrderInfo(params, payData, "Role_Id", "user_id");
        buildOrderInfo(params, payData, "Product_Price", "price");
        buildOrderInfo(params, payData, "Role_Name", "user_name");
        buildOrderInfo(params, payData, "Client_Id", "app_client_id");
        buildOrderInfo(params, payData, "Game_Id", "game_id");
        buildOrderInfo(params, payData, "Channel_Id", "client_channel_id");
        //默认为商城消费
        if (payData.containsKey("Exchange_Id")) {
            buildOrderInfo(params, payData, "Exchange_Id", "exchange_id");
        } else {
            params.put("exchange_id", 1);
        }


        buildOrderInfo(params, payData, "Out_Order_No", "out_order_no");
        buildOrderInfo(params, payData, "Product_Currency", "price_currency");

        //硬件参数mac key
        params.put("mac_address", JniHelper.GetHardId());
        //硬件参数imei
        params.put("imei", HardwareUtil.getImei());
        //硬件参数system id
        params.put("system_id", HardwareUtil.getSystemId());
        //字符集(电商规定参数)
        params.put("input_charset", "UTF-8");
        //个人域名拼接方式
        if (payData.containsKey("OP")) {
            buildOrderInfo(params, payData, "OP", "op");
        } else {
            params.put("op", "tcy_wap_create_tctb");
        }

        // 渠道专用支付方式
        if (payData.containsKey("Way_Op")) {
            // Replaces any way_op set earlier from the configurator's pay proxy.
            buildOrderInfo(params, payData, "Way_Op", "way_op");
        }
        if (payData.containsKey("Way_Version_No")) {
            buildOrderInfo(params, payData, "Way_Version_No", "way_version_no");
        }

        //透传字段
        if (payData.containsKey("through_data")) {
            //  through_data utf8 编码
            try {
                // through_data arrives URL-encoded and is decoded here, before signing. A decode
                // failure reports an error and sends no request.
                params.put("through_data", URLDecoder.decode(payData.get("through_data").toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                response.onError(-1, new Exception("create order params error"), null);
                return;
            }
        }

        // 渠道partnerId
        String partnerId = ChannelConfigHelper.getInstance().getPartnerID();
        if (null != partnerId && !"".equals(partnerId)) {
            params.put("partner_app_id", partnerId);
        }

        // Copies every key from the channel's payparams object as a string, replacing entries of
        // the same name set above.
        getPayParamsHashtable(params);

        //支付扩展参数 Json格式
        String extArgs = "";
        if (payData.containsKey("ext_args")) {
            try {
                extArgs = URLDecoder.decode(payData.get("ext_args").toString(), "utf-8");
                params.put("ext_args", extArgs);
            } catch (UnsupportedEncodingException e) {
                response.onFailed(-1, "create order params error");
                return;
            }
        }
        // ext_args is always set, either from the decoded caller JSON or from an empty object,
        // plus the platform fields added by getDefaultExtargs.
        params.put("ext_args", getDefaultExtargs(extArgs));

        //应用版本号
        params.put("app_version_no", PackageUtilsInCommon.getGameVersionName());
        //随机数
        params.put("nonce_str", PayUtility.getNonceStr());

        //可拓展参数
        if (DallaliaSDKManager.getInstance().getConfigurator().getPayParams() != null) {
            // Configurator pay params overwrite any earlier key of the same name, and each value
            // is stored as its string form.
            Map<String, Object> dic = DallaliaSDKManager.getInstance().getConfigurator().getPayParams();
            for (String key : dic.keySet()) {
                params.put(key, dic.get(key).toString());
            }
        }

        //初始化参数拓展
        if (DallaliaSDKManager.getInstance().getPlugin().getPayExtraUrl() != null) {
            // Plugin extra-URL params overwrite earlier keys, except game_id, which is copied
            // again just below.
            Map<String, String> dic = DallaliaSDKManager.getInstance().getPlugin().getPayExtraUrl();
            for (String key : dic.keySet()) {
                params.put(key, dic.get(key));
            }
        }


        //paylog ext2参数
        buildOrderInfo(params, payData, "Game_Id", "game_id");
        // game_id is copied from payData again, so it wins over the same key from the extension
        // maps above. game_version_no is set only here.
        buildOrderInfo(params, payData, "GameVersion", "game_version_no");

        // When the plugin knows the chosen product, the store price replaces the caller's:
        // price_amount_micros 6990000 gives price 6.99. The store currency replaces price_currency
        // and the order_currency in ext_args. The full product info is placed inside through_data.
        // Any exception, such as a missing store_product_id or through_data that is absent or not
        // JSON, stops the rest of this block. Values already written stay in place.
        try{
            String store_product_id=params.get("store_product_id").toString();
            JSONObject productInfo=DallaliaSDKManager.getInstance().getPlugin().getProductInfo(store_product_id);
            if(productInfo!=null){
                params.put("price",productInfo.getDouble("price_amount_micros")/1000000);
                params.put("price_currency",productInfo.getString("price_currency_code"));
                JSONObject json=new JSONObject(params.get("ext_args").toString());
                json.put("order_currency",productInfo.getString("price_currency_code"));
                params.put("ext_args",json.toString());
                JSONObject json2=new JSONObject(params.get("through_data").toString());
                json2.put("product_info",productInfo);
                params.put("through_data",json2.toString());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        //生成订单签名
        String sign = StringUtils.signedPaymentUrl(params);

        // The signature covers the final parameter map, so every change to params must come before
        // signing.
        params.put("sign", sign);

        //域名选择
        String createOrderUrl = RequestHelper.getInstance().getPaymentBaseUrl() + "thirdpay/createtrade.aspx";

        try {
            // The response gets the server's reply. If the request body cannot be encoded, -1 is
            // reported instead.
            RequestHelper.getInstance().sendPriorityURLEncodedRequest(params, createOrderUrl, response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response.onFailed(-1, "create order failed");
        }
    }

    /**
     * The only way in this class to clear the pending-order flag. If it is never reset,
     * checkPayState rejects every later order.
     */
    public void setPreOrderUnFinish(boolean preOrderUnFinish) {
        isPreOrderUnFinish = preOrderUnFinish;
    }


    /**
     * A later call with the same target key overwrites the earlier value. A source key that is
     * present with a null value is still copied.
     */
    private void buildOrderInfo(Map<String, Object> outMap, Map<String, Object> sourceMap, String sourceKey, String targetkey) {
        if (sourceMap.containsKey(sourceKey)) {
            outMap.put(targetkey, sourceMap.get(sourceKey));
        }
    }


    /**
     * Copies every entry of the channel result, signs the copy with signedPaymentUrlEx, and sends
     * it as a GET to the return-trade endpoint. data itself is left unchanged.
     */
    public void onChannelPayReturn(HashMap<String, Object> data, final BaseListener.Listener<JSONObject> listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        //渠道返回信息
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

        ///订单签名
        String sign = StringUtils.signedPaymentUrlEx(params);
        params.put("sign", sign);

        String returnUrl = RequestHelper.getInstance().getPaymentBaseUrl() + "thirdpay/returntrade.aspx";
        RequestHelper.getInstance().sendGetJsonRequest(params, returnUrl, listener);
    }

    /**
     * Does nothing when params or the channel's table is null. Values are stored through toString,
     * so numbers become strings. A value that cannot be read is stored as an empty string.
     */
    private void getPayParamsHashtable(Map<String, Object> params) {
        if (params == null) {
            return;
        }

        JSONObject paramsObj = ChannelConfigHelper.getInstance().getPayParamsHashtable();
        if (paramsObj == null) {
            return;
        }

        try {
            if (paramsObj.has("payparams")) {
                JSONObject payParamsObj = paramsObj.getJSONObject("payparams");
                Iterator<String> iter = payParamsObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = "";
                    try {
                        Object ogj = payParamsObj.get(key);
                        value = ogj.toString();
                    } catch (JSONException e) {
                        // Something went wrong!
                        e.printStackTrace();
                    }
                    params.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses extArgs as a JSON object, or starts an empty one when extArgs is null, empty or "{}".
     * It then sets three fixed platform fields, replacing any caller values with those names. If
     * extArgs is not valid JSON, the original string is returned unchanged. createPluginOrder may
     * later replace order_currency with the store product's currency.
     */
    private String getDefaultExtargs(String extArgs) {
        try {
            JSONObject json = null;
            if (extArgs == null || extArgs.equals("") || extArgs.equals("{}")) {
                json = new JSONObject();
            } else {
                json = new JSONObject(extArgs);
            }
            json.put("platform_app_client_id", "200001");
            json.put("platform_cooperate_way_id", "100002");
            json.put("order_currency", "INR");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return extArgs;
        }
    }


    /**
     * Returns the info from the latest createPluginOrder call that passed its checks, or null
     * before any such call.
     */
    public PayInfo getPayInfo() {
        return payInfo;
    }

    //设置支付信息
    private void setPayInfo(Map<String, Object> payData) {
        payInfo = new PayInfo(payData);
    }

    public PaymentConfig getPaymentConfig(){
        return paymentConfig;
    }

    /**
     * An empty Config skips parsing and keeps the current config, but is still written to
     * preferences. Config must not be null.
     */
    private void setPaymentConfig(String Config){
        //本地保存服务区数据
        if(!Config.equals("")){
            paymentConfig.setConfig(Config);
        }
        SharedPreferences.Editor editor = ProfileManager.getInstance().getApplicationContext().getSharedPreferences("PaymentConfig", Context.MODE_PRIVATE).edit();
        editor.putString("ConfigString", Config);
        editor.apply();
    }

    //初始化时同步一次
    public void SyncPaymentConfig(){
        //本地创建支付配置对象
        SharedPreferences pref = DallaliaSDKManager.getInstance().getApplicationContext().getSharedPreferences("PaymentConfig", Context.MODE_PRIVATE);
        // Loading the saved copy first lets price lookups work before the server replies.
        setPaymentConfig(pref.getString("ConfigString",""));

        //服务区获取支付配置对象
        getPaymentConfigFromServer();
    }

    private void getPaymentConfigFromServer(){
        boolean isDev=DallaliaSDKManager.getInstance().getConfigurator().isDev();

        // This timestamp goes into the request signature and, in onSuccess, into the decryption
        // key, so both come from the value the request sent.
        final String timestamp=""+System.currentTimeMillis();
        final String packageName=DallaliaSDKManager.getInstance().getApplicationContext().getPackageName();

        String url = RequestHelper.getInstance().getGetPayConfigHost();
        String md5key="";
        if(isDev) {
            md5key="YOUR_PAYMENT_CONFIG_DEV_KEY";
        }
        else {
            md5key="YOUR_PAYMENT_CONFIG_KEY";
        }

        final String md5token=md5key;

        //生成请求签名
        String sign = StringUtils.MD5(packageName+"|"+timestamp+"|"+md5key);
        // Sign is the MD5 of packageName|timestamp|key, sent together with the timestamp and
        // package name in the query.
        url+="?Timestamp="+timestamp+"&PackageName="+packageName+"&Sign="+sign;

        RequestHelper.getInstance().sendCommonGetJsonRequest(null, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onError(int errorCode, Exception exception, BaseResponse extra) {
                // The error is only logged, and the config loaded from preferences stays in use.
                Log.d("getPaymentConfig", "onError: ");
            }

            @Override
            public void onSuccess(JSONObject result, BaseResponse extra) {
                try {
                    // Only Code 9000 is handled. Any other code leaves the current config as it
                    // is.
                    if(result.getInt("Code")==9000)
                    {
                        String data=result.getString("Data");
                        // The AES key is the first 16 characters of the MD5 of timestamp|key.
                        String AESkey= StringUtils.MD5(timestamp+"|"+md5token);
                        data=StringUtils.AES(data,AESkey.substring(0,16),1);
                        // The decrypted config replaces the one in memory and is saved for the
                        // next SyncPaymentConfig.
                        setPaymentConfig(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
