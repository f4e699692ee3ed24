/*
 * Routes the game's account, payment and exit requests to the active plugin, gating each on
 * sign-in state, channel configuration and whether a plugin exists. When a gate fails, a failure
 * code goes to the game through DallaliaListenerWrapper. Some paths (head URL, pay start,
 * nickname, third-party info) instead return silently when no plugin exists. The last stored user
 * record drives silent login, guest login and the login-type checks, falling back to 0 or an empty
 * string when no record can be read. Two shared callbacks turn plugin results for exit and order
 * creation into listener codes; on success they destroy the plugin or hand the order to it for
 * payment.
 */
package com.dallalia.sdk.plugin;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.plugin.callback.DallaliaSDKListener;
import com.dallalia.sdk.plugin.callback.LogoutCallback;
import com.dallalia.sdk.plugin.callback.MCallBack;
import com.dallalia.sdk.plugin.callback.OrderCreateCallback;
import com.dallalia.sdk.profile.ProfileManager;
import com.dallalia.sdk.utils.ChannelConfigHelper;
import com.dallalia.sdk.utils.CollectionUtils;
import com.dallalia.sdk.utils.DallaliaUserUtils;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton facade for the game. Each request either reports a failure code through
 * DallaliaListenerWrapper or is forwarded to the active plugin.
 */
public class AppProtocol {
	/**
	 * Passed to the plugin's waitingForExit by exit(); each outcome is turned into an EXIT_
	 * listener code.
	 */
	private static final LogoutCallback logoutCallback = new LogoutCallback() {

		@Override
		public void onConfirm() {
			// Confirmed exit: the plugin logs out, then is destroyed, and only after both is
			// EXIT_SUCCESSED reported.
			DallaliaPluginWrapper.getPlugin().logout();
			DallaliaPluginWrapper.getPlugin().destroy();
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.EXIT_SUCCESSED,
							null, null);
		}

