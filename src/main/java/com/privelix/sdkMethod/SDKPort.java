/*
 * Connects a game's script layer to HeroSdk on Android. Script requests arrive as JSON strings
 * through init, login, startPurchase and others, and are turned into SDK calls. SDK listener
 * results go back as JSON strings to the AsynPassport callback object, tagged with an integer
 * code: 0 for login, 1 for logout, event and entrance-state messages, 11 for payment, and 12 for
 * permission and protocol results. Runtime permission requests are also handled here. A
 * per-permission denial count is kept as JSON in shared preferences, so refused permissions are
 * not requested again until they are granted. setContext must run first, because most methods cast
 * getContext() to Activity.
 */
package com.privelix.sdkMethod;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.herosdk.HeroSdk;
import com.herosdk.bean.OrderInfo;
import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.IEventListener;
import com.herosdk.listener.IExitListener;
import com.herosdk.listener.IInitListener;
import com.herosdk.listener.IKickListener;
import com.herosdk.listener.ILoginListener;
import com.herosdk.listener.ILogoutListener;
import com.herosdk.listener.IPayListener;
import com.herosdk.listener.ISwitchAccountListener;
import com.privelix.passport.AsynPassport;
import com.privelix.passport.WYDSDKPort;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKPort extends WYDSDKPort
{
	String payKey="";
	String payId="";
	String tooken="";
	String payUrl="";
	String channelId="";
	String loginUrl="";
	String result="fail";
	/**
	 * Singleton slot filled lazily by getInstance; it is public, so any code holding the class can
	 * read or overwrite it.
	 */
	public static SDKPort instance;
	public static boolean isAgreeProtocol = false;
	private static final String TAG = "HeroULog";
	
	/**
	 * Holds the passChannel value from SDKOtherConfig in init, "false" until then; only the exact
	 * string "true" makes the login success message leave out channelId.
	 */
	private String passChannel = "false";
	/**
	 * Assigned in showCheckPermissionsTips and read later by that dialog's confirm listener to
	 * store the launched flag, so the listener depends on that assignment having happened first.
	 */
	private SharedPreferences preferences;
	private boolean isLaunched = true;
	private static final String	PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES_NAME = "name";
	private static final String	PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES_TIME = "time";
	/**
	 * Name of the shared preferences file that holds both the launched flag and the denial-count
	 * JSON.
	 */
	private static final String PREFERENCES_DDD2_CONFIG = "ddd2_config";
	private static final String PREFERENCES_DDD2_CONFIG_ISLAUNCHED = "ddd2_config_isLaunched";
	/**
	 * Key whose value is a JSON object string mapping a permission name to its denial count, which
	 * addPermissionDeniedTimes keeps in the range 1 to 2 and resetPermissionDeniedTimes sets to 0
	 * once granted.
	 */
	private static final String PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES = "ddd2_config_permission_denied_times";

	/**
	 * Callback code used for SDK event messages and for the entrance-state reply in
	 * submitExtendData; logout1 sends the same numeric value as a literal.
	 */
	private static final int MSG_LOGIN_CALLBACK = 1;

	private boolean hasPost;

	/**
	 * Request code that marks system permission requests started by requestPermission;
	 * onRequestPermissionsResult only reports back to the script layer for this code, while the
	 * other checks request with code 1.
	 */
	private static int CODE_REQUEST_PERMISSION = 10296;
	/**
	 * Shared list filled by requestPermission and by the dialog variants of the check methods;
	 * their confirm listeners read it when tapped, not when the dialog is built, so it holds
	 * whatever the most recent filler left in it.
	 */
	private List<String> mPermissionList_1 = new ArrayList<String>();
	/**
	 * Raw comma list from the last requestPermission call; once it is non-empty,
	 * checkPermission_exist reports on this list instead of the "value" in its own message.
	 */
	private String mPermissionValue_1 = "";
	private int mDeniedTimes_Camera = 0;
	private int mDeniedTimes_storage = 0;

	/**
	 * Stores the context, clears denial counts for permissions granted since they were counted,
	 * then starts the SDK. The context must be an Activity, or the casts below throw
	 * ClassCastException.
	 */
	@Override
	public void setContext(Context context)
	{
		Log.v(TAG, "this is setContext");
		super.setContext(context);
		// Runs after super.setContext because it reads preferences and permission state through
		// getContext().
		resetPermissionDeniedTimes();
		// The init listener is registered before onCreate and init so that the init outcome
		// reaches it; both outcomes are only logged, and nothing is reported to the script layer.
		HeroSdk.getInstance().setInitListener(new IInitListener(){
			@Override
			public void onSuccess()
			{
				Log.v(TAG, "this is setContext setInitListener onSuccess :");
			}
			@Override
			public void onFailed(String message)
			{
				Log.v(TAG, "this is setContext setInitListener onFailed :");
			}
		});
		// The lifecycle call comes before init, matching the order the SDK receives it in every
		// path here, including showCheckPermissionsTips which calls init again.
		HeroSdk.getInstance().onCreate((Activity) context);
		HeroSdk.getInstance().init((Activity) getContext(), "YOUR_APP_ID", "YOUR_APP_KEY");
		HeroSdk.getInstance().initBlocSdk((Activity) getContext());
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static SDKPort getInstance()
	{
		if(instance==null)
		{
			instance = new SDKPort();
		}
		return instance;
	}
	/**
	 * Reads the channel settings from params, then registers every SDK listener. A malformed
	 * params string is only logged, and listener registration still goes ahead, so channelId and
	 * passChannel keep their earlier values. Expected shape:
	 * {"SDKInitConfig":{"AppKey":"k","AppId":"a"},"SDKchannelId":"c","SDKOtherConfig":{"passChannel":"true"}}.
	 */
	@Override
	public void init(final String params)
	{
		Log.v(TAG, "this is init :"+params);
		try {
			JSONObject paraMessage = new JSONObject(params);
			// getJSONObject throws when SDKInitConfig is missing, which also skips reading
			// SDKchannelId and passChannel.
			JSONObject initConfig = paraMessage.getJSONObject("SDKInitConfig");
			String appkey = getJsonString(initConfig, "AppKey");
			String appId = getJsonString(initConfig, "AppId");
			channelId = getJsonString(paraMessage, "SDKchannelId");
			// SDKOtherConfig is optional; without it passChannel stays as it was ("false" on a
			// fresh instance).
			if(paraMessage.has("SDKOtherConfig")){
				passChannel = getJsonString(paraMessage.getJSONObject("SDKOtherConfig"), "passChannel");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Turns SDK login results into code-0 callbacks. The one loginMessage object belongs to
		// this listener and is reused for each of its callbacks. Keys added by an earlier success
		// therefore stay in later messages, and only "return" is overwritten on failure or cancel.
		HeroSdk.getInstance().setLoginListener(new ILoginListener(){
			JSONObject loginMessage = new JSONObject();
			@Override
			public void onSuccess(UserInfo userInfo)
			{
				try {
					Log.v(TAG, "this is setLoginListener onSuccess:");
					loginMessage.put("return", "success");
					HeroSdk.getInstance().getChannelId();
					// The channel id taken from the SDK is replaced by a fixed value for two
					// specific package names; every other package keeps the SDK value.
					int thirdChannelId = HeroSdk.getInstance().getThirdChannelId();
					if(getContext().getPackageName().equals("com.privelix.hero.dandandao.vivo")){
						thirdChannelId = 1010;
					}else if(getContext().getPackageName().equals("com.privelix.hero.dandandao.samsung")){
						thirdChannelId = 1011;
					}
					if(!passChannel.equals("true")){
						loginMessage.put("channelId", thirdChannelId);
					}
					// The uid prefix depends on the package: the four listed packages get
					// "herosdk-" and all others get "hero-". For example, channel 7 and SDK uid
					// "abc" give "hero-7-abc".
					if(getContext().getPackageName().equals("com.privelix.hero.dandandao.lb.lb")
							|| getContext().getPackageName().equals("com.privelix.hero.dandandao.dmw")
							|| getContext().getPackageName().equals("com.privelix.hero.dandandao.yxf")
							|| getContext().getPackageName().equals("com.privelix.hero.dandandao.hz")
					){
						loginMessage.put("uid", "herosdk-" + thirdChannelId + "-" + userInfo.getUid());
					}else{
						loginMessage.put("uid", "hero-" + thirdChannelId + "-" + userInfo.getUid());
					}
					// Concatenating with "" stores a null token as the text "null" rather than
					// omitting the key.
					loginMessage.put("accessToken", "" + userInfo.getToken());
					// The channel extras are best effort: this inner try lets a bad channel
					// message or failed reflection fail on its own, and the finally below still
					// sends the code-0 callback with whatever keys were set.
					try
					{
						// 渠道信息中的 channel 和 adId 以 oppo_channel、oppo_adId 传给 js 层
						String oppo_channel = "-1";
						String oppo_adId = "-1";
						String oppoIsStartFromOgc = "false";
						// getChannelMsg must be non-blank JSON to be parsed; otherwise
						// oppo_channel and oppo_adId keep their default "-1".
						if((HeroSdk.getInstance().getChannelMsg())!=null && !(HeroSdk.getInstance().getChannelMsg()).trim().isEmpty()){
							Log.v(TAG, "this is setLoginListener onSuccess:" + "getChannelMsg()---" + HeroSdk.getInstance().getChannelMsg());
							JSONObject jsonMsg = new JSONObject(HeroSdk.getInstance().getChannelMsg());
							// Each key is copied only when present, so a channel message with just
							// "channel" still sends oppo_adId as "-1".
							if(jsonMsg.has("channel"))oppo_channel = jsonMsg.optString("channel");
							if(jsonMsg.has("adId"))oppo_adId = jsonMsg.optString("adId");
						}
						loginMessage.put("oppo_channel", oppo_channel);
						loginMessage.put("oppo_adId", oppo_adId);

						// EgameSplash.oppoIsStartFromOgc 以 oppo_isStartFromOGC 传给 js 层
						try
						{
							// Reads the public static boolean oppoIsStartFromOgc of EgameSplash by
							// reflection, so that class need not be linked at compile time. When
							// the class or field is absent, forName or getField throws, and the
							// catch below leaves the flag "false".
							Class<?> gsplash = Class.forName("com.privelix.sdkMethod.EgameSplash");
							if(gsplash == null){
								Log.v(TAG,"class \"com.privelix.sdkMethod.EgameSplash\" not found");
							}else{
								Field oppoIsStartFromOgc_ = gsplash.getField("oppoIsStartFromOgc");
								if(oppoIsStartFromOgc_ == null){
									Log.v(TAG, "field \"com.privelix.sdkMethod.EgameSplash.oppoIsStartFromOgc\" not found");
								}else{
									Log.v(TAG, "field oppoIsStartFromOgc is a " + oppoIsStartFromOgc.getClass().getName());
									// getBoolean(null) reads a static field; it throws if the
									// field is not a static boolean, which also leaves the flag
									// "false".
									if(oppoIsStartFromOgc_.getBoolean(null)){
										Log.v(TAG, "field oppoIsStartFromOgc is true");
										oppoIsStartFromOgc = "true";
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						loginMessage.put("oppo_isStartFromOGC", oppoIsStartFromOgc);
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						((AsynPassport)m_callBackObject).callBack(0, loginMessage.toString());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Failure sends the code-0 callback with return "fail"; no reason text is passed on.
			@Override
			public void onFailed(String message)
			{
				try {
					Log.v(TAG, "this is setLoginListener onFailed:");
					loginMessage.put("return", "fail");
					((AsynPassport)m_callBackObject).callBack(0, loginMessage.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Cancel is reported exactly like a failure, so the script layer cannot tell the two
			// apart.
			@Override
			public void onCancel()
			{
				try{
					Log.v(TAG, "this is setLoginListener onCancel:");
					loginMessage.put("return", "fail");
					((AsynPassport)m_callBackObject).callBack(0, loginMessage.toString());
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});

		// A successful account switch is reported as a logout (code 1) through logout1, so the
		// script returns to its login flow; failure and cancel are only logged.
		HeroSdk.getInstance().setSwitchAccountListener(new ISwitchAccountListener(){
			@Override
			public void onSuccess(UserInfo userInfo){
				Log.v(TAG, "this is setSwitchAccountListener onSuccess:");
				logout1("");
			}
			@Override
			public void onFailed(String message){
				Log.v(TAG, "this is setSwitchAccountListener onFailed:"+message);
			}
			@Override
			public void onCancel(){
				Log.v(TAG, "this is setSwitchAccountListener onCancel:");
			}
		});
		// Both outcomes of an SDK logout send the same code-1 "success" message, so the script
		// layer always treats a logout callback as done.
		HeroSdk.getInstance().setLogoutListener(new ILogoutListener()
		{
			@Override
			public void onSuccess()
			{
				Log.v(TAG, "this is setLogoutListener onSuccess:");
				logout1("");
			}
			@Override
			public void onFailed(String message)
			{
				Log.v(TAG, "this is setLogoutListener onFailed:");
				logout1("");		
			}
		});

		//退出回调
		HeroSdk.getInstance().setExitListener(new IExitListener()
		{
			// On a confirmed exit this finishes the Activity and then ends the process with
			// System.exit(0); a failed exit is only logged and the game keeps running.
			@Override
			public void onSuccess()
			{
				Log.v(TAG, "this is ExitListener onSuccess:");
				Activity mActivity = (Activity) getContext();
				if(mActivity!=null){
					mActivity.finish();
				}
				System.exit(0);
			}
			@Override
			public void onFailed(String message)
			{
				Log.v(TAG, "this is ExitListener onFailed:");

			}
		});

		//支付回调
		HeroSdk.getInstance().setPayListener(new IPayListener()
		{
			// Payment results go out with code 11. payMessage is one object reused for each
			// payment callback and carries only "return"; cancel is sent as "fail" like a failure,
			// and orderId is not forwarded.
			JSONObject payMessage = new JSONObject();
			@Override
			public void onSuccess(String orderId, String goodsId, String extra)
			{
				try
				{
					payMessage.put("return", "success");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				((AsynPassport)getcallBackObj()).callBack(11, payMessage.toString());
			}

			@Override
			public void onFailed(String orderId, String msg)
			{
				try
				{
					payMessage.put("return", "fail");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				((AsynPassport)getcallBackObj()).callBack(11, payMessage.toString());
			}

			@Override
			public void onCancel(String orderId)
			{
				try
				{
					payMessage.put("return", "fail");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				((AsynPassport)getcallBackObj()).callBack(11, payMessage.toString());
			}
		});

		// Maps fixed SDK message strings to code-1 callbacks. Most names pass through unchanged,
		// but "pot" becomes "spreadpot". Any other message is only logged, and a null message
		// throws on equals.
		HeroSdk.getInstance().setEventListener(new IEventListener(){
			@Override
			public void onReceiveMessage(String message){

				Log.v(TAG, "onReceiveMessage:" + message);
				if( message.equals("gonglvspot")){
					((AsynPassport) getcallBackObj()).callBack(MSG_LOGIN_CALLBACK, "{\"return\":\"gonglvspot\"}");
				}else if( message.equals("clubpot")){
					((AsynPassport) getcallBackObj()).callBack(MSG_LOGIN_CALLBACK, "{\"return\":\"clubpot\"}");
				}else if( message.equals("shoppot")){
					((AsynPassport) getcallBackObj()).callBack(MSG_LOGIN_CALLBACK, "{\"return\":\"shoppot\"}");
				}else if( message.equals("pot")){
					((AsynPassport) getcallBackObj()).callBack(MSG_LOGIN_CALLBACK, "{\"return\":\"spreadpot\"}");
				}else if( message.equals("praypot")){
					((AsynPassport) getcallBackObj()).callBack(MSG_LOGIN_CALLBACK, "{\"return\":\"praypot\"}");
				}
			}

			@Override
			public void onEntranceChange(){
			}

			// This handler has no @Override; it sends {"return":"buy"} with code 1, whatever the
			// JSON it receives.
			public void onMessageRecharge(org.json.JSONObject message){
				Log.v("****showShop*****", "1212");
				((AsynPassport) getcallBackObj()).callBack(MSG_LOGIN_CALLBACK,
						"{\"return\":\"buy\"}");
				return;  
			}
		});

		// On a kick this shows the SDK's text in a toast, asks the SDK to log out, and then calls
		// notifyKickResult("1"). Any logout callback that follows is handled by the logout
		// listener above.
		HeroSdk.getInstance().setKickListener(new IKickListener()
		{
			@Override
			public void onKick(int code, String msg)
			{
				Log.v(TAG, "this is setKickListener---code:"+code+"---msg:"+msg);
				Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
				logout("");
				HeroSdk.getInstance().notifyKickResult("1");
			}
		});
	}
	/**
	 * userMessage is only logged. The accelerometer is created first, and a failure there is
	 * ignored so that login still opens; the result comes back through the login listener as code
	 * 0.
	 */
	@Override
	public void login(String userMessage)
	{
		Log.v(TAG, "this is login0:"+userMessage);
		try {
			Cocos2dxHelper.createAccelerometer();
		}catch(Exception e){
			e.printStackTrace();
		}
		HeroSdk.getInstance().login((Activity)getContext());

	}
	/**
	 * Builds the order and role from the script's JSON and starts SDK payment; the result comes
	 * back through the pay listener as code 11. A parse failure is only logged, leaving
	 * purchaseMessage null for the reads below.
	 */
	@Override
	public void startPurchase(String param){
		JSONObject purchaseMessage = null;
		try {
			purchaseMessage = new JSONObject(param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		//角色订单号

		String orderNum=getJsonString(purchaseMessage,"orderNum");
		//计费点Id
		String payCode=getJsonString(purchaseMessage,"payCode");
		//角色名称
		String name=getJsonString(purchaseMessage,"name");
		//角色id
		String id=getJsonString(purchaseMessage,"id");
		String vipLevel=getJsonString(purchaseMessage,"vipLevel");
		String level=getJsonString(purchaseMessage,"level");
		String guildName=getJsonString(purchaseMessage,"guildName");
		String serverName=getJsonString(purchaseMessage,"serverName");
		String balance=getJsonString(purchaseMessage,"balance");
		String serverId=getJsonString(purchaseMessage,"serverId");
		// orderNum is used both as the order id and as the pass-through extra parameter, so the
		// same value comes back in the SDK's extra field.
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderId(orderNum); // 设置订单号，必填
		orderInfo.setGoodsId(payCode); // 设置商品Id，必填
		orderInfo.setExtraParams(orderNum); // 设置透传参数
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(serverId);
		roleInfo.setServerName(serverName);
		roleInfo.setRoleId(id);
		roleInfo.setRoleName(name);
		roleInfo.setRoleLevel(level);
		roleInfo.setVipLevel(vipLevel);
		// balance must be a decimal integer string: "" or "12a" makes Long.valueOf throw
		// NumberFormatException, which is not caught here and stops pay from being called.
		roleInfo.setBalanceLevelOne(Long.valueOf(balance));
		roleInfo.setPartyName(guildName);
		HeroSdk.getInstance().pay((Activity)getContext(), orderInfo, roleInfo);//调用支付
	}
	/**
	 * Dispatches on message.funType. A message without funType, or with an unknown funType, does
	 * nothing. Only JSONException is caught around the dispatch, so runtime exceptions from
	 * branches without their own catch reach the caller.
	 */
	@Override
	public void others(String customMessage)
	{
		Log.v(TAG, "this is others:"+customMessage);
		try {
			JSONObject message = new JSONObject(customMessage);
			if(message.has("funType")){
				String funType = message.getString("funType");
				// Reports role data to the SDK and replies with entrance visibility (code 1).
				if(funType.equals("postGameInfo")){
					submitExtendData(message);
				}else if(funType.equals("logout")){//退到登录界面的接口
					// Goes straight to the SDK; the script learns the outcome through the logout
					// listener, which calls logout1.
					HeroSdk.getInstance().logout((Activity) getContext());
				}else if(funType.equals("enterbbs")){//进入论坛 
					Log.v(TAG, "this is others enterbbs:");
					HeroSdk.getInstance().callExtendApi((Activity)getContext(), 7);
				}else if(funType.equals("showTactic")){//显示攻略入口
					// Each entrance branch opens its page only when the SDK says the entrance is
					// visible for this context; when hidden, nothing is shown and nothing is sent
					// back.
					boolean isShow = HeroSdk.getInstance().isShowEntrance(getContext(), "tactic");
					if(isShow){
						HeroSdk.getInstance().showEntrance((Activity)getContext(), "tactic", "sdk/index.html");
					}
				}else if(funType.equals("showClub")){//显示游戏联盟
					boolean isShow = HeroSdk.getInstance().isShowEntrance(getContext(), "club");
					if(isShow){
						HeroSdk.getInstance().showEntrance((Activity)getContext(), "club", "sdk/club.html");
					}
				}else if(funType.equals("showShop")){//显示商店
					boolean isShow = HeroSdk.getInstance().isShowEntrance(getContext(), "shop");
					if(isShow){
						HeroSdk.getInstance().showEntrance((Activity)getContext(), "shop", "shop/index.html");
					}
				}else if(funType.equals("showPray")){//显示祈福入口
					boolean isShow = HeroSdk.getInstance().isShowEntrance(getContext(), "pray");
					if(isShow){
						HeroSdk.getInstance().showEntrance((Activity)getContext(), "pray", "pray/index.html");
					}
				}else if(funType.equals("showHeroShare")){//显示推广入口
					boolean isShow = HeroSdk.getInstance().isShowEntrance(getContext(), "spread");
					if(isShow){
						Log.v(TAG, "heroOthers22");
						HeroSdk.getInstance().showEntrance((Activity)getContext(), "spread", "pull/index.html");
					}
				}else if(funType.equals("checkPermission")){//检查动态权限
					// The permission branches differ in which permissions they check, whether an
					// explanation dialog comes first, and which request code they use; only
					// requestPermission's request code leads to a code-12 reply after the system
					// prompt.
					checkPermission(message);
				}else if(funType.equals("checkPermission_phone")){//检查读取手机信息权限
					checkPermission_phone(message);
				}else if(funType.equals("checkPermission_phone_1")){//检查读取手机信息权限
					checkPermission_phone_1(message);
				}else if(funType.equals("checkPermission_photo")){//检查调用摄像头+存储权限-拍照存储
					checkPermission_photo(message);
				}else if(funType.equals("checkPermission_photo_1")){//检查调用摄像头+存储权限-存储拍照+调用相机
					checkPermission_photo_1(message);
				}else if(funType.equals("checkPermission_camera")){//检查调用摄像头权限
					checkPermission_camera(message);
				}else if(funType.equals("checkPermission_camera_1")){//检查调用摄像头权限
					checkPermission_camera_1(message);
				}else if(funType.equals("checkPermission_storage")){//检查存储权限
					checkPermission_storage(message);
				}else if(funType.equals("checkPermission_storage_1")){//检查存储权限
					checkPermission_storage_1(message);
				}else if(funType.equals("checkPermission_exist")){//检查动态权限
					checkPermission_exist(message);
				}else if(funType.equals("requestPermission")){//申请动态权限
					requestPermission(message);
				}else if(funType.equals("showDialog")){//显示对话框
					showDialog(message);
				}else if(funType.equals("showDialog_Setting")){
					showDialog_Setting(message);
				}else if(funType.equals("openOPPOGameCenter")){//open oppo's game center
					// Ends the app process in every case, whether or not the launch succeeds.
					openOPPOGameCenter();
				}else if(funType.equals("showUserAgreement1")){//显示协议
					// Chooses a URL and opens it through the SDK. The given url is used as is only
					// when it is non-empty and force is a non-empty value other than "false".
					// Otherwise tag 1 to 4 picks the SDK's user, privacy, child or SDK agreement
					// URL, falling back to the given url when that is empty. For example, url "",
					// force "false", tag 2 with an empty priAgrUrl opens "".
					JSONObject protocolResult = HeroSdk.getInstance().getProtocolResult((Activity)getContext());
					Log.v(TAG,"protocolResult:"+protocolResult);
					String temp_url = getJsonString(message,"url");
					String origia_url = getJsonString(message,"url");
					// tag must parse as an integer: Integer.valueOf throws NumberFormatException
					// otherwise, and the JSONException handler does not catch it.
					int tag = Integer.valueOf(getJsonString(message,"tag"));
					String isForceUrl = getJsonString(message,"force");
					Log.e(TAG,"temp_url:"+origia_url+"  tag:"+tag+"  force:"+isForceUrl);
					if(origia_url.isEmpty() || isForceUrl.isEmpty() || isForceUrl.equals("false")){
						Log.e(TAG,"temp_url is empty, bye bye!will use sdk's url");
						if(tag==1){
							temp_url = getJsonString(protocolResult,"userAgrUrl");
						}else if(tag==2){
							temp_url = getJsonString(protocolResult,"priAgrUrl");
						}else if(tag==3){
							temp_url = getJsonString(protocolResult,"childAgrUrl");
						}else if(tag==4){
							temp_url = getJsonString(protocolResult,"sdkAgrUrl");
						}
						if(temp_url.isEmpty()){
							Log.e(TAG,"temp_url is empty, bye bye1111!");
							temp_url = origia_url;
						}
					}
					Log.e(TAG,"temp_url:"+temp_url+"  tag:"+tag);
					// An empty URL is only logged; openUrl is still called with it.
					if(temp_url.isEmpty()){
						Log.e(TAG,"temp_url is empty, bye bye!");
					}
					HeroSdk.getInstance().openUrl((Activity)getContext(),temp_url);
				}else if(funType.equals("showUserAgreement")){//显示协议
					// Same URL choice as showUserAgreement1, but the page opens in a webview
					// Activity loaded by class name. Any exception, including a non-numeric tag or
					// oreintation, is caught and logged. Only an oreintation of 7 is forwarded as
					// an extra; any other value leaves the extra unset.
					try{
						JSONObject protocolResult = HeroSdk.getInstance().getProtocolResult((Activity)getContext());
						Log.v(TAG,"protocolResult:"+protocolResult);
						String temp_url = getJsonString(message,"url");
						String origia_url = getJsonString(message,"url");
						int tag = Integer.valueOf(getJsonString(message,"tag"));
						String isForceUrl = getJsonString(message,"force");
						int oreintation_Flag=Integer.valueOf(getJsonString(message,"oreintation"));
						Log.e(TAG,"temp_url:"+origia_url+"  tag:"+tag+"  force:"+isForceUrl+"  oreintation_Flag:"+oreintation_Flag);
						if(origia_url.isEmpty() || isForceUrl.isEmpty() || isForceUrl.equals("false")){
							Log.e(TAG,"temp_url is empty, bye bye!will use sdk's url");
							if(tag==1){
								temp_url = getJsonString(protocolResult,"userAgrUrl");
							}else if(tag==2){
								temp_url = getJsonString(protocolResult,"priAgrUrl");
							}else if(tag==3){
								temp_url = getJsonString(protocolResult,"childAgrUrl");
							}else if(tag==4){
								temp_url = getJsonString(protocolResult,"sdkAgrUrl");
							}
							if(temp_url.isEmpty()){
								Log.e(TAG,"temp_url is empty, bye bye1111!");
								temp_url = origia_url;
							}
						}
						Log.e(TAG,"temp_url:"+temp_url+"  tag:"+tag);
						if(temp_url.isEmpty()){
							Log.e(TAG,"temp_url is empty, bye bye!");
						}
						try {
							// Loading the Activity by name keeps this class free of a compile-time
							// link to the webview module; when it is absent, the
							// ClassNotFoundException is logged and nothing opens.
							Intent pu = new Intent(getContext(),Class.forName("com.privelix.sdk_webview_lib.PostUrlActivity"));
							pu.putExtra("url", temp_url);
							if(oreintation_Flag==7){
								pu.putExtra("oreintation", 7);
							}
							getContext().startActivity(pu);
						} catch (ClassNotFoundException e) {
							Log.v(TAG,"com.privelix.sdk_webview_lib.PostUrlActivity not found");
							e.printStackTrace();
						}
					}catch(Exception e){e.printStackTrace();}
				}else if(funType.equals("getProtocolResult")){//获取协议信息
					try {
						// Sends the SDK's protocol result object to the script as code 12; a
						// failure is logged and no reply is sent.
						JSONObject protocolResult = HeroSdk.getInstance().getProtocolResult((Activity)getContext());
						((AsynPassport) getcallBackObj()).callBack(12, protocolResult.toString());
					}catch(Exception e){e.printStackTrace();}
				}else if(funType.equals("createAccelerometer")){
					try {
						Cocos2dxHelper.createAccelerometer();
					}catch(Exception e){e.printStackTrace();}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void enterPlatform(String enterMessage) {
	}
	/**
	 * 方法说明 oppo 启动游戏中心的方法，结束后退出应用
	 *
	 */
	private void openOPPOGameCenter() {
		Log.v(TAG,"启动oppo游戏中心");
		// Looks up GameCenterSDK.getInstance() and then launchGameCenter(Context) by reflection.
		// getMethod throws NoSuchMethodException rather than returning null, so a missing class or
		// method ends in the catch. The finally block always finishes the Activity and calls
		// System.exit(0), even when the class is missing or the launch fails.
		try{
			Class<?> gClass = Class.forName("com.nearme.game.sdk.GameCenterSDK");
			if(gClass == null){
				Log.v(TAG,"class \"com.nearme.game.sdk.GameCenterSDK\" not found");
				return;
			}else{
				Method m1 = gClass.getMethod("getInstance");
				if(m1 == null){
					Log.v(TAG,"method \"com.nearme.game.sdk.GameCenterSDK.getInstance()\" not found");
					return;
				}else{
					// invoke(null) calls the static getInstance; a null result stops the launch,
					// but the finally block still exits.
					Object o1=m1.invoke(null);
					if(o1 == null){
						Log.v(TAG,"object \"com.nearme.game.sdk.GameCenterSDK.getInstance()\" is null");
						return;
					}else{
						Method m2 = gClass.getMethod("launchGameCenter",Context.class);
						if(m2 == null){
							Log.v(TAG,"method \"com.nearme.game.sdk.GameCenterSDK.getInstance().launchGameCenter(Context ctx)\" not found");
							return;
						}else{
							m2.invoke(o1,getContext());
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			((Activity)getContext()).finish();
			System.exit(0);
		}
	}

	/**
	 * 申请权限（参数格式：{
	 * 	"funType":"requestPermission",
	 * 	"value":"android.permission.CAMERA,android.permission.READ_PHONE_STATE,android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE"
	 * }）
	 * @param message
	 */
	private void requestPermission(JSONObject message)
	{
		// Requests the listed permissions, skipping any that were denied before. If none are left,
		// it replies at once through checkPermission_exist; otherwise it shows an explanation
		// dialog whose confirm button starts the system request with CODE_REQUEST_PERMISSION. The
		// answer then arrives in onRequestPermissionsResult. Cancelling the dialog sends nothing
		// back.
		Log.v(TAG, "SDKPort requestPermission");
		// With no context nothing runs and no reply is sent to the script layer.
		if (m_context == null)
			return;

		try
		{
			// Refreshes the counts first so that a permission granted elsewhere since its last
			// denial no longer counts as denied.
			resetPermissionDeniedTimes();
			String temp_permissions = getJsonString(message, "value");
			mPermissionValue_1 = temp_permissions;
			// Java's split drops trailing empty strings: "a,b" gives 2 entries, "" gives one empty
			// entry, and "," or ",," gives none, which is the only case that reaches the
			// empty-list log.
			String[] temp_list = temp_permissions.split(",");
			if(temp_list.length<=0){
				Log.v(TAG,"requestPermission:list is empty");
			}else{
				mPermissionList_1.clear();
				for (int i = 0; i < temp_list.length; i++) {
					Log.v(TAG, "SDKPort requestPermission:"+temp_list[i]+" - "+temp_list[i].trim());
					//只检查系统权限
					int n1 = getPermissionDeniedTimes(temp_list[i].trim());
					// A permission with any stored denial is skipped. For example, "A,B" with A
					// denied once puts only B in the list, and if B is already granted the list
					// stays empty.
					if (n1 > 0) continue;//被拒绝过的不再请求
					if(ContextCompat.checkSelfPermission(m_context, temp_list[i].trim())!= PackageManager.PERMISSION_GRANTED){
						Log.v(TAG, "SDKPort requestPermission 111:"+temp_list[i]+" - "+temp_list[i].trim());
						mPermissionList_1.add(temp_list[i].trim());
					}
				}
				// The reply built here can still report "false", because checkPermission_exist
				// counts previously denied permissions as missing.
				if (mPermissionList_1.isEmpty()) {//未授予的权限为0
					JSONObject  json1 = new JSONObject();
					json1.put("funType","requestPermission1");
					json1.put("value",temp_permissions);
					json1.put("code",CODE_REQUEST_PERMISSION);
					json1.put("isShowDialog","false");
					checkPermission_exist(json1);
				} else {//请求获取权限
					android.util.Log.v("SDKLOG", "requestPermission permissionCheck3333");
					android.util.Log.v("HeroULog", "checkPermission_photo permissionCheck3333");
					AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
					int titleId = getResourceString(getContext(), "check_permissions_tips_title_2"); //权限访问
					int messageId = getResourceString(getContext(), "check_permissions_tips_content_2");
					int confirmId = getResourceString(getContext(), "check_permissions_tips_confirm"); //确定
					int cancelId = getResourceString(getContext(), "check_permissions_tips_cancle");   //取消

					DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							android.util.Log.v("SDKLOG", "showCheckPermissionsTips:onClick---");

							dialog.dismiss();
							// The list is read when the button is tapped, so a check method run in
							// between would replace what gets requested.
							ActivityCompat.requestPermissions((Activity) getContext(), mPermissionList_1.toArray(new String[mPermissionList_1.size()]), CODE_REQUEST_PERMISSION);
						}
					};
					DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};
					builder.setTitle(titleId);
					builder.setMessage(messageId);
					builder.setPositiveButton(confirmId, confirmListener);
					builder.setNegativeButton(cancelId, cancelListener);
					builder.show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens this app's system settings page. FLAG_ACTIVITY_NEW_TASK allows the start from a
	 * non-Activity context. API 9 and above use the application details action with a package:
	 * URI; older versions open the settings app's InstalledAppDetails screen with the package name
	 * as an extra.
	 */
	private void getAppDetailSettingIntent(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(Build.VERSION.SDK_INT >= 9){
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
		} else if(Build.VERSION.SDK_INT <= 8) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
		}
		getContext().startActivity(intent);
	}

	/*
	*显示带“去设置”按钮的对话框
	*funType：showDialog_Setting
	*message:要显示的文本
	* */
	private void showDialog_Setting(JSONObject message)
	{
		// Shows a dialog whose confirm button opens this app's system settings through
		// getAppDetailSettingIntent, and whose cancel button only closes it. An empty message
		// shows nothing. An empty confirm or cancel text falls back to the
		// check_permissions_tips_confirm or check_permissions_tips_cancle string resource.
		Log.v(TAG,"showDialog_Setting:\n\t"+message.toString());
		try
		{
			String	temp_msg = getJsonString(message, "message");//message内容
			String temp_type = getJsonString(message, "type");
			String temp_title = getJsonString(message, "title");
			String temp_confirm = getJsonString(message, "confirm");//确定
			String temp_cancel = getJsonString(message, "cancel");//取消
			if(temp_msg.isEmpty()){
				Log.v(TAG,"showDialog: message is empty");
				return;
			}
			AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
			int mc = getResourceString(getContext(), "check_permissions_tips_title_2");
			int nc = getResourceString(getContext(), "check_permissions_tips_confirm");

			DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//去系统设置页面
					getAppDetailSettingIntent(getContext());
				}
			};
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			// The title is taken from the message as given, so an empty title string gives a
			// dialog with an empty title.
			builder.setTitle(temp_title);
			builder.setMessage(temp_msg);
			if(temp_confirm.isEmpty()){
				builder.setPositiveButton(nc, confirmListener);
			}else{
				builder.setPositiveButton(temp_confirm, confirmListener);
			}
			if(temp_cancel.isEmpty()){
				builder.setNegativeButton(getResourceString(getContext(), "check_permissions_tips_cancle"), cancelListener);
			}else{
				builder.setNegativeButton(temp_cancel, cancelListener);
			}
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	*显示对话框
	*funType：showDialog
	*message:要显示的文本
	*type:"0"显示Toast，其它显示对话框
	* */
	private void showDialog(JSONObject message)
	{
		// type "0" shows the text as a long toast; any other type, including an empty one, shows a
		// dialog with the given title and a single button labelled from
		// check_permissions_tips_confirm that only closes it. An empty message shows nothing.
		Log.v(TAG,"showDialog:\n\t"+message.toString());
		try
		{
			String	temp_msg = getJsonString(message, "message");//message内容
			String temp_type = getJsonString(message, "type");
			String temp_title = getJsonString(message, "title");
			if(temp_msg.isEmpty()){
				Log.v(TAG,"showDialog: message is empty");
				return;
			}
			if(temp_type.equals("0")){
				Toast.makeText(getContext(), temp_msg, Toast.LENGTH_LONG).show();
				return;
			}else{//其它情况，均认为是对话框
				AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
				int mc = getResourceString(getContext(), "check_permissions_tips_title_2");
				int nc = getResourceString(getContext(), "check_permissions_tips_confirm");

				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				builder.setTitle(temp_title);
				builder.setMessage(temp_msg);
				builder.setPositiveButton(nc, confirmListener);
				builder.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//--------------------------- 分割 ---------------------------//

	/**
	 * 检查读取手机信息权限（参数格式：{"funType":"checkPermission_phone"}）
	 * @param message
	 */
	private void checkPermission_phone(JSONObject message) {
		// Checks READ_PHONE_STATE and, when it is missing, shows an explanation dialog
		// (check_permissions_tips_content_5) before the system request. It does not consult the
		// denial counts, so it can ask again after a refusal. Its request code is 1, so a refusal
		// is counted in onRequestPermissionsResult but produces no code-12 reply.
		Log.v(TAG, "SDKPort checkPermission_camera");
		if (m_context == null)
			return;

		try {
			String[] PERMISSIONS_CAMERA = {Manifest.permission.READ_PHONE_STATE};
			mPermissionList_1.clear();
			for (int i = 0; i < PERMISSIONS_CAMERA.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS_CAMERA[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList_1.add(PERMISSIONS_CAMERA[i]);
				}
			}
			if (!mPermissionList_1.isEmpty()){//有未授予的权限
				Log.v(TAG, "checkPermission_camera permissionCheck3333");
				AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
				int titleId = getResourceString(getContext(), "check_permissions_tips_title_2"); //权限访问
				int messageId = getResourceString(getContext(), "check_permissions_tips_content_5");
				int confirmId = getResourceString(getContext(), "check_permissions_tips_confirm"); //确定
				int cancelId = getResourceString(getContext(), "check_permissions_tips_cancle");   //取消

				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.util.Log.v("SDKLOG", "showCheckPermissionsTips:onClick---");
						dialog.dismiss();
						String[] list = mPermissionList_1.toArray(new String[mPermissionList_1.size()]);
						ActivityCompat.requestPermissions((Activity) getContext(), list, 1);
					}
				};
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				builder.setTitle(titleId);
				builder.setMessage(messageId);
				builder.setPositiveButton(confirmId, confirmListener);
				builder.setNegativeButton(cancelId, cancelListener);
				builder.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查读取手机信息权限（参数格式：{"funType":"checkPermission_phone_1"}）
	 * @param message
	 */
	private void checkPermission_phone_1(JSONObject message) {
		// Requests READ_PHONE_STATE directly with request code 1 and no dialog, using a local
		// list, so the shared mPermissionList_1 is left untouched.
		Log.v(TAG, "SDKPort checkPermission");
		if (m_context == null)
		{
			return;
		}
		try {
			String[] PERMISSIONS = {
					Manifest.permission.READ_PHONE_STATE,
			};

			List<String> mPermissionList = new ArrayList<>();
			mPermissionList.clear();
			for (int i = 0; i < PERMISSIONS.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(PERMISSIONS[i]);
				}
			}

			if (!mPermissionList.isEmpty()){//有未授予的权限
				android.util.Log.v("SDKLOG", "permissionCheck3333");
				String[] list = mPermissionList.toArray(new String[mPermissionList.size()]);
				ActivityCompat.requestPermissions((Activity) m_context, list, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 检查摄像头 存储权限（参数格式：{"funType":"checkPermission_photo"}）
	 * @param message
	 */
	private void checkPermission_photo(JSONObject message) {
		// Dialog variant for CAMERA plus both storage permissions, with message resource
		// check_permissions_tips_content_2. It fills the shared list and requests with code 1 on
		// confirm; denial counts are not consulted.
		Log.v(TAG, "SDKPort checkPermission_photo");
		if (m_context == null)
		{
			return;
		}

		try {
			String[] PERMISSIONS_PHOTO = {
					Manifest.permission.CAMERA,  //摄像头
					Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入存储空间
					Manifest.permission.READ_EXTERNAL_STORAGE,  //读取存储空间
			};
			mPermissionList_1.clear();
			for (int i = 0; i < PERMISSIONS_PHOTO.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS_PHOTO[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList_1.add(PERMISSIONS_PHOTO[i]);
				}
			}
			if (!mPermissionList_1.isEmpty()){//有未授予的权限
				Log.v(TAG, "checkPermission_photo permissionCheck3333");
				AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
				int titleId = getResourceString(getContext(), "check_permissions_tips_title_2");
				int messageId = getResourceString(getContext(), "check_permissions_tips_content_2");
				int confirmId = getResourceString(getContext(), "check_permissions_tips_confirm");
				int cancelId = getResourceString(getContext(), "check_permissions_tips_cancle");

				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.util.Log.v("SDKLOG", "showCheckPermissionsTips:onClick---");
						dialog.dismiss();
						String[] list = mPermissionList_1.toArray(new String[mPermissionList_1.size()]);
						ActivityCompat.requestPermissions((Activity) getContext(), list, 1);
					}
				};
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				builder.setTitle(titleId);
				builder.setMessage(messageId);
				builder.setPositiveButton(confirmId, confirmListener);
				builder.setNegativeButton(cancelId, cancelListener);
				builder.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查摄像头 存储权限（参数格式：{"funType":"checkPermission_photo_1"}）
	 * @param message
	 */
	private void checkPermission_photo_1(JSONObject message) {
		// Requests CAMERA and both storage permissions directly with code 1, with no dialog and no
		// denial-count check, using a local list.
		Log.v(TAG, "SDKPort checkPermission");
		if (m_context == null)
		{
			return;
		}

		try {
			String[] PERMISSIONS_PHOTO = {
					Manifest.permission.CAMERA,  //摄像头
					Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入存储空间
					Manifest.permission.READ_EXTERNAL_STORAGE,  //读取存储空间
			};
			List<String> mPermissionList = new ArrayList<>();
			mPermissionList.clear();
			for (int i = 0; i < PERMISSIONS_PHOTO.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS_PHOTO[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(PERMISSIONS_PHOTO[i]);
				}
			}
			if (!mPermissionList.isEmpty()){//有未授予的权限
				android.util.Log.v("SDKLOG", "permissionCheck3333");
				String[] list = mPermissionList.toArray(new String[mPermissionList.size()]);
				ActivityCompat.requestPermissions((Activity) m_context, list, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查摄像头权限（参数格式：{"funType":"checkPermission_camera"}）
	 * @param message
	 */
	private void checkPermission_camera(JSONObject message) {
		// Dialog variant for CAMERA alone, with message resource check_permissions_tips_content_3;
		// it behaves like checkPermission_photo otherwise.
		Log.v(TAG, "SDKPort checkPermission_camera");
		if (m_context == null)
		{
			return;
		}

		try {
			String[] PERMISSIONS_CAMERA = {
					Manifest.permission.CAMERA,  //摄像头
			};
			mPermissionList_1.clear();
			for (int i = 0; i < PERMISSIONS_CAMERA.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS_CAMERA[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList_1.add(PERMISSIONS_CAMERA[i]);
				}
			}
			if (!mPermissionList_1.isEmpty()){//有未授予的权限
				Log.v(TAG, "checkPermission_camera permissionCheck3333");
				AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
				int titleId = getResourceString(getContext(), "check_permissions_tips_title_2");
				int messageId = getResourceString(getContext(), "check_permissions_tips_content_3");
				int confirmId = getResourceString(getContext(), "check_permissions_tips_confirm");
				int cancelId = getResourceString(getContext(), "check_permissions_tips_cancle");

				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.util.Log.v("SDKLOG", "showCheckPermissionsTips:onClick---");
						dialog.dismiss();
						String[] list = mPermissionList_1.toArray(new String[mPermissionList_1.size()]);
						ActivityCompat.requestPermissions((Activity) getContext(), list, 1);
					}
				};
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				builder.setTitle(titleId);
				builder.setMessage(messageId);
				builder.setPositiveButton(confirmId, confirmListener);
				builder.setNegativeButton(cancelId, cancelListener);
				builder.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查摄像头权限（参数格式：{"funType":"checkPermission_camera_1"}）
	 * @param message
	 */
	private void checkPermission_camera_1(JSONObject message) {
		// Requests CAMERA directly with code 1 when it is missing; there is no dialog and no
		// denial-count check.
		Log.v(TAG, "SDKPort checkPermission");
		if (m_context == null)
		{
			return;
		}
		try {
			String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

			List<String> mPermissionList = new ArrayList<>();
			mPermissionList.clear();
			for (int i = 0; i < PERMISSIONS_CAMERA.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS_CAMERA[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(PERMISSIONS_CAMERA[i]);
				}
			}
			if (!mPermissionList.isEmpty()){//有未授予的权限
				android.util.Log.v("SDKLOG", "permissionCheck3333");
				String[] list = mPermissionList.toArray(new String[mPermissionList.size()]);
				ActivityCompat.requestPermissions((Activity) m_context, list, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 检查存储权限（参数格式：{"funType":"checkPermission_storage"}）
	 * @param message
	 */
	private void checkPermission_storage(JSONObject message) {
		// Dialog variant for the two storage permissions, with message resource
		// check_permissions_tips_content_4; it fills the shared list and requests with code 1 on
		// confirm.
		Log.v(TAG, "SDKPort checkPermission_storage");
		if (m_context == null)
		{
			return;
		}

		try {
			String[] PERMISSIONS_PHOTO = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入存储空间
					Manifest.permission.READ_EXTERNAL_STORAGE,  //读取存储空间
			};
			mPermissionList_1.clear();
			for (int i = 0; i < PERMISSIONS_PHOTO.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS_PHOTO[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList_1.add(PERMISSIONS_PHOTO[i]);
				}
			}
			if (!mPermissionList_1.isEmpty()){//有未授予的权限
				Log.v(TAG, "checkPermission_storage permissionCheck3333");
				AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
				int titleId = getResourceString(getContext(), "check_permissions_tips_title_2");
				int messageId = getResourceString(getContext(), "check_permissions_tips_content_4");
				int confirmId = getResourceString(getContext(), "check_permissions_tips_confirm");
				int cancelId = getResourceString(getContext(), "check_permissions_tips_cancle");

				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.util.Log.v("SDKLOG", "showCheckPermissionsTips:onClick---");
						dialog.dismiss();
						String[] list = mPermissionList_1.toArray(new String[mPermissionList_1.size()]);
						ActivityCompat.requestPermissions((Activity) getContext(), list, 1);
					}
				};
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				builder.setTitle(titleId);
				builder.setMessage(messageId);
				builder.setPositiveButton(confirmId, confirmListener);
				builder.setNegativeButton(cancelId, cancelListener);
				builder.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查读写权限，跳过被拒绝过的权限
	 * @param message
	 */
	private void checkPermission_storage_2(JSONObject message) {
		// Requests the storage permissions that have no stored denial and are not yet granted,
		// directly with code 1; it is the only direct-request variant that consults the denial
		// counts.
		Log.v(TAG, "SDKPort checkPermission");
		if (m_context == null)
		{
			return;
		}
		try {
			String[] PERMISSIONS_STORAGE = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
			};

			List<String> mPermissionList = new ArrayList<>();
			mPermissionList.clear();
			for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
				if(getPermissionDeniedTimes(PERMISSIONS_STORAGE[i].trim()) <= 0
						&& ContextCompat.checkSelfPermission(m_context, PERMISSIONS_STORAGE[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(PERMISSIONS_STORAGE[i]);
				}
			}
			if (!mPermissionList.isEmpty()){//有未授予的权限
				android.util.Log.v("SDKLOG", "permissionCheck3333");
				String[] list = mPermissionList.toArray(new String[mPermissionList.size()]);
				ActivityCompat.requestPermissions((Activity) m_context, list, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查读写权限（参数格式：{"funType":"checkPermission_storage_1"}）
	 * @param message
	 */
	private void checkPermission_storage_1(JSONObject message) {
		// Requests any missing storage permission directly with code 1, without a dialog and
		// without consulting denial counts.
		Log.v(TAG, "SDKPort checkPermission");
		if (m_context == null)
		{
			return;
		}
		try {
			String[] PERMISSIONS_STORAGE = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
			};

			List<String> mPermissionList = new ArrayList<>();
			mPermissionList.clear();
			for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS_STORAGE[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(PERMISSIONS_STORAGE[i]);
				}
			}
			if (!mPermissionList.isEmpty()){//有未授予的权限
				android.util.Log.v("SDKLOG", "permissionCheck3333");
				String[] list = mPermissionList.toArray(new String[mPermissionList.size()]);
				ActivityCompat.requestPermissions((Activity) m_context, list, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 已授予的权限，拒绝次数清零
	 */
	private void resetPermissionDeniedTimes()
	{
		// Rewrites the stored denial JSON so that every permission now granted has count 0, while
		// refused ones keep theirs. For example, {"android.permission.CAMERA":2} becomes
		// {"android.permission.CAMERA":0} once camera is granted. With nothing stored, nothing is
		// written, and any failure, such as unparsable JSON, is only logged.
		try
		{
			Log.v(TAG, "SDKPort resetPermissionDeniedTimes");
			SharedPreferences settings = getContext().getSharedPreferences(PREFERENCES_DDD2_CONFIG, 0);
			SharedPreferences.Editor editor = settings.edit();

			String temp1 = settings.getString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES,"");
			// The two tests are equivalent; either way an empty stored string skips the rewrite.
			if(!(temp1.isEmpty() || temp1.length() <= 0)){
				JSONObject json1 = new JSONObject(temp1);
				Log.v(TAG, "SDKPort resetPermissionDeniedTimes temp1:" + temp1);
				Iterator keys = json1.keys();
				while(keys.hasNext()){
					String name = keys.next().toString();
					int n1 = json1.optInt(name, 0);
					Log.v(TAG, "SDKPort resetPermissionDeniedTimes  vol1:" + n1);
					if (ContextCompat.checkSelfPermission(getContext(), name) == PackageManager.PERMISSION_GRANTED)
						n1 = 0;
					Log.v(TAG, "SDKPort resetPermissionDeniedTimes  vol2:" + n1);
					json1.put(name, n1);
				}
				Log.v(TAG, "SDKPort resetPermissionDeniedTimes temp2:" + json1.toString());

				editor.putString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES, json1.toString());
				// commit writes synchronously, so a getPermissionDeniedTimes call right after sees
				// the new counts.
				editor.commit();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得某个权限被拒绝的次数,只针对动态权限
	 */
	private int getPermissionDeniedTimes(String name)
	{
		// Returns the stored count for one permission: 0 for an empty name, when nothing is
		// stored, when the name is absent, or when reading or parsing throws. Otherwise it returns
		// the value written by addPermissionDeniedTimes or resetPermissionDeniedTimes.
		int n1 = 0;
		try
		{
			Log.v(TAG, "SDKPort getPermissionDeniedTimes:" + name);
			if(name.isEmpty() || name.length() <= 0){
				Log.v(TAG, "SDKPort getPermissionDeniedTimes: permission is empty");
				return 0;
			}
			SharedPreferences settings = getContext().getSharedPreferences(PREFERENCES_DDD2_CONFIG, 0);
			String temp1 = settings.getString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES,"");
			if((temp1.isEmpty() || temp1.length() <= 0)){
			}else{
				JSONObject json1 = new JSONObject(temp1);
				n1 = json1.optInt(name, 0);
			}
		}catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		Log.v(TAG, "SDKPort getPermissionDeniedTimes:" + name+ " - " + n1);
		return n1;
	}

	/**
	 * 添加某个权限被拒绝的次数
	 * 最多记2次
	 */
	private int addPermissionDeniedTimes(String name)
	{
		// Adds one denial for a permission and returns the new count, creating the JSON object
		// when none is stored. On an exception it returns the count read before the failure, and
		// nothing may have been saved.
		int n1 = 0;
		try
		{
			Log.v(TAG, "SDKPort addPermissionDeniedTimes:"+name);
			if(name.isEmpty() || name.length() <= 0){
				Log.v(TAG, "SDKPort addPermissionDeniedTimes: permission is empty");
				return 0;
			}
			SharedPreferences settings = getContext().getSharedPreferences(PREFERENCES_DDD2_CONFIG, 0);
			SharedPreferences.Editor editor = settings.edit();
			JSONObject json1;
			String temp1 = settings.getString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES,"");
			Log.v(TAG, "SDKPort addPermissionDeniedTimes temp : " + temp1);
			if(temp1.isEmpty() || temp1.length() <= 0){
				json1 = new JSONObject();
			}else{
				json1 = new JSONObject(temp1);
				n1 = json1.optInt(name, 0);
			}
			Log.v(TAG, "SDKPort addPermissionDeniedTimes times : " + n1);
			n1 ++;
			// The cap makes counts go 0 to 1, 1 to 2 and 2 to 2, so a permission never holds more
			// than two recorded denials.
			if(n1 > 2) n1 = 2;
			json1.put(name, n1);
			editor.putString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES, json1.toString());
			editor.commit();
			Log.v(TAG, "SDKPort addPermissionDeniedTimes temp : " + settings.getString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES,""));
		}catch (Exception e) {
			e.printStackTrace();
			return n1;
		}
		Log.v(TAG, "SDKPort getPermissionDeniedTimes:" + name+ " - " + n1);
		return n1;
	}

	/**
	 * 检查权限是否已授予，结果回调给js层（参数格式：{
	 *	"funType":"checkPermission_exist",
	 * 	"value":"android.permission.CAMERA,android.permission.READ_PHONE_STATE,android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE",
	 * 	"code":"123456"
	 * }）
	 * @param message
	 */
	private void checkPermission_exist(JSONObject message)
	{
		// Answers with code 12 by adding fields to the incoming message object itself, so funType,
		// value and code are echoed back along with return, result and message. The result is
		// "true" only when no listed permission is denied or missing; otherwise message holds a
		// JSON array of the missing names.
		Log.v(TAG, "SDKPort checkPermission_exist:" + message.toString());
		if (m_context == null)
			return;

		try
		{
			message.put("return", "checkPermission_exist");
			message.put("result", "false");
			// code is read and put back under the same key through getJsonString.
			message.put("code", getJsonString(message, "code"));
			String temp_permissions;
			// A stored list from requestPermission takes precedence, so after requestPermission
			// has run, every later check reports on that list regardless of its own value.
			if(mPermissionValue_1.isEmpty()){
				temp_permissions = getJsonString(message, "value");
			}else{
				temp_permissions = mPermissionValue_1;
			}
			Log.v(TAG, "SDKPort checkPermission_exist temp_permissions:" + temp_permissions);
			// This branch does not return. "" then splits into one empty entry, which is neither
			// denied nor checked, so the reply ends with result "true" and message "" rather than
			// the text set here.
			if(temp_permissions.isEmpty()||temp_permissions.length()<=0){
				Log.v(TAG,"checkPermission_exist:list is empty");
				message.put("result", "true");
				message.put("message", "The list of permissons requested is empty");
			}
			String[] temp_list = temp_permissions.split(",");
			if(temp_list.length<=0){
				Log.v(TAG,"checkPermission_exist:list is empty");
				message.put("result", "true");
				message.put("message", "The list of permissons requested is empty");
			}else{
				List<String> temp_list1 = new ArrayList<>();
				temp_list1.clear();
				for (int i = 0; i < temp_list.length; i++) {
					Log.v(TAG, "SDKPort checkPermission_exist:"+temp_list[i]+" - "+temp_list[i].trim());
					//被拒绝过或未授予的权限
					int n1 = getPermissionDeniedTimes(temp_list[i].trim());
					// A permission counts as missing if it was denied before or is not granted
					// now. For example, "A,B" with A granted and B denied once gives result
					// "false" with message ["B"].
					if(n1 > 0 || (!temp_list[i].isEmpty() && ContextCompat.checkSelfPermission(m_context, temp_list[i].trim())!= PackageManager.PERMISSION_GRANTED)){
						temp_list1.add(temp_list[i].trim());
					}
				}
				if (temp_list1.isEmpty()){//权限都已授予
					message.put("result", "true");
					message.put("message", "");
				} else {
					android.util.Log.v("SDKLOG", "checkPermission_exist permissionCheck3333");
					message.put("result", "false");
					message.put("message", new JSONArray(temp_list1).toString());
				}
			}
			((AsynPassport) m_callBackObject).callBack(12, message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查摄像头、存储权限（参数格式：{
	 * 	"funType":"checkPermission"
	 * }）
	 * @param message
	 */
	private void checkPermission(JSONObject message) {
		// Requests CAMERA and both storage permissions directly with code 1 when any is missing;
		// there is no dialog, no denial-count check and no reply to the script layer.
		Log.v(TAG, "SDKPort checkPermission");
		if (m_context == null)
			return;

		try {
			String[] PERMISSIONS1 = {
					Manifest.permission.CAMERA,  //摄像头
					Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入存储空间
					Manifest.permission.READ_EXTERNAL_STORAGE,  //读取存储空间
			};
			List<String> mPermissionList_t = new ArrayList<>();
			mPermissionList_t.clear();
			for (int i = 0; i < PERMISSIONS1.length; i++) {
				if(ContextCompat.checkSelfPermission(m_context, PERMISSIONS1[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList_t.add(PERMISSIONS1[i]);
				}
			}
			if (!mPermissionList_t.isEmpty()){//有未授予的权限
				android.util.Log.v("SDKLOG", "permissionCheck3333");
				String[] list = mPermissionList_t.toArray(new String[mPermissionList_t.size()]);
				ActivityCompat.requestPermissions((Activity) m_context, list, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the denial counts so that permissions granted since they were last refused stop
	 * counting as denied; any failure is only logged.
	 */
	public void onResume() {
		Log.v(TAG, "SDKPort onResume");
		try {
			resetPermissionDeniedTimes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For CODE_REQUEST_PERMISSION, this first sends a code-12 reply through checkPermission_exist
	 * and only then records new denials, so the reply reflects the current grant state rather than
	 * the counts from this round. Denials are recorded for any request code. The result is then
	 * passed on to the SDK.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		Log.v(TAG,"requestCode:" + requestCode+"\npermissions:" + permissions.toString()+"\ngrantResults:" + grantResults.toString());
		try {
			if( requestCode == CODE_REQUEST_PERMISSION ){
				String names = "";
				// Joins the requested names with commas; for example [CAMERA, READ_PHONE_STATE]
				// gives "android.permission.CAMERA,android.permission.READ_PHONE_STATE".
				for (int i = 0; i < permissions.length; i++) {
					names = names + permissions[i];
					if(i<permissions.length-1){
						names = names + ",";
					}
				}
				JSONObject json1 = new JSONObject();
				json1.put("funType","requestPermission2");
				json1.put("value",names);
				json1.put("code",requestCode);
				checkPermission_exist(json1);
			}
			for (int i = 0; i < permissions.length; i++) {
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
					//记录被拒绝的权限
					addPermissionDeniedTimes(permissions[i]);
				}
			}
			HeroSdk.getInstance().onRequestPermissionsResult((Activity)getContext(),requestCode,permissions,grantResults);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示隐私政策提示弹窗
	 * @param style	0首次启动显示，1、2重新启动显示
	 */ 
	public void showCheckPermissionsTips(int style) {

		// Shows the first-launch privacy dialog. Once the launched flag is stored, the dialog is
		// skipped and the SDK is initialised directly. Style 0 shows a dialog whose confirm button
		// requests storage permissions, stores the flag and initialises the SDK. Styles 1 and 2
		// show different texts with no confirm listener, so the button only closes the dialog and
		// stores nothing, and a later call shows a dialog again. Any other style is only logged.
		try {
			preferences = getContext().getSharedPreferences(PREFERENCES_DDD2_CONFIG,0);
			isLaunched = preferences.getBoolean(PREFERENCES_DDD2_CONFIG_ISLAUNCHED,false);

			if(isLaunched) {
				//不是首次启动，不再执行权限申请

				Log.v("SDKLOG", "showCheckPermissionsTips:非首次启动，不再获取权限");
				HeroSdk.getInstance().init((Activity) getContext(), "YOUR_APP_ID", "YOUR_APP_KEY");
				HeroSdk.getInstance().initBlocSdk((Activity)getContext());
            } else {
                Log.v("SDKLOG", "showCheckPermissionsTips:首次启动，获取权限");

                Log.v("SDKLOG", "showCheckPermissionsTips:"+style);

                if(style == 0 || style == 1 || style == 2) {
                    AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
                    // The dialog cannot be dismissed with the back key, so the user must press the
                    // button.
                    builder.setCancelable(false);
                    int titleId = -1;
                    int messageId = -1;
                    int confirmId = -1;
                    DialogInterface.OnClickListener confirmListener = null;
                    switch (style){
                        case 0:
                            //首次启动
                            Log.v("SDKLOG", "showCheckPermissionsTips: 首次启动");
                            titleId = getResourceString(getContext(), "check_permissions_tips_title");
                            messageId = getResourceString(getContext(), "check_permissions_tips_content");
                            confirmId = getResourceString(getContext(), "check_permissions_tips_confirm");

                            confirmListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Log.v("SDKLOG", "showCheckPermissionsTips:onClick---" + style);
                                    dialog.dismiss();
                                    // Permissions are requested before the launched flag is saved,
                                    // so an exception in either step is handled inside that call
                                    // or the listener.
                                    onRequestPermissions("onAgreeProtocol");

                                    // preferences was assigned at the start of this method and is
                                    // still in place when the button is tapped.
                                    SharedPreferences.Editor editor=preferences.edit();
                                    editor.putBoolean(PREFERENCES_DDD2_CONFIG_ISLAUNCHED, true);
                                    editor.commit();

                                    HeroSdk.getInstance().init((Activity)getContext(),"YOUR_APP_ID", "YOUR_APP_KEY");
                                    HeroSdk.getInstance().initBlocSdk((Activity)getContext());
                                }
                            };

                            break;
                        case 1:
                        case 2:
                            //重新启动
                            titleId = getResourceString(getContext(), "check_permissions_tips_title_1");
                            messageId = getResourceString(getContext(), "check_permissions_tips_content_1");
                            confirmId = getResourceString(getContext(), "check_permissions_tips_confirm");
                            break;
                        default:
                            break;

                    }
                    builder.setTitle(titleId);
                    builder.setMessage(messageId);
                    builder.setPositiveButton(confirmId, confirmListener);
                    builder.show();

                } else {
                    Log.v("SDKLOG", "打开方式不正确");
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自行管理权限
	 * @param tag onAgreeProtocol同意隐私政策，onResume，onStart
	 */
	private void onRequestPermissions(String tag) {

		// Requests the storage permissions that have no stored denial and are not granted, with
		// request code 1; tag is only logged.
		Log.v(TAG, "onRequestPermissions:"+ tag);

		try {
			String[] PERMISSIONS = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,//4写入
					Manifest.permission.READ_EXTERNAL_STORAGE,//8读取
			};
			List<String> mPermissionList = new ArrayList<>();
			mPermissionList.clear();
			// A permission with any recorded denial is skipped, so after one refusal this call
			// never asks again until resetPermissionDeniedTimes sets its count to 0.
			for (int i = 0; i < PERMISSIONS.length; i++) {
				//只检查系统权限
				int n1 = getPermissionDeniedTimes(PERMISSIONS[i].trim());//被拒绝过的不再请求
				if(n1 > 0) continue;
				if(ContextCompat.checkSelfPermission((Activity)m_context, PERMISSIONS[i])!= PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(PERMISSIONS[i]);
				}
			}
			if (mPermissionList.isEmpty()){//未授予的权限为0
				Log.v(TAG, "onRequestPermissions:permissionCheck2222");
			} else {
				//请求权限方法
				Log.v(TAG, "onRequestPermissions:permissionCheck3333");
				String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
				ActivityCompat.requestPermissions((Activity)m_context, permissions, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up a resource id by name and type in the app's own package. getIdentifier returns 0
	 * when the name is not found, and -1 comes back only if the lookup throws. The success line is
	 * logged even after a 0 result.
	 */
	public static int getResource(Context context, String pathSpecifier, String resName){
		int iRet = -1;
		try {
			iRet = context.getResources().getIdentifier(resName, pathSpecifier, context.getPackageName());
			if (iRet == 0){
				Log.e("SDKLOG", "get"+pathSpecifier+"ByReflection error" + resName);
			}
			Log.d("SDKLOG", "get"+pathSpecifier+"ByReflection success:" + iRet);
		} catch (Exception e){
			e.printStackTrace();
		}
		return iRet;
	}
	/**
	 * This and the wrappers below only fix the resource type passed to getResource.
	 */
	public static int getResourceString(Context context, String strName){
		return getResource(context,"string", strName);
	}
	public static int getResourceId(Context context, String strName){
		return getResource(context,"id", strName);
	}
	public static int getResourceAnim(Context context, String strName){
		return getResource(context,"anim", strName);
	}
	public static int getResourceDrawable(Context context, String strName){
		return getResource(context,"drawable", strName);
	}
	public static int getResourceStyle(Context context, String strName){
		return getResource(context,"style", strName);
	}
	public static int getResourceLayout(Context context, String strName){
		return getResource(context,"layout", strName);
	}
	public static int getResourceColor(Context context, String strName){
		return getResource(context,"color", strName);
	}
	/**
	 * Only logs; account switching reaches the script layer through the switch-account listener
	 * instead.
	 */
	public void changeAccount(String message) {
		Log.v(TAG, "this is changeAccount:");
	}
	@Override
	public void logout(String url)
	{
		Log.v(TAG, "this is logout0:");
		HeroSdk.getInstance().logout((Activity)getContext());
	}
	/**
	 * Sends {"return":"success"} with code 1, the message each logout path in this class uses to
	 * return the script to login.
	 */
	public void logout1(String url)
	{
		Log.v(TAG, "this is logout1:");
		JSONObject logoutMessage = new JSONObject();
		try
		{
			logoutMessage.put("return", "success");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		((AsynPassport)getcallBackObj()).callBack(1, logoutMessage.toString());
	}
	/**
	 * Returns true after handing exit to the SDK when the channel has its own exit dialog; the
	 * exit listener then ends the process. Returns false when there is no such dialog or the query
	 * throws, leaving exit to the caller.
	 */
	@Override
	public boolean doExit()
	{
		Log.v(TAG, "this is doExit:");
		try 
		{
			boolean isChannelHasExitDialog = HeroSdk.getInstance().isChannelHasExitDialog();
			if(isChannelHasExitDialog)
			{
				Log.v(TAG, "this is doExit 1:");
				HeroSdk.getInstance().exit((Activity)getContext());
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 上报角色信息给SDK，并回传各入口的显示状态
	 * @param extra
	 */
	private void submitExtendData(JSONObject extra) {
		// 关于角色信息的标识参数
		String serverName = "";
		String serverId = "";
		String guild = "";
		String vipLevel = "";
		//
		String name = "";
		String level = "";
		String balance = "";
		String roleid = "";
		String roleCT = "";
		String roleCTM = "";
		String goldNum = "";
		String gender = "";
		String rolePower = "";

		// Role keys here differ from startPurchase: roleName, roleLevel and roleId instead of
		// name, level and id.
		serverName = getJsonString(extra, "serverName");
		serverId = getJsonString(extra, "serverId");
		guild = getJsonString(extra, "guildName");
		vipLevel = getJsonString(extra, "vipLevel");
		name = getJsonString(extra, "roleName");
		level = getJsonString(extra, "roleLevel");
		balance = getJsonString(extra, "balance");
		roleid = getJsonString(extra, "roleId");
		roleCT = getJsonString(extra, "createRole");
		roleCTM = getJsonString(extra, "roleCreateTime");
		goldNum = getJsonString(extra, "goldNum");
		gender = getJsonString(extra, "gender");
		rolePower = getJsonString(extra, "rolePower");

		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setRoleId(roleid); // 角色ID，必填
		roleInfo.setRoleName(name); // 角色名称，必填
		roleInfo.setServerId(serverId); // 区服id，必填
		roleInfo.setServerName(serverName); // 区服名称，必填
		roleInfo.setRoleLevel(level); // 角色等级，必填
		roleInfo.setVipLevel(vipLevel); // VIP等级，必填
		roleInfo.setPartyName(guild); //帮派名段
		roleInfo.setRoleCreateTime(roleCTM);
		// An empty balance or goldNum becomes 0, but non-numeric text throws
		// NumberFormatException; this is not caught here or in others. balance also goes through
		// Integer.valueOf for the sum paid, so "3000000000" passes Long.valueOf but throws there,
		// since it exceeds 2147483647.
		roleInfo.setBalanceLevelOne(balance.isEmpty() ? 0 : Long.valueOf(balance));
		roleInfo.setBalanceLevelTwo(goldNum.isEmpty() ? 0 : Long.valueOf(goldNum));
		roleInfo.setSumPay(balance.isEmpty() ? 0 : Integer.valueOf(balance));



		// createRole "true" reports a new role. Otherwise extendedParam "login" reports entering
		// the game, and "finshLevel", spelled exactly so, reports a level-up. Any other value
		// reports nothing to the SDK, but the entrance state below is still sent.
		if (roleCT.equals("true")){
			HeroSdk.getInstance().createNewRole((Activity)getContext(), roleInfo);
		}else{
			String extendedParam = getJsonString(extra, "extendedParam");
			if(extendedParam.equals("login")){
				HeroSdk.getInstance().enterGame((Activity)getContext(), roleInfo); // 进入游戏，必接
			}else if(extendedParam.equals("finshLevel")){
				HeroSdk.getInstance().roleLevelUp((Activity)getContext(), roleInfo); // 升级接口，必接
			}
		}

		// Visibility is read after the role is reported, and each entrance goes out as the string
		// "true" or "false" in a code-1 reply with return "blocState"; the tactic entrance is the
		// one sent as tacticState.
		boolean blocState = HeroSdk.getInstance().isShowEntrance(getContext(), "tactic");
		boolean clubState = HeroSdk.getInstance().isShowEntrance(getContext(), "club");
		boolean shopState = HeroSdk.getInstance().isShowEntrance(getContext(), "shop");
		boolean prayState = HeroSdk.getInstance().isShowEntrance(getContext(), "pray");
		boolean spreadState = HeroSdk.getInstance().isShowEntrance(getContext(), "spread");
		String tacticState_ = "false";
		String clubState_ = "false";
		String shopState_ = "false";
		String spreadState_ = "false";
		String prayState_ = "false";
		if(blocState){
			tacticState_ = "true";
		}
		if(clubState){
			clubState_ = "true";
		}
		if(shopState){
			shopState_ = "true";
		}
		if(prayState){
			prayState_ = "true";
		}
		if(spreadState){
			spreadState_ = "true";
		}
		JSONObject getBlocState = new JSONObject();
		try {
			getBlocState.put("return", "blocState");
			getBlocState.put("tacticState", tacticState_);
			getBlocState.put("clubState", clubState_);
			getBlocState.put("shopState", shopState_);
			getBlocState.put("spreadState", spreadState_);
			getBlocState.put("prayState", prayState_);
			((AsynPassport)getcallBackObj()).callBack(MSG_LOGIN_CALLBACK, getBlocState.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
