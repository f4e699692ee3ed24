/*
 * Holds the single SDK entry point that boots the SDK and then hands out the shared configuration,
 * plugin and contexts. initializeSDK stores the context, starts the user library, loads the asset
 * configuration, creates the channel plugin named in it by reflection, points RequestHelper at the
 * configured environment and starts the profile manager, in that order. Any failure while loading
 * the configuration or creating the plugin ends the process with exit code 1. The payment
 * configuration is synced on every call, including repeats.
 */
package com.dallalia.sdk;

import android.content.Context;

import com.dallalia.sdk.core.AppInfo;
import com.dallalia.sdk.core.Configurator;
import com.dallalia.sdk.core.GlobalDataCenter;
import com.dallalia.sdk.core.RequestHelper;
import com.dallalia.sdk.payment.PaymentManager;
import com.dallalia.sdk.plugin.PluginProtocol;
import com.dallalia.sdk.profile.ProfileManager;
import com.dallalia.sdk.utils.DallaliaUserUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.io.IOException;

import org.json.JSONException;

public class DallaliaSDKManager {

    static private DallaliaSDKManager instance = new DallaliaSDKManager();

    static public DallaliaSDKManager getInstance() { return instance; }

    private Configurator configurator;

    private PluginProtocol plugin;
    private boolean isInitialized;

    private DallaliaSDKManager() { }

    private Context mContext;

    private Context topContext;

    public void initializeSDK(Context context){
        // The flag is set before any setup work, so a second call skips straight to the payment
        // sync below.
        if (!isInitialized) {
            isInitialized = true;

            mContext = context;
            GlobalDataCenter.applicationContext = context.getApplicationContext();
            UserApi.init(context);
            DallaliaUserUtils.init();
            configurator = new Configurator();
            try {
                configurator.loadConfiguration(context);
            } catch (IOException e) {
                System.exit(1);
            } catch (JSONException e) {
                System.exit(1);
            }
            try {
                Class<PluginProtocol> targetCls = PluginProtocol.class;
                // The class name comes from the active channel entry of the configuration, so
                // loadConfiguration must have succeeded first; a class that is not a
                // PluginProtocol ends the process before newInstance.
                Class<?> pluginCls = Class.forName(configurator.getPlugInClassName());
                if (!(targetCls.isAssignableFrom(pluginCls))) {
                    System.exit(1);
                }
                // newInstance needs an accessible no-argument constructor; a missing or
                // inaccessible one lands in the catches below and exits.
                plugin = (PluginProtocol) pluginCls.newInstance();

                //插件要在application方法里面初始化
                plugin.InitInApplication(context);

            } catch (ClassNotFoundException e) {
                System.exit(1);
            } catch (InstantiationException e) {
                System.exit(1);
            } catch (IllegalAccessException e) {
                System.exit(1);
            }

            // Must follow loadConfiguration, because the environment value picks which host set
            // RequestHelper's URL getters return.
            RequestHelper.getInstance().configure(configurator.getEnvironment());

            ProfileManager.getInstance().initializeManager(context);
        }
        PaymentManager.getInstance().SyncPaymentConfig();
    }

    public PluginProtocol getPlugin() { return plugin; }

    public AppInfo getAppInfo() { return ProfileManager.getInstance().getAppInfo(); }

    public Configurator getConfigurator() { return configurator; }

    public Context getContext() { return mContext; }

    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }

    public Context getTopContext(){
        return topContext;
    }

    public Context getApplicationContext(){
        return GlobalDataCenter.applicationContext;
    }


    /**
     * 授权回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //叫tcy用户库的onRequestPermissionsResult对用户信息进行更新
        UserApi.init(mContext);
        // UserApi is initialised again with the stored context before the permission result is
        // forwarded; the cached user info is then refreshed.
        UserApi.onRequestPermissionsResult(requestCode, permissions, grantResults);

        DallaliaUserUtils.freshUserInfo();
    }

    public String getSDKVersion() {
        return "1.0.0.20.1";
    }

}
