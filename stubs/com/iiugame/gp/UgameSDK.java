// Stand-in for the UgameSDK sign-in and pay service, which is not rebuilt here: a guest signs in under
// a uid kept in the activity's SharedPreferences, no purchase is ever paid, and each call is logged
// (tag "UgameSDK").
package com.iiugame.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.iiugame.gp.listener.GooglePayListener;
import com.iiugame.gp.listener.IFuntionCheck;
import com.iiugame.gp.listener.OnLoginListener;

import java.util.UUID;

public class UgameSDK {
	private static final String TAG = "UgameSDK";
	private static final String UID = "sdkUid";
	private static final UgameSDK instance = new UgameSDK();
	/** The Facebook flag that checkFailBill answers: "0" unless a test sets it. */
	public static String fbFlag = "0";

	public static UgameSDK getInstance() {
		return instance;
	}

	public static void sdkInitialize(Activity activity) {
		Log.i(TAG, "sdkInitialize " + activity.getPackageName());
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void login(Activity activity, OnLoginListener listener) {
		SharedPreferences prefs = prefs(activity);
		String uid = prefs.getString(UID, null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString(UID, uid).apply();
		}
		listener.onLoginSuccessful(uid);
	}

	public void clearAutoLogin(Activity activity) {
		prefs(activity).edit().remove(UID).apply();
	}

	public void googlePay(Activity activity, String serverId, String product, String coOrderId,
			String sku, String ctext, GooglePayListener listener) {
		Log.i(TAG, "googlePay " + serverId + " " + product + " " + coOrderId + " " + sku + " " + ctext);
		listener.cancel("unpaid");
	}

	public void startForGift(Activity activity, String serverId) {
		Log.i(TAG, "startForGift " + serverId);
	}

	public void openKeFu(Activity activity) {
		Log.i(TAG, "openKeFu");
	}

	public void checkFailBill(Activity activity, String serverId, String roleId, String sdkUid,
			String extra, IFuntionCheck check) {
		Log.i(TAG, "checkFailBill " + serverId + " " + roleId + " " + sdkUid);
		check.checkFunctionOpen(fbFlag, "0", "0");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}
}
