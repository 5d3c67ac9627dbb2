/*
 * When onSplashStop runs, this splash activity plays a bundled logo video full screen, then starts
 * the HelloLua game activity and finishes itself. On creation it also asks a game-center SDK,
 * found by reflection, whether the app was launched from that center, and keeps the answer in a
 * static flag. A first-launch dialog is shown only once the static protocol-agreement and
 * splash-stopped flags are both true. Its confirm button records in shared preferences that the
 * game has launched, so later calls skip the dialog. Denied runtime permissions are counted per
 * permission as JSON in the same preferences file, and those counts decide which storage
 * permissions are asked for again.
 */
package com.privelix.sdkMethod;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.herosdk.HeroSdk;
import com.herosdk.SdkSplashActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 引导页活动
 */

public class EgameSplash extends SdkSplashActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "HeroULog";
    /**
     * Set in onSplashStop and used only to post the delayed call that builds the video view.
     */
    private Handler handler;
    /**
     * Handler on the main looper, created in addView to build and start the player after a short
     * delay.
     */
    private Handler mHandler;
    /**
     * Logo video player; created in addView and released either when playback completes or in
     * onDestroy.
     */
    private MediaPlayer player;

    /**
     * Static, so the result of the game-center check stays readable from other classes after this
     * activity finishes; only a Boolean result from the SDK changes it.
     */
    public static boolean oppoIsStartFromOgc = false;

    /**
     * Opened in showCheckPermissionsTips and reused by the dialog's confirm listener to write the
     * launched flag.
     */
    private SharedPreferences preferences;
    private static final String PREFERENCES_DDD2_CONFIG = "ddd2_config";
    //是否首次启动
    private static final String PREFERENCES_DDD2_CONFIG_ISLAUNCHED = "ddd2_config_isLaunched";
    /**
     * Overwritten from preferences in showCheckPermissionsTips, where a missing key reads as
     * false, meaning first launch.
     */
    private boolean isLaunched = true;

    //授权结果回调
    private static int CODE_REQUEST_PERMISSION = 0x2838;
    private List<String> mPermissionList_1 = new ArrayList<>();
    private String mPermissionValue_1 = "";
    private int mDeniedTimes_Camera = 0;
    private int mDeniedTimes_storage = 0;
    /**
     * Cached agreement state; once true it stays true for the life of the process and the SDK is
     * not asked again.
     */
    public static  boolean isAgreeProtocol = false;

    /**
     * Set true only when the logo video finishes playing; until then showCheckPermissionsTips
     * returns without doing anything.
     */
    public static boolean isSplashStop = false;

    /**
     * Preference key whose value is a JSON object mapping each permission name to its denial
     * count, capped at 2 by addPermissionDeniedTimes.
     */
    private static final String PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES = "ddd2_config_permission_denied_times";
    private static final String PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES_NAME = "name";
    private static final String PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES_TIME = "time";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish only marks the activity to close; execution still continues to the channel check
        // below.
        if (!isTaskRoot()) {
            this.finish();
        }
        checkOPPOIsStartFromOgc();
    }

    /**
     * Runs only for the one package name compared below, and calls the SDK's static
     * isFromGameCenter(Context, Intent) by reflection so that class is never referenced at compile
     * time; any reflection failure is printed and leaves the flag unchanged.
     */
    private void checkOPPOIsStartFromOgc(){
        Log.v(TAG, "EgameSplash:checkOPPOIsStartFromOgc");
        String pkn = this.getApplication().getPackageName();
        if(pkn.equals("com.privelix.hero.dandandao.nearme.gamecenter")){
            Log.v(TAG, "EgameSplash:checkOPPOIsStartFromOgc === this is oppo channel");
            //调用OPPO GameCenterSDK 启动参数 API
            try {
                Class sdk = Class.forName("com.nearme.game.sdk.GameCenterSDK");
                if (sdk == null) {
                    Log.v(TAG, "class \"com.nearme.game.sdk.GameCenterSDK\" not found");
                    return;
                }
                Method isFromGameCenterMethod = sdk.getMethod("isFromGameCenter", Context.class, Intent.class);
                if (isFromGameCenterMethod == null) {
                    Log.v(TAG, "method \"com.nearme.game.sdk.GameCenterSDK.isFromGameCenter(Context ctx, Intent intent)\" not found");
                    return;
                }
                // The receiver is null because the method is static; the intent passed is the one
                // that launched this activity.
                Object startFromOgc = isFromGameCenterMethod.invoke(null, this, this.getIntent());
                // A null return makes getClass throw here; the catch below absorbs it and the flag
                // keeps its earlier value.
                Log.v(TAG, "startFromOgc is a " + startFromOgc.getClass().getName());

                // Only a Boolean result updates the flag; a result of any other type leaves it as
                // it was.
                if(startFromOgc instanceof Boolean){
                    Log.v(TAG, "startFromOgc is a Boolean");
                    if ((Boolean) startFromOgc) {
                        oppoIsStartFromOgc = true;
                        Log.v(TAG, "EgameSplash:checkOPPOIsStartFromOgc === start from oppo game center");
                    } else {
                        oppoIsStartFromOgc = false;
                        Log.v(TAG, "EgameSplash:checkOPPOIsStartFromOgc === not start from oppo game center");
                    }
                } else {
                    Log.v(TAG, "startFromOgc is not a Boolean");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the HelloLua activity by class name, starts it, then finishes the splash so it leaves
     * the back stack; if the class cannot be loaded, the exception is printed and the splash stays
     * open.
     */
    private void onEnterHelloLua(){
        try {
            Log.v(TAG, "EgameSplash onEnterHelloLua:") ;
            Intent intent = new Intent(this, Class.forName("org.cocos2dx.hellolua.HelloLua"));
            startActivity(intent);
            this.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks only for storage permissions that are neither granted nor already denied before; with
     * nothing left to ask, it enters the game at once, otherwise it requests with code 1 so the
     * result callback enters the game after the user answers.
     */
    private void onRequestPermissions_storage() {
        Log.v("SDKLOG", "SDKPort checkPermission");
        try {
            String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            List<String> permmissionRequestList = new ArrayList();
            permmissionRequestList.clear();
            for (int i = 0; i < requestPermissions.length; i++) {
                // Example: write storage was denied once before (count 1) and read storage was
                // never asked (count 0, not granted), so only read storage goes into the request
                // list.
                if ((getPermissionDeniedTimes(requestPermissions[i].trim()) <= 0) && (ContextCompat.checkSelfPermission(EgameSplash.this, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED)) {
                    permmissionRequestList.add(requestPermissions[i]);
                }
            }
            if (permmissionRequestList.isEmpty()) {//未授予的权限为empty，则表示所有权限已授权
                onEnterHelloLua();
            } else {
                //请求权限方法
                Log.v("SDKLOG", "permissionCheck3333");
                String[] permissions = permmissionRequestList.toArray(new String[permmissionRequestList.size()]);//将List转为数组
                ActivityCompat.requestPermissions(EgameSplash.this, permissions, 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON map and returns this permission's count; it gives 0 for an empty
     * name, a missing map or key, or JSON that fails to parse.
     */
    private int getPermissionDeniedTimes(String permission) {
        int times = 0;
        try {
            Log.v(TAG, "EgameSplash getPermissionDeniedTimes:" + permission);

            if(permission.isEmpty() || permission.length() <= 0){
                Log.v(TAG, "EgameSplash getPermissionDeniedTimes: permission is empty");
                return 0;
            }

            SharedPreferences preferences = this.getSharedPreferences(PREFERENCES_DDD2_CONFIG, Context.MODE_PRIVATE);
            String temp = preferences.getString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES, "");
            if(!temp.isEmpty() || temp.length() > 0){
                JSONObject obj = new JSONObject(temp);
                times = obj.optInt(permission, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
        Log.v(TAG, "EgameSplash getPermissionDeniedTimes:" + permission+ " - " + times);
        return times;
    }

    /**
     * Raises this permission's stored denial count by one, capped at 2, and returns the new value;
     * for example, a stored 1 becomes 2, and a stored 2 becomes 3 and is then cut back to 2.
     */
    private int addPermissionDeniedTimes(String permission) {
        int times = 0;
        try {
            Log.v(TAG, "EgameSplash addPermissionDeniedTimes:" + permission);

            if(permission.isEmpty() || permission.length() <= 0){
                Log.v(TAG, "EgameSplash addPermissionDeniedTimes: permission is empty");
                return 0;
            }
            SharedPreferences preferences = this.getSharedPreferences(PREFERENCES_DDD2_CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            String temp = preferences.getString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES, "");
            Log.v(TAG, "EgameSplash addPermissionDeniedTimes temp : "+temp);

            JSONObject obj;
            // With no stored map, a fresh object is used and the count starts at 0, so the first
            // denial stores 1.
            if(temp.isEmpty() || temp.length() <= 0){
                obj = new JSONObject();
            }else{
                obj = new JSONObject(temp);
                times = obj.optInt(permission, 0);
            }
            Log.v(TAG, "EgameSplash addPermissionDeniedTimes times : "+times);

            times += 1;
            if(times > 2){
                times = 2;
            }

            obj.put(permission, times);
            editor.putString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES, obj.toString());
            // commit writes synchronously, so the re-read just below already sees the updated map.
            editor.commit();

            temp = preferences.getString(PREFERENCES_DDD2_CONFIG_PERMISSION_DENIED_TIMES, "");
            Log.v(TAG, "EgameSplash addPermissionDeniedTimes temp : "+temp);

        }catch (Exception e){
            e.printStackTrace();
            // On failure it returns the count reached so far, which may already include the
            // increment.
            return times;
        }
        Log.v(TAG, "EgameSplash getPermissionDeniedTimes:" + permission+ " - " + times);
        return times;
    }

    /**
     * Requests whichever of the two storage permissions are not granted, ignoring stored denial
     * counts; when both are granted it only logs and does not enter the game.
     */
    private void onRequestPermissions(String type) {
        try {
            Log.v(TAG, "onRequestPermissions:"+type);
            String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};//请求的权限
            List<String> permmissionRequestList = new ArrayList();
            permmissionRequestList.clear();

            for (int i = 0; i < requestPermissions.length; i++) {
                int checkResult = ContextCompat.checkSelfPermission(EgameSplash.this, requestPermissions[i]);//权限检查工具方法（这里是一个一个权限传入检查）
                if (checkResult != PackageManager.PERMISSION_GRANTED) {//如果当前权限没有被授权，添加到授权请求列表
                    permmissionRequestList.add(requestPermissions[i]);
                }
            }

            if (permmissionRequestList.isEmpty()) {//未授予的权限为empty，则表示所有权限已授权
                Log.v(TAG, "onRequestPermissions:permissionCheck2222");
            } else {
                //请求权限方法
                Log.v(TAG, "onRequestPermissions:permissionCheck3333");
                String[] permissions = permmissionRequestList.toArray(new String[permmissionRequestList.size()]);//将List转为数组
                ActivityCompat.requestPermissions(EgameSplash.this, permissions, 1);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 授权提示, **/
    public void showCheckPermissionsTips(final int style) {
        // Three checks run in order: protocol agreement, video completion, then first launch.
        // Failing either of the first two returns silently, and a returning player goes straight
        // to the game.
        try {
            Log.v(TAG, "showCheckPermissionsTips:"+style);

            if (!isAgreeProtocol) {
                Log.v(TAG, "showCheckPermissionsTips:Please Agree Protocol --- 0");
                // The SDK is asked only while the cached flag is false, and its answer is cached
                // in the static field.
                isAgreeProtocol = HeroSdk.getInstance().getIsAgreeProtocol(this);
            }


            if (!isAgreeProtocol) {
                Log.v(TAG, "showCheckPermissionsTips:Please Agree Protocol --- 1");
                return;
            }
            if (!isSplashStop) {
                Log.v(TAG, "showCheckPermissionsTips:Please waiting for splash stop");
                return;
            }

            preferences = this.getSharedPreferences(PREFERENCES_DDD2_CONFIG, Context.MODE_PRIVATE);
            // A fresh install has no key, so this reads false and the dialog is shown.
            isLaunched = preferences.getBoolean(PREFERENCES_DDD2_CONFIG_ISLAUNCHED, false);
            if (isLaunched) {
                Log.v("SDKLOG", "showCheckPermissionsTips:非首次启动，不再获取权限");
                onEnterHelloLua();

                return;
            }
            Log.v("SDKLOG", "showCheckPermissionsTips:首次启动，获取权限");

            Log.v("SDKLOG", "showCheckPermissionsTips:" + style);
            // 仅支持 0、1、2 三种打开方式
            if (style != 0 && style != 1 && style != 2) {
                // 0  首次启动游戏
                Log.v("SDKLOG", "打开方式不正确");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 防止用户点击空白关闭弹出框
            builder.setCancelable(false);
            DialogInterface.OnClickListener confirmListener = null;
            // Starts at -1; getResourceString returns 0 for a name that does not exist, and -1
            // only if the lookup throws.
            int titleId = -1;
            int confirmId = -1;
            int contentId = -1;
            // Style 0 uses the base title and content strings and adds the listener that marks the
            // game as launched; styles 1 and 2 use the _1 variants with the same confirm label.
            switch (style) {
                // 首次启动游戏
                case 0: {
                    Log.v("SDKLOG", "showCheckPermissionsTips: 首次启动");
                    titleId = getResourceString(this, "check_permissions_tips_title");
                    contentId = getResourceString(this, "check_permissions_tips_content");
                    confirmId =getResourceString(this, "check_permissions_tips_confirm");

                    confirmListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("SDKLOG", "showCheckPermissionsTips:onClick---" + style);

                            // Writing the flag before leaving makes every later call take the
                            // isLaunched shortcut above.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(PREFERENCES_DDD2_CONFIG_ISLAUNCHED, true);
                            editor.commit();
                            dialog.dismiss();
                            onEnterHelloLua();
                        }
                    };
                }
                break;
                case 1:
                case 2: {
                    titleId = getResourceString(this, "check_permissions_tips_title_1");
                    contentId = getResourceString(this, "check_permissions_tips_content_1");
                    confirmId =getResourceString(this, "check_permissions_tips_confirm");
                }
                break;
            }
            builder.setTitle(titleId);
            builder.setMessage("为保证正常游戏体验，游戏内会向您申请以下权限，申请后您可以在系统设置页面进行授权的关闭。（点击确认后将进入授权页面）\n" +
                    "\n" +
                    "1、存储权限（必要）\n" +
                    "该权限仅用于游戏更新以及存储部分游戏数据\n" +
                    "\n" +
                    "2、拨打电话和管理通话（可选）\n" +
                    "仅收集用户设备信息，用于产品优化，改善体验\n" +
                    "\n" +
                    "3、相机（可选）\n" +
                    "仅用于游戏内拍摄和图片上传\n" +
                    "\n" +
                    "4、获取网络连接状态\n" +
                    "用于获取玩家当前所处的网络环境，提醒玩家是否要在非WIFI网络下下载游戏更新数据。\n\n" +
                    "注意：如拒绝授权必要权限，游戏可能无法正常运行。如已选择不再问询，请在手机设置>应用管理>找到对应游戏>权限设置里面打开授权。");
            builder.setPositiveButton(confirmId, confirmListener);
            AlertDialog restartTips = builder.create();

            restartTips.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录被拒绝权限的次数，请求码为1时进入游戏。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v(TAG, "onRequestPermissionsResult:"+ requestCode);
        try {
            // Each grantResults entry matches the permission at the same index, and every denial
            // raises that permission's stored count.
            for (int i = 0; i < permissions.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    addPermissionDeniedTimes(permissions[i]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both request helpers use code 1, so the game is entered after the system prompt whatever
        // the answer.
        if(requestCode==1){
            onEnterHelloLua();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a logo video that failed to set up or has not played to its end.
        if (player != null) player.release();
    }

    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed. Other keys go to super, which tells whether they were handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * After a 100 ms delay, the posted task quits the HandlerThread and calls addView; any
     * exception from building the view is printed.
     */
    @Override
    public void onSplashStop() {

        // 创建HandlerThread实例对象
        // 传入参数
        HandlerThread handlerThread = new HandlerThread("myHandlerThread");
        // 必须先开启子线程
        handlerThread.start();

        handler = new myHandler(handlerThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The thread's looper is never used, so the thread ends here.
                handlerThread.quit();
                try {
                    addView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Adds no behaviour of its own; handleMessage only defers to Handler.
     */
    class myHandler extends Handler {
        // 传入的Looper未被使用，Handler绑定当前线程的Looper
        public myHandler(Looper looper){
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Replaces the content with a full-screen frame holding one SurfaceView, then 100 ms later
     * plays the logo.mp4 asset on that surface. A missing asset or setup error is printed and
     * leaves the splash on screen, with the player released only in onDestroy.
     */
    private void addView() {
        //定义全屏参数
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //新建布局
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(params);

        //添加surfaceView
        final SurfaceView sv=new SurfaceView(this);

        frameLayout.addView(sv);

        setContentView(frameLayout);
        // Bound to the main looper, so the player is created and its listeners are set on the UI
        // thread.
        mHandler = new Handler(getMainLooper());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                player = new MediaPlayer();
                try {

                    AssetFileDescriptor assetFileDescriptor = getAssets().openFd("logo.mp4");
                    player.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
                    // The descriptor can be closed as soon as setDataSource has returned, because
                    // the player no longer needs it.
                    assetFileDescriptor.close();
                    player.setDisplay(sv.getHolder());
                    // Preparation runs asynchronously, and playback starts from the prepared
                    // callback below.
                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            player.start();
                            Log.v(TAG, "this is do star");
                        }
                    });

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.v(TAG, "this is do completion");
                            try{


                                player.release();
                                // Setting this flag lets showCheckPermissionsTips pass its second
                                // check.
                                isSplashStop = true;
                                onEnterHelloLua();
                            }catch(Exception e){
                                Log.v(TAG, "this is do completion ClassNotFoundException");
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * 反射取string资源文件id
     *
     * @param context
     * @param resName
     * @return
     */
    public static int getResourceString(Context context, String resName) {
        // The helpers below differ only in the resource type they pass to getResource.
        return getResource(context, "string", resName);
    }
    public static int getResourceId(Context context, String resName) {
        return getResource(context, "id", resName);
    }
    public static int getResourceAnim(Context context, String resName) {
        return getResource(context, "anim", resName);
    }
    public static int getResourceDrawable(Context context, String resName) {
        return getResource(context, "drawable", resName);
    }
    public static int getResourceStyle(Context context, String resName) {
        return getResource(context, "style", resName);
    }
    public static int getResourceLayout(Context context, String resName) {
        return getResource(context, "layout", resName);
    }
    public static int getResourceColor(Context context, String resName) {
        return getResource(context, "color", resName);
    }
    /**
     * Looks the name up by type in this package's resources; it returns 0 for a missing name (the
     * error is logged, but the success log still follows) and -1 only when the lookup throws.
     */
    public static int getResource(Context context, String type, String resName) {
        int id=-1;
        Resources res=null;
        try{
            res=context.getResources();
            id = res.getIdentifier(resName, type, context.getPackageName());
            if (id == 0){
                Log.e("SDKLOG", "get" + type + "ByReflection error" + resName);
            }
            Log.d("SDKLOG", "get" + type + "ByReflection success:" + id);
        }catch(Exception e){
            e.printStackTrace();
        }
        return(id);

    }
}
