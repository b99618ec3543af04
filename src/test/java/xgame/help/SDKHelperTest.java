/*
 * Runs SDKHelper under Robolectric against an AppActivity already taken through its startup and
 * checks the effects through log lines. Calls into Lua appear under tag "Lua" as the function
 * name, a space and the argument. SDK calls appear under tag "UgameSDK". Some tests first change
 * SDK state directly, through the static fbFlag or the private _initsdk field. The JSON literals
 * use single quotes, which org.json accepts.
 */
package xgame.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;

import com.iiugame.gp.UgameSDK;

import java.io.File;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import xgame.app.AppActivity;

/** Drives SDKHelper as the Lua bridge does, reading what reached Lua and the SDK from the log. */
@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
	private static final String EYOU_ROLE = "{'serverId':'s1','roleID':'r1','sdkUid':'u1'}";
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start() {
		// setup() runs create, start and resume, so each test begins after SDKHelper.onCreate and
		// onResume.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	/** The message after prefix of the last log line of tag that starts with it, or null. */
	private static String last(String tag, String prefix) {
		// Later matches overwrite earlier ones, so after two logins lua returns the second uid.
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found = item.msg.substring(prefix.length());
			}
		}
		return found;
	}

	private static String lua(String function) {
		// The trailing space makes the result exactly Lua's argument: an empty argument gives "",
		// while null means the function was never called.
		return last("Lua", function + " ");
	}

	private static String sdk(String call) {
		// No space is added, so a call with arguments yields them with a leading space, as " 7
		// -1", and a bare call yields "".
		return last("UgameSDK", call);
	}

	@Test
	public void startsAndHandsLifecycleToSdk() {
		// Initialisation during setup() shows as the package name, isInitSDK answering 1, and
		// Lua's success call with an empty argument.
		assertEquals(" xgame.app", sdk("sdkInitialize"));
		assertEquals(1, SDKHelper.isInitSDK());
		assertEquals("", lua("__G__initSDKSuccess"));
		assertEquals("", sdk("onResume"));
		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);
		// RESULT_OK is -1, hence " 7 -1".
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertEquals(" 7 -1", sdk("onActivityResult"));
		controller.pause().stop().destroy();
		assertEquals("", sdk("onStop"));
		assertEquals("", sdk("onDestroy"));
	}

	@Test
	public void channelSettingsComeFromStrings() {
		assertEquals("ugame", SDKHelper.getSDKType());
		assertEquals("gp", SDKHelper.getSubChannelID());
		assertEquals("google", SDKHelper.getResString("MainChannel"));
		// A missing name makes getResString throw, but getResourceValue returns "".
		assertThrows(Resources.NotFoundException.class, () -> SDKHelper.getResString("Missing"));
		assertEquals("", SDKHelper.getResourceValue("Missing"));
	}

	@Test
	public void configGivesLoginUrl() throws Exception {
		assertEquals("http://localhost:8080/login",
				new JSONObject(SDKHelper.getConfig()).getString("loginURL"));
	}

	@Test
	public void batteryIsPercentOfStickyBroadcast() {
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 45).putExtra("scale", 100));
		// Level 45 of scale 100 reads as "45".
		assertEquals("45", SDKHelper.getBattery());
	}

	@Test
	public void loginKeepsUidUntilAutoLoginIsOff() throws Exception {
		SDKHelper.login("{'isAutoLogin':true}");
		String uid = new JSONObject(lua("__G__onloginSDKSuccess")).getString("sdkUid");
		// The SDK's login makes a new uid only when none is stored. An equal uid after "{}" means
		// it was kept. A different one after isAutoLogin false means the stored uid was cleared
		// first.
		SDKHelper.login("{}");
		assertEquals(uid, new JSONObject(lua("__G__onloginSDKSuccess")).getString("sdkUid"));
		SDKHelper.login("{'isAutoLogin':false}");
		assertNotEquals(uid, new JSONObject(lua("__G__onloginSDKSuccess")).getString("sdkUid"));
		assertNull(lua("__G__initFailJHTip"));
	}

	@Test
	public void loginBeforeOnCreateTellsLuaInitFailed() throws Exception {
		// Resets the flag by reflection and points SDKHelper at an activity whose onCreate never
		// ran, so login sees an uninitialised SDK.
		java.lang.reflect.Field initsdk = SDKHelper.class.getDeclaredField("_initsdk");
		initsdk.setAccessible(true);
		initsdk.setBoolean(null, false); // as in a fresh process
		SDKHelper.setCurrentActivity(Robolectric.buildActivity(AppActivity.class).get());
		// Drops setup()'s lines so only this login's calls are read.
		ShadowLog.clear();
		SDKHelper.login("{}");
		assertEquals("", lua("__G__initFailJHTip"));
		assertNull(lua("__G__onloginSDKSuccess"));
	}

	@Test
	public void payHandsEncodedOrderToGooglePay() {
		String order = "{'EyouPayType':'googlePay','serverId':'s1','roleID':'r1','sdkUid':'u1',"
				+ "'productDesc':'gems','amount':'6','coOrderId':'o1','sku':'sku1','ctext':'7_x'}";
		SDKHelper.pay(order);
		// Base64 of o1, s1, r1, 7 and 6 from the order plus the channel strings google and gp,
		// joined by underscores.
		String ctext = Base64.getEncoder().encodeToString("o1_s1_r1_7_6_google_gp".getBytes());
		assertEquals(" s1 gems o1 sku1 " + ctext, sdk("googlePay"));
		// The SDK cancels the purchase with "unpaid", which SDKHelper logs under tag kong.
		assertEquals("unpaid", last("kong", "error = "));
		ShadowLog.clear();
		// Neither another pay type nor an order lacking the sku key reaches googlePay.
		SDKHelper.pay(order.replace("'googlePay'", "'other'"));
		SDKHelper.pay(order.replace("'sku'", "'noSku'"));
		assertNull(sdk("googlePay"));
	}

	@Test
	public void giftGoesToSdkWithServerId() {
		SDKHelper.startForGift("{'serverID':'9','roleID':'r1','sdkUid':'u1'}");
		assertEquals(" 9", sdk("startForGift"));
		ShadowLog.clear();
		// Without sdkUid the gift call is not made.
		SDKHelper.startForGift("{'serverID':'9','roleID':'r1'}");
		assertNull(sdk("startForGift"));
	}

	@Test
	public void eyouConfigShowsFacebookOnlyForOne() throws Exception {
		UgameSDK.fbFlag = "1";
		SDKHelper.starEyouService(EYOU_ROLE);
		assertEquals(true, new JSONObject(lua("__G__onEyouConfig")).getBoolean("isFbShow"));
		// Only the exact flag "1" shows Facebook; "true" does not.
		UgameSDK.fbFlag = "true";
		SDKHelper.starEyouService(EYOU_ROLE);
		assertEquals(false, new JSONObject(lua("__G__onEyouConfig")).getBoolean("isFbShow"));
	}

	@Test
	public void facebookCountFollowsEyouConfig() throws Exception {
		UgameSDK.fbFlag = "0";
		SDKHelper.starEyouService(EYOU_ROLE);
		// The count follows the flag of the latest starEyouService call.
		SDKHelper.getFacebookQuantity("{}");
		assertEquals(0, new JSONObject(lua("__G__onFbCountCallBack")).getInt("count"));
		UgameSDK.fbFlag = "1";
		SDKHelper.starEyouService(EYOU_ROLE);
		SDKHelper.getFacebookQuantity("{}");
		assertEquals(1, new JSONObject(lua("__G__onFbCountCallBack")).getInt("count"));
	}

	@Test
	public void localCurrencyIsCodeZero() throws Exception {
		SDKHelper.getLocalCurrency();
		assertEquals(0, new JSONObject(lua("__G__onLocalCurrency")).getInt("code"));
	}

	@Test
	public void expansionPathNeedsMountedStorageAndFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage alone gives "" while the obb folder is missing.
		assertEquals("", SDKHelper.getAPKExpansionZipFilePath());
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/xgame.app");
		folder.mkdirs();
		assertEquals(folder + "/main.1.xgame.app.obb", SDKHelper.getAPKExpansionZipFilePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounting gives "" again though the folder remains.
		assertEquals("", SDKHelper.getAPKExpansionZipFilePath());
	}

	@Test
	public void googlePlayOpensStorePage() {
		SDKHelper.goGooglePlay("{}");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store page is an ACTION_VIEW of a market URI carrying the package name.
		assertEquals("market://details?id=xgame.app", intent.getDataString());
	}

	@Test
	public void customerServiceOpensSdkScreen() {
		SDKHelper.openKeFu("{}");
		assertEquals("", sdk("openKeFu"));
	}
}