		@Override
		public void onCancel() {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.EXIT_CANCENLED,
							null, null);
		}

		@Override
		public void onOtherEvent(boolean result, String msg,
				Hashtable<String, String> params) {
			// Only a true result tears the plugin down; either way the plugin's msg and params are
			// forwarded, with result choosing success or cancel.
			if (result) {
				DallaliaPluginWrapper.getPlugin().destroy();
			}
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							result ? DallaliaSDKListener.EXIT_SUCCESSED
									: DallaliaSDKListener.EXIT_CANCENLED,
							msg, params);
		}
	};

	/**
	 * Receives order-creation results from the plugin's startPay; only result 0 goes on to
	 * payment.
	 */
	private static final OrderCreateCallback orderCreateCallback = new OrderCreateCallback() {
		@Override
		public void OnCreateResult(int result, String msg, Hashtable<String, String> params) {
			// Result -3 is reported with a fixed message rather than the plugin's msg, both to the
			// game as PAY_FAILED and back to the plugin.
			if (result == -3) {
				DallaliaListenerWrapper
						.getInstance()
						.onCallback(DallaliaSDKListener.PAY_FAILED, "order create failed", params);
				DallaliaPluginWrapper.getPlugin().onCreateTradeFailed(-3, "order create failed");	
				return;
			}

			// Any other nonzero result, e.g. 1, is forwarded as PAY_FAILED with the plugin's own
			// msg, and the same code and msg go back to the plugin.
			if (result != 0) {
				DallaliaListenerWrapper
						.getInstance()
						.onCallback(DallaliaSDKListener.PAY_FAILED, msg, params);
				DallaliaPluginWrapper.getPlugin().onCreateTradeFailed(result, msg);	
				return;
			}

			// Result 0: the params from order creation go to the plugin to carry out the payment.
			DallaliaPluginWrapper.getPlugin().OnPayOrder(params);
		}
	};

	/**
	 * Order matters: the stored login type is used as an index into values(), so 0 is guest and 1
	 * is Facebook.
	 */
	public enum LOGINTYPE {
		LOGINTYPE_GUEST, LOGINTYPE_FACEBOOK
	}

	public static AppProtocol getInstance() {
		return only;
	}

	private AppProtocol() {
	}

	/**
	 * Created at class load, so getInstance never returns null.
	 */
	private static AppProtocol only = new AppProtocol();

	public void silentLogin(int gameId) {
		int lastUserId = getLastUserId();
		// The stored type must be 0 or 1 here, since it indexes values().
		LOGINTYPE lastUserLoginType = LOGINTYPE.values()[getLastUserLoginType()];
		// no last user
		if (lastUserId == 0 && lastUserLoginType == LOGINTYPE.LOGINTYPE_GUEST) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.SILENT_LOGIN_FAILED,
							"no user data", null);
			return;
		}
		// The game id is set only once a login will actually be attempted.
		DallaliaSDKManager.getInstance().getAppInfo().setGameId(gameId);
		if (lastUserLoginType == LOGINTYPE.LOGINTYPE_GUEST) {
			String lastUserPwd = getLastUserPassword();
			DallaliaSDKManager.getInstance().getPlugin()
					.guestLogin(lastUserId, lastUserPwd, null);
		} else if (lastUserLoginType == LOGINTYPE.LOGINTYPE_FACEBOOK) {

			DallaliaSDKManager.getInstance().getPlugin().thirdAccountLogin();
		}
	}

	/**
	 * Unlike silentLogin, a guest with no stored user id (0) is registered from jsonObj instead of
	 * failing.
	 */
	public void login(int gameId, LOGINTYPE type, JSONObject jsonObj) {
		DallaliaSDKManager.getInstance().getAppInfo().setGameId(gameId);
		if (type == LOGINTYPE.LOGINTYPE_GUEST) {
			int lastUserId = getLastUserId();
			if (lastUserId == 0) {
				DallaliaSDKManager.getInstance().getPlugin()
						.guestRegister(jsonObj, null);
			} else {
				String lastUserPwd = getLastUserPassword();
				DallaliaSDKManager
						.getInstance()
						.getPlugin()
						.guestLogin(lastUserId, lastUserPwd,
								null);
			}
		} else if (type == LOGINTYPE.LOGINTYPE_FACEBOOK) {
			DallaliaSDKManager.getInstance().getPlugin().thirdAccountLogin();
		}

	}

	public boolean isSupportSwitchAccount() {
		// Guests can always switch, even with no plugin loaded; other types need a plugin and the
		// channel's switchAccount flag.
		LOGINTYPE type = LOGINTYPE.values()[getLastUserLoginType()];
		if (type == LOGINTYPE.LOGINTYPE_GUEST) {
			return true;
		}
		return DallaliaPluginWrapper.getPlugin() != null
				&& ChannelConfigHelper.getInstance().isSupport(
						"switchAccount");
	}

	public void accountSwitch(int gameId) {
		if (!isLogined()) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.LOGIN_FAILED,
							"user not logined", null);
			return;
		}
		if (!isSupportSwitchAccount()) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.LOGIN_FAILED,
							"switchaccount not support", null);
			return;
		}
		DallaliaSDKManager.getInstance().getAppInfo().setGameId(gameId);
		// Still needed after the support check, because the guest branch of isSupportSwitchAccount
		// does not look at the plugin.
		PluginProtocol plugin = DallaliaPluginWrapper.getPlugin();
		if (plugin == null) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.LOGIN_FAILED,
							"plugin not find", null);
			return;
		}
		plugin.accountSwitch();
	}

	public boolean isSupportLogout() {
		LOGINTYPE type = LOGINTYPE.values()[getLastUserLoginType()];
		if (type == LOGINTYPE.LOGINTYPE_GUEST) {
			// Unlike switching, guest logout needs a plugin, which is why logout()'s guest branch
			// calls getPlugin() without a null check.
			return DallaliaPluginWrapper.getPlugin() != null;
		}
		return DallaliaPluginWrapper.getPlugin() != null
				&& ChannelConfigHelper.getInstance().isSupport("logout");
	}

	public void logout() {
		// Checks run in order: signed in, then supported. Each failure is reported as LOGIN_FAILED
		// with its own message.
		if (!isLogined()) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.LOGIN_FAILED,
							"user not logined", null);
			return;
		}
		if (!isSupportLogout()) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.LOGIN_FAILED,
							"logout not support", null);
			return;
		}
		LOGINTYPE lastUserLoginType = LOGINTYPE.values()[getLastUserLoginType()];
		if (lastUserLoginType == LOGINTYPE.LOGINTYPE_FACEBOOK) {
			PluginProtocol plugin = DallaliaPluginWrapper.getPlugin();
			if (plugin == null) {
				DallaliaListenerWrapper
						.getInstance()
						.onCallback(
								DallaliaSDKListener.LOGIN_FAILED,
								"plugin not find", null);
				return;
			}
			plugin.logout();
		} else if (lastUserLoginType == LOGINTYPE.LOGINTYPE_GUEST) {
			DallaliaPluginWrapper.getPlugin().guestLogout();
		}
	}

	public void modifyPassword() {
	}

	public void updateHeadUrl(String url) {
		if (!isLogined()) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.UPDATE_HEADURL_FAILED,
							"user not logined", null);
			return;
		}
		// With no plugin the request is dropped without any callback to the game.
		PluginProtocol plugin = DallaliaPluginWrapper.getPlugin();
		if (plugin == null) {
			return;
		}
		plugin.updateHeadUrl(url);
	}

	public void payForProduct(Map<String, Object> param) {
		if (!isLogined()) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.PAY_USER_UNLOGINED,
							"user not logined", null);
			return;
		}
		// The payment result arrives later through orderCreateCallback.
		startPay(param);
	}

	/**
	 * Skips the sign-in check of payForProduct. With no plugin it returns without a callback;
	 * otherwise the map is converted to a Hashtable for the plugin.
	 */
	public void startPay(Map<String, Object> param) {
		PluginProtocol plugin = DallaliaPluginWrapper.getPlugin();
		if (plugin == null) {
			return;
		}
		plugin.startPay(CollectionUtils.mapObjectToHashTable(param),
				orderCreateCallback);
	}

	public void getUserDetailInfo(MCallBack aCallBack) {
	}

	public int getUserId() {
		return ProfileManager.getInstance().getUserProfile().getUserId();
	}

	public int getUserSex() {
		return ProfileManager.getInstance().getUserProfile().getSex();
	}

	public int getLastUserLoginType() {
		// Defaults to 0 (guest) when there is no stored user or reading it throws; the exception
		// is swallowed.
		int lastUserLoginType = 0;
		try {
			UserInfo lastUserInfo = DallaliaUserUtils.getLastUserInfo();
			if (lastUserInfo != null) {
				lastUserLoginType = lastUserInfo.getType();
			}
		} catch (Exception e) {
		}
		return lastUserLoginType;
	}

	public int getLastUserId() {
		// 0 means no stored user; silentLogin and login branch on this.
		int lastUserId = 0;
		try {
			UserInfo lastUserInfo = DallaliaUserUtils.getLastUserInfo();
			if (lastUserInfo != null) {
				lastUserId = lastUserInfo.getUserId();
			}
		} catch (Exception e) {
		}
		return lastUserId;
	}

	public String getLastUserPassword() {
		// Empty string if no record exists or reading it fails.
		String lastUserPwd = "";
		try {
			UserInfo lastUserInfo = DallaliaUserUtils.getLastUserInfo();
			if (lastUserInfo != null) {
				lastUserPwd = lastUserInfo.getPassword();
			}
		} catch (Exception e) {
		}
		return lastUserPwd;
	}

	public boolean isLogined() {
		return ProfileManager.getInstance().hasSignedIn();
	}

	public String getNickName() {
		return ProfileManager.getInstance().getUserProfile().getNickName();
	}
	
	public boolean isSupportModifyNickName(){
		return ProfileManager.getInstance().getUserIdentity().isNickNameCanModify();
	}

	public void modifyNickName() {
		// Three silent gates: the nickname must be editable, a plugin must exist, and the plugin
		// must report sign-in. None of them calls back to the game.
		if(!isSupportModifyNickName()){
			return;
		}
		PluginProtocol plugin = DallaliaPluginWrapper.getPlugin();
		if (plugin == null) {
			return;
		}
		if (!plugin.isLogined()) {
			return;
		}
		plugin.modifyNickName();
	}

	public void exit() {
		// A missing plugin is reported as EXIT_NOTHING with a message.
		PluginProtocol plugin = DallaliaPluginWrapper.getPlugin();
		if (plugin == null) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.EXIT_NOTHING,
							"plugin not find", null);
			return;
		}
		// Channels without the waittingExit flag get EXIT_NOTHING at once. Otherwise the plugin
		// answers through logoutCallback.
		if (!ChannelConfigHelper.getInstance().isSupport("waittingExit")) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.EXIT_NOTHING,
							null, null);
		} else {
			plugin.waitingForExit(logoutCallback);
		}
	}

	public String getPassword() {
		// Returns the sign-in token from the user identity, not a stored password.
		return ProfileManager.getInstance().getUserIdentity().getSignInToken();
	}

	public String getAccessToken() {
		return ProfileManager.getInstance().getUserIdentity().getAccessToken();
	}

	public String getThirdAccessToken() {
		return ProfileManager.getInstance().getUserProfile()
				.getThirdUserToken();
	}

	public String getUsingSDKName() {
		return DallaliaSDKManager.getInstance().getConfigurator().getSdkUsing();
	}

	public boolean isNewUser() {
		return ProfileManager.getInstance().getUserIdentity().isNewUser();
	}
	
	public int getUserType(){
		return ProfileManager.getInstance().getUserProfile().getUserType();
	}
	
	public String getHeadUrl(){
		return ProfileManager.getInstance().getUserProfile().getHeadUrl();
	}
	
	public void getThirdUserInfo(){
		// Reports THIRDUSERINFO_FAILED only when not signed in; a missing plugin returns silently.
		if (!isLogined()) {
			DallaliaListenerWrapper
					.getInstance()
					.onCallback(
							DallaliaSDKListener.THIRDUSERINFO_FAILED,
							"user not logined", null);
			return;
		}
		PluginProtocol plugin = DallaliaPluginWrapper.getPlugin();
		if (plugin == null) {
			return;
		}
		plugin.getThirdUserInfo();
	}
}
