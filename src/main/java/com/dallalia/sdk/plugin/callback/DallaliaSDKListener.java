/*
 * Declares the status codes that the SDK passes to a host callback, together with the single
 * callback method that receives them. Each event's code arrives as statCode in onCallback, along
 * with a message and an optional string table. The codes are grouped by login and logout, exit,
 * payment, age-check query, account edits, mobile binding, channel login and third-party user
 * info.
 */
package com.dallalia.sdk.plugin.callback;

import java.util.Hashtable;

public interface DallaliaSDKListener {

	/**
	 * Fields in an interface are implicitly public static and final, so every constant here is a
	 * compile-time constant whether or not it is marked static. The codes run from 1 to 55 with no
	 * gaps and no repeats, so a receiver can switch on statCode without ambiguity.
	 */
	public final int LOGIN_SUCCESSED = 1;
	public final int LOGIN_FAILED = 2;
	public final int LOGIN_CANCALED = 3;
	public final int LOGOUT = 4;
	
	public final int EXIT_SUCCESSED = 5;
	public final int EXIT_CANCENLED = 6;
	public final int EXIT_NOTHING = 7;
	
	public final int PAY_SUCCESSED = 8;
	public final int PAY_FAILED = 9;
	public final int PAY_PRODUCTIONINFOR_INCOMPLETE = 10;
	public final int PAY_USER_UNLOGINED = 11;
	public final int PAY_CANCEL = 12;
	
	/**
	 * Codes 13 to 16 cover the age-check query: 13 means the query itself failed, and 14 to 16
	 * carry its result.
	 */
	public final int ANTI_QUERY_FAILED = 13;
	public final int ANIT_QUERY_RESULT_BABY = 14;
	public final int ANIT_QUERY_RESULT_ADULT = 15;
	public final int ANIT_QUERY_RESULT_UNEXIST = 16;
	public final int REALNAME_COMPLETED = 17; //实名认证完成

	public final int MODIFYNAME_SUCCESS = 18;
	public final int MODIFYNAME_FAILED = 19;

	public final int MODIFYSEX_SUCCESS = 20;
	public final int MODIFYSEX_FAILED = 21;

	public final int MODIFYPASSWORD_SUCCESS = 22;
	public final int MODIFYPASSWORD_FAILED = 23;

	public final int REGISTER_SUCCEES = 24;
	public final int REGISTER_FAILED = 25;

	/**
	 * Codes 26 and up are later additions to the same sequence. They cover customer-service
	 * clicks, mobile binding and mobile login, birthday, area, account completion, silent login,
	 * nickname and avatar updates, and request lists.
	 */
	public static final int CLICK_CUSTOMERSERVICE = 26;
	public final int BINDMOBILE_SUCCEES = 27;
	public final int BINDMOBILE_FAILED = 28;
	public final int UNBINDMOBILE_SUCCEES = 29;
	public final int UNBINDMOBILE_FAILED = 30;
	public final int OPENMOBILELOGIN_SUCCEES = 31;
	public final int OPENMOBILELOGIN_FAILED = 32;
	public final int MODIFYMOBILELOGIN_SUCCEES = 33;
	public final int MODIFYMOBILELOGIN_FAILED = 34;
	public final int VERIFYHADBINDMOBILE_SUCCEES = 35;
	public final int VERIFYHADBINDMOBILE_FAILED = 36;
	public final int UPDATE_BIRTHDAY_SUCCEES = 37;
	public final int UPDATE_BIRTHDAY_FAILED = 38;
	public final int UPDATE_AREA_SUCCEED = 39;
	public final int UPDATE_AREA_FAILED = 40;
	public final int COMPLETE_ACCOUNT_INFO_SUCCEED = 41;
	public final int COMPLETE_ACCOUNT_INFO_FAILED = 42;
	public final int COMPLETE_ACCOUNT_INFO_CANCELLED = 43;
	public final int SILENT_LOGIN_SUCCEED = 44;
	public final int SILENT_LOGIN_FAILED = 45;
	public static final int MODIFY_NICKNAME_SUCCEED = 46;
	
	public static final int MODIFY_NICKNAME_FAILED = 47;
	public static final int UPDATE_HEADURL_SUCCEED = 48;
	public static final int UPDATE_HEADURL_FAILED = 49;
	public static final int GET_ALL_FACEBOOK_REQUESTS = 50;

	/**
	 * Codes 51 to 53 concern the channel session: channel login finished, account switched and
	 * login timeout.
	 */
	public static final int CHANNEL_LOGINED = 51;
	public static final int ACCOUNT_SWITCH = 52;
	public static final int LOGIN_TIMEOUT = 53;

	public static final int THIRDUSERINFO_SUCCEED = 54;
	public static final int THIRDUSERINFO_FAILED = 55;

	/**
	 * 回调方法
	 *
	 * @param statCode
	 * @param msg
	 * @param ext
	 */
	void onCallback(int statCode, String msg, Hashtable<String, String> ext);

}
