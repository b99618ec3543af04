/*
 * Bridges Lua game script calls to the Android activity and the UgameSDK library. Lua calls these
 * static methods, and most of them switch to the UI thread, call the SDK, then post to the GL
 * thread to call a named global Lua function with a JSON string. Most methods read the shared
 * static activity, so onCreate or setCurrentActivity must run first. onCreate sets the init flag
 * that login checks, and the SDK callback in starEyouService stores the flag that
 * getFacebookQuantity later reports.
 */
package xgame.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.iiugame.gp.UgameSDK;
import com.iiugame.gp.listener.GooglePayListener;
import com.iiugame.gp.listener.IFuntionCheck;
import com.iiugame.gp.listener.OnLoginListener;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {
	/**
	 * Activity used for every UI-thread switch, resource lookup and SDK call here; it is null
	 * until onCreate or setCurrentActivity sets it, so those calls must come first.
	 */
	private static Activity _gameActivity = null;
	/**
	 * Set only by initSDK; login reads it to choose between the init-failure tip and a real login.
	 */
	private static boolean _initsdk = false;
	private static String _sdkUid;
	private static final String TAG = "SDKHelper";
	/**
	 * Written by the checkFailBill callback in starEyouService and read by getFacebookQuantity, so
	 * the reported count stays 0 until that callback has received fbflag "1".
	 */
	private static boolean _isShowFacebook = false;

	/**
	 * Joined to the external storage root and the package name in getAPKExpansionZipFilePath.
	 */
	private static final String EXP_PATH = "/Android/obb/";

	public static String getSDKType() {
		return getResString("SDKType");
	}

	public static String getSubChannelID() {
		return getResString("SubChannel");
	}

	public static String getBattery() {
		// A null receiver returns the last sticky battery broadcast without registering anything,
		// so nothing needs to be unregistered.
		Intent batteryIntent = _gameActivity.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int currLevel = batteryIntent.getIntExtra("level", 0);
		int total = batteryIntent.getIntExtra("scale", 1);
		// Integer percentage, e.g. level 57 of scale 200 gives 5700 / 200 = 28.
		int percent = (currLevel * 100) / total;
		Log.i("battery", "battery: " + percent + "%");
		return Integer.toString(percent);
	}

	public static void setCurrentActivity(Activity gameActivity) {
		_gameActivity = gameActivity;
	}

	public static void initSDK() {
		_initsdk = true;
	}

	public static void onResume() {
		UgameSDK.getInstance().onResume();
	}

	public static void onStop() {
		UgameSDK.getInstance().onStop();
	}

	public static void onDestroy() {
		UgameSDK.getInstance().onDestroy();
	}

	public static void onCreate(Activity gameActivity) {
		_gameActivity = gameActivity;
		// The SDK is initialized before initSDK runs, so the flag reports ready only after
		// sdkInitialize returns.
		UgameSDK.sdkInitialize(gameActivity);
		initSDK();
	}

	public static int isInitSDK() {
		// The Lua success callback fires on every call whatever the flag says, and it runs
		// directly on the caller's thread rather than being posted to the GL thread.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__initSDKSuccess", "");
		return _initsdk ? 1 : 0;
	}

	public static void login(String jsonData) {
		_gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Without init, Lua is told on the GL thread to show its init-failure tip, and no
				// login is attempted.
				if (!_initsdk) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__initFailJHTip", "");
						}
					});
				} else {
					// 不自动登录时清除自动登录状态
					try {
						// Expects {"isAutoLogin": bool}; if the JSON is malformed or the key is
						// missing, the exception is only printed, any saved auto-login state is
						// kept, and login still proceeds.
						final JSONObject objData = new JSONObject(jsonData);
						boolean isAutoLogin = objData.getBoolean("isAutoLogin");
						if(!isAutoLogin) {
							UgameSDK.getInstance().clearAutoLogin(_gameActivity);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Each outcome from the listener is wrapped in JSON and posted to the GL
					// thread, so the Lua callback runs on the game's thread.
					UgameSDK.getInstance().login(_gameActivity, new OnLoginListener() {
						
						@Override
						public void onLoginSuccessful(final String sdkUid) {
							Log.e("kong","login name = "+sdkUid);
							try {
								final JSONObject objData = new JSONObject();
								// Lua receives, for example, {"sdkUid":"123"}.
								objData.put("sdkUid", sdkUid);

								Cocos2dxHelper.runOnGLThread(new Runnable() {
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__onloginSDKSuccess",
												objData.toString());
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoginFailed(final String reason) {
							Log.e("kong","login fail = "+reason);
							try {
								final JSONObject objData = new JSONObject();
								// On failure Lua receives {"reason": ...} with the SDK's text.
								objData.put("reason",reason);
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__onloginSDKFailed",objData.toString());
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	public static void pay(String payJSONData) {
		_gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					final JSONObject objData = new JSONObject(payJSONData);
					// Only the "googlePay" type is handled; any other value does nothing.
					final String payType = objData.getString("EyouPayType");
					if (payType.equals("googlePay")) {
						final String serverId = objData.getString("serverId");
						final String roleId = objData.getString("roleID");
						String sdkuid = objData.getString("sdkUid");
						String product = objData.getString("productDesc");
						String amount = objData.getString("amount");
						final String coOrderId = objData.getString("coOrderId");//自己订单
						final String sku = objData.getString("sku");//谷歌产品id
						// Only the first underscore-separated piece of ctext is used.
						String[] c = objData.getString("ctext").split("_");
						// Produces
						// coOrderId_serverId_roleID_ctextHead_amount_MainChannel_SubChannel; e.g.
						// order A1, server 2, role 9, ctext "x_y" and amount 5 give "A1_2_9_x_5_"
						// followed by the two channel strings.
						String data_str = objData.getString("coOrderId") + "_"
								+ objData.getString("serverId") + "_"
								+ objData.getString("roleID") + "_" + c[0]
								+ "_" + objData.getString("amount")
								+ "_"
								+ getResString("MainChannel") + "_"
								+ getResString("SubChannel");
						// NO_WRAP keeps the Base64 text on one line; the bytes come from the
						// platform default charset.
						String Ctext = Base64.encodeToString(
								data_str.getBytes(), Base64.NO_WRAP);
						// The listener only logs the outcome, so nothing about the purchase result
						// is sent back to Lua from here.
						UgameSDK.getInstance().googlePay(_gameActivity,serverId, product,
												coOrderId, sku, Ctext,new GooglePayListener() {
													@Override
													public void success(final String res) {
														Log.e("kong","success = "+res);
													}
													@Override
													public void cancel(final String res) {
														Log.e("kong","error = "+res);
													}
												});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Fixed answers reported to Lua: Google payment is always available here, and the
	 * extra-payment option is always off.
	 */
	public static boolean hasGooglePay() {

		return true;
	}

	public static boolean isOpenMorePay() {
		return false;
	}

	public static void startForGift(String jsonData) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject objData = new JSONObject(jsonData);
					String serverId = objData.getString("serverID");
					String roleid = objData.getString("roleID");
					String sdkuid = objData.getString("sdkUid");
					// Only the server id reaches the SDK, and it is read from the key "serverID",
					// not the "serverId" that pay and starEyouService use.
					UgameSDK.getInstance().startForGift(_gameActivity,serverId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取facebook
	public static void getFacebookQuantity(String jsonData) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject cobjData = new JSONObject();
					// The count is 1 or 0 from the stored flag; jsonData is not read.
					if (_isShowFacebook) {
						cobjData.put("count", 1);
					} else {
						cobjData.put("count", 0);
					}
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__onFbCountCallBack",
									cobjData.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void goGooglePlay(String jsonData){
		// jsonData is ignored; this only opens the store page.
		jumpToComment();
	}
	public static void starEyouService(String jsonData) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject objData = new JSONObject(jsonData);
					String serverId = objData.getString("serverId");
					String roleid = objData.getString("roleID");
					String sdkuid = objData.getString("sdkUid");
					//检测是否漏单
					UgameSDK.getInstance().checkFailBill(_gameActivity,serverId,roleid,sdkuid,"",new IFuntionCheck() {
						@Override
						public void checkFunctionOpen(final String fbflag, final String rateFlag, final String paymentflag) {
							boolean isFbShow = false;
							// Only the exact string "1" turns the flag on.
							if (fbflag.equals("1")) {
								isFbShow = true;
							}
							final boolean isFbShowfinal = isFbShow;
							_isShowFacebook = isFbShow;
							Cocos2dxHelper.runOnGLThread(new Runnable() {
								public void run() {
									try {
										final JSONObject cobjData = new JSONObject();
										cobjData.put("isFbShow", isFbShowfinal);
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__onEyouConfig",
												cobjData.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	public static void getLocalCurrency() {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The reply is always {"code":0}; the UI-thread step only leads to the GL-thread
				// post.
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						JSONObject objData = new JSONObject();
						try {
							objData.put("code", 0);
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__onLocalCurrency", objData.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}



	// 好评
	public static void jumpToComment() {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens the store listing for this app's own package through a market: URI; if no
				// installed app handles that scheme, startActivity throws.
				_gameActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + _gameActivity.getPackageName())));
			}
		});
	}

	public static String getResourceValue(String key) {
		String s = "";
		try {
			Resources res = _gameActivity.getResources(); // 创建资源
			// getResources().getIdentifier方法可以通过资源的名称 找到这个id
			int key_id = res.getIdentifier(key, "string", _gameActivity.getPackageName());
			s = _gameActivity.getResources().getString(key_id);
		} catch (Exception e) {

		}
		return s;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passed through so the SDK receives the results of activities it started.
		UgameSDK.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	public static String getAPKExpansionZipFilePath() {
		String strMainPath = "";
		String packageName = _gameActivity.getPackageName();
		// Returns "" unless storage is mounted, the obb directory exists and the version code is
		// positive. Version 12 for package p gives <root>/Android/obb/p/main.12.p.obb, and the
		// file itself is not checked.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			File expPath = new File(root.toString() + EXP_PATH + packageName);
			int mainVersion = getVersionCode(_gameActivity);
			if (expPath.exists() && mainVersion > 0) {
				strMainPath = expPath + File.separator + "main." + mainVersion + "." + packageName + ".obb";
			}
		}

		return strMainPath;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// If the package lookup fails this stays 0, which getAPKExpansionZipFilePath treats as
			// no expansion file.
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static void openKeFu(String jsonData) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// jsonData is ignored; the SDK only needs the activity.
				UgameSDK.getInstance().openKeFu(_gameActivity);
			}
		});

	}

	public static String getConfig() {
		String s = "";
		JSONObject objData = new JSONObject();
		try {
			// getResourceValue turns a missing loginURL into "", so Lua always receives
			// {"loginURL": ...}.
			objData.put("loginURL", getResourceValue("loginURL"));
			s = objData.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String getResString(String key) {
		Resources res = _gameActivity.getResources(); // 创建资源
		// getResources().getIdentifier方法可以通过资源的名称
		// 找到这个id
		int key_id = res.getIdentifier(key, "string", _gameActivity.getPackageName());
		return _gameActivity.getResources().getString(key_id);
	}

}
