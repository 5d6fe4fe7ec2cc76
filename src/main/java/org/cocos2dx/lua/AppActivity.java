/*
 * Connects a cocos2d-x Lua game to a channel SDK through ChannelInterface, and to a few Android
 * system services. Lua calls the public static methods. Each one moves onto the UI thread with
 * runOnUiThread, calls the SDK there, and sends the result back to Lua on the GL thread as a
 * string through Cocos2dxLuaJavaBridge. Every static method reaches the activity through the
 * static Instance field, which onCreate sets, so onCreate must have run first. The persistent Lua
 * handles stored by setCallBack receive login, switch, pay and logout results and are never
 * released; the per-call handles given to antiAddition and realNameRegist are released after their
 * single call. The lifecycle overrides forward each event to the SDK, and onCreate initialises the
 * SDK, sets the orientation from native code and caches the channel id and Wi-Fi address.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ijunhai.sdk.common.util.SdkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.ExtraActionListener;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

/**
 * The single activity that hosts the game view; each run of onCreate points the shared static
 * state at the newest instance, so all Lua-facing entry points then act on that instance.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Assigned in onCreate and read by every static method, so it must already be set before Lua
     * calls any of them.
     */
    private static AppActivity Instance = null;
	/**
	 * Lua function handles stored by setCallBack. Each receives a JSON string such as
	 * {"result":"success"} and is kept after use, so one handle can fire many times; all four hold
	 * 0 until setCallBack has run on the UI thread.
	 */
	private static int     loginCB = 0;
    private static int     switchCB = 0;
    private static int     chargeCB = 0;
    private static int     logoutCB = 0;
    /**
     * Channel user id saved by the most recent fully parsed login reply; realNameRegist passes it
     * to the SDK.
     */
    private static String  uid = "";

    public String TAG = "AppActivity";
	/**
	 * Dotted-quad Wi-Fi address, filled once at the end of onCreate and returned unchanged by
	 * getLocalIpAddress.
	 */
	static String hostIPAddress = "0.0.0.0";
    /**
     * Channel identifier copied from ChannelInterface during onCreate; getChannelID returns this
     * cached copy.
     */
    static String channelID = "0";
	// 反沉迷
	public static void antiAddition(final int luaCallbackFunction){
        // Runs the SDK anti-addiction check on the UI thread, then calls the one-shot Lua handle
        // on the GL thread. Code 0 passes the SDK's JSON text; any other code passes the bare word
        // fail, which is not JSON, and also shows a toast. The handle is released after that one
        // call, so Lua must pass a new function each time.
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.antiAddiction(Instance, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, final JSONObject jsonObject) {
                        Log.d(Instance.TAG,"retCode="+retCode+", json="+jsonObject);
                        if(retCode==0){
                            Instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonObject.toString());
                                    // Release comes after the call so the handle stays valid while
                                    // Lua runs; the handle must not be used again once this line
                                    // has executed.
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                                }
                            });
                        }else {
                            Instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "fail");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);

                                }
                            });
                            Toast.makeText(Instance,"retCode="+retCode+", json="+jsonObject,Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
	}

    // 支付,普通消耗类
    public static void buy(final String roleID, final String roleName, final String serverId, final String productName,
                                  final String payInfo, final int productCount, final int realPayMoney, final String productID,
                                  final String callbackUrl){
        // Starts a consumable purchase. If the player is not logged in, it returns without calling
        // the SDK or any Lua handle, so Lua gets no reply at all. Each call makes a new random
        // UUID as the order id, so a retry produces a separate order.
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ChannelInterface.isLogined()){
                    final String orderId = UUID.randomUUID().toString();
                    Log.i(Instance.TAG, productID + "");
                    Log.i(Instance.TAG, payInfo);
                    Log.i(Instance.TAG, productName);
                    Log.i(Instance.TAG, realPayMoney + "");
                    Log.i(Instance.TAG, callbackUrl);

                    // The SDK result is reduced to {"result":"success"} for code 0 or
                    // {"result":"fail"} for any other code; the SDK's own JSON is only logged, so
                    // Lua receives no order details.
                    ChannelInterface.buy(Instance, orderId, roleID, roleName, serverId, productName, productID,
                            payInfo, productCount, realPayMoney, callbackUrl, new IDispatcherCb(){
                                @Override
                                public void onFinished(int retCode, JSONObject object) {
                                    Log.d(Instance.TAG,"buy return Code: "+retCode);
                                    Log.d(Instance.TAG,"buy json: "+object);
                                    if (retCode == 0) {
                                        Log.i(Instance.TAG," buy SUCCESS");
                                        final JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("result", "success");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // chargeCB is read when this runnable runs on the GL
                                        // thread, not when the SDK answers, so a setCallBack made
                                        // in between sends the result to the new handle.
                                        Instance.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // success的回调
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chargeCB, jsonObject.toString());
                                            }
                                        });
                                    } else {
                                        Log.i(Instance.TAG,"buy FAIL");
                                        final JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("result", "fail");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Instance.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // fail的回调
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chargeCB, jsonObject.toString());
                                            }
                                        });
                                    }
                                }
                            });

                }
            }
        });
    }

    // 普通充值
    public static void charge(final String roleID, final String roleName, final String serverId, final String currencyName, final String payInfo,
                                     final int rate, final int realPayMoney, final boolean allowUserChange, final String callbackUrl) {
        // Same flow as buy, but for currency top-up with rate and allowUserChange passed to the
        // SDK; there is no action when the player is not logged in. buy and charge both answer on
        // chargeCB with the same payload, so Lua cannot tell from it which call produced the
        // result.
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ChannelInterface.isLogined()){
                    final String orderId = UUID.randomUUID().toString();
                    Log.d(Instance.TAG, "orderId: " + orderId);
                    Log.d(Instance.TAG,"roleName: "+roleName);
                    ChannelInterface.charge(Instance, orderId, roleID, roleName, serverId, currencyName, payInfo, rate, realPayMoney,
                            allowUserChange, callbackUrl, new IDispatcherCb(){
                                @Override
                                public void onFinished(int retCode, JSONObject object) {
                                    Log.d(Instance.TAG,"buy return Code: "+retCode);
                                    Log.d(Instance.TAG,"buy json: "+object);
                                    if (retCode == 0) {
                                        Log.d(Instance.TAG,"charge SUCCESS");
                                        final JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("result", "success");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Instance.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // success的回调
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chargeCB, jsonObject.toString());
                                            }
                                        });
                                    } else {
                                        Log.d(Instance.TAG,"charge FAIL");
                                        final JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("result", "fail");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Instance.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // fail的回调
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chargeCB, jsonObject.toString());
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        });
    }

	/**
	 * Hands quitting to the SDK and branches on its code. For 25 the SDK has shown its own exit
	 * UI, and the content field carries the player's choice. For 26 the game must ask, so the
	 * dialog is built here. Any other code quits at once through destroyGame. Lua is not notified
	 * on any path.
	 */
	public static void gameExit(){
		Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.exit(Instance, new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        switch (i) {
                            case 25: {
                                Log.d(Instance.TAG,"渠道有退出UI，游戏根据 content 的判断用户的选择");
                                // content defaults to 33 when the field is missing, and 33 is the
                                // only value that keeps the game running; any other value, for
                                // example 34, goes to destroyGame and ends the process.
                                int content = jsonObject.optInt("content", 33);
                                if (content == 33) {
                                    Log.i(Instance.TAG,"continue game");
                                } else {
                                    Log.i(Instance.TAG,"quit game");
                                    Instance.destroyGame();
                                }
                            } break;
                            case 26: {
                                Log.d(Instance.TAG,"渠道没有退出UI，游戏需要提供退出界面");
                                // The positive button only dismisses the dialog and play
                                // continues; the negative button dismisses it and then calls
                                // destroyGame.
                                new AlertDialog.Builder(Instance)
                                        .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                Instance.destroyGame();
                                            }
                                        })
                                        .setMessage("确定要退出游戏吗?")
                                        .create()
                                        .show();
                            } break;
                            default:{
                                Instance.destroyGame();
                            }
                        }
                    }
                });
            }
        });
	}

	/**
	 * Starts the SDK login and passes an account listener in the same call. The login callback
	 * answers loginCB once per attempt. The listener's switch and logout events are reported to
	 * logoutCB.
	 */
	public static void gameLogin()
	{
		Instance.runOnUiThread(new Runnable(){

			@Override
			public void run() {
                ChannelInterface.login(Instance, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject jsonObject) {
                        Log.d(Instance.TAG, "login finished, retCode="+retCode);
                        Log.d(Instance.TAG, "login finished, uid: "+(jsonObject != null ? jsonObject.optString("uid") : null));

                        // On success Lua receives result, uid, sid, cid, gid and uname. sid is
                        // copied from session_id, cid from channel and uname from user_name, while
                        // gid comes from SdkInfo rather than from the SDK reply.
                        if (retCode == 0) {
                            try {
                                Log.d(Instance.TAG, "login SUCCESS");
                                final JSONObject result = new JSONObject();
                                result.put("result","success");
                                // get() throws if a key is missing and the casts throw if a value
                                // is not a String. Either case lands in the catch blocks below,
                                // which report a failed login to loginCB.
                                result.put("uid",(String)jsonObject.get("uid"));
                                result.put("sid",(String)jsonObject.get("session_id"));
                                result.put("cid",(String)jsonObject.get("channel"));
                                result.put("gid", SdkInfo.getInstance().getGameId());
                                result.put("uname",(String)jsonObject.get("user_name"));
                                // uid is stored only after every field above has been read, so a
                                // reply missing any of them keeps the uid from the previous login.
                                uid = (String)jsonObject.get("uid");

                                Instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCB, result.toString());
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(Instance.TAG, "parse login response exception");
                                Instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCB, "{\"result\":\"fail\"}");
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e(Instance.TAG, " login  exception");
                                Instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCB, "{\"result\":\"fail\"}");
                                    }
                                });
                            }
                        } else {
                            // Any non-zero login code yields {"result":"fail"}; the SDK's JSON is
                            // not passed on.
                            try {
                                Log.d(Instance.TAG, "login fail");
                                final JSONObject result = new JSONObject();
                                result.put("result", "fail");
                                Instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCB, result.toString());
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(Instance.TAG, "parse login response exception");
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e(Instance.TAG, " login  exception");
                            }
                        }
                    }
                },
                        new IAccountActionListener() {
                    @Override
                    public void preAccountSwitch() {
                        Log.d(Instance.TAG, "preAccountSwitch");
                    }

                    // Sends success to logoutCB whatever retCode is, and without the new account's
                    // data, so Lua sees the same payload as a logout and receives no uid here.
                    @Override
                    public void afterAccountSwitch(int retCode, JSONObject jsonObject) {
                        Log.d(Instance.TAG, "afterAccountSwitch");
                        final JSONObject result = new JSONObject();
                        try {
                            result.put("result","success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutCB, result.toString());
                            }
                        });
                    }

                    @Override
                    public void onAccountLogout() {
                        Log.d(Instance.TAG, "onAccountLogout");
                        final JSONObject result = new JSONObject();
                        try {
                            result.put("result","success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutCB, result.toString());
                                Log.d(Instance.TAG, "onAccountLogout-----------------");
                            }
                        });
                    }

                    @Override
                    public void onGuestBind(JSONObject bindRst) {
                        Log.d(Instance.TAG, "onGuestBind");
                    }
                });
			}
		});
    }

	public static String getChannelID(){
	    return channelID;
    }

	/**
	 * Returns the address captured once in onCreate, so a change of Wi-Fi network later in the
	 * session is not reflected.
	 */
	public static String getLocalIpAddress()
    {
	    return hostIPAddress;
    }
	
	/**
	 * Hands an APK file to the system installer. The view intent is scheduled with AlarmManager
	 * 300 ms ahead and then this process is killed, so the installer opens after the game has
	 * ended. The Uri is a plain file Uri built from filepath.
	 */
	public static void installApp(String filepath){
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
		AlarmManager mgr = (AlarmManager) Instance.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent.getActivity wraps the intent with request code 0 and no flags, so the
		// system alarm can start it after this process is gone.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() +300, PendingIntent.getActivity(Instance, 0, intent, 0));   
		Process.killProcess(Process.myPid());   
	}
	
	/**
	 * Opens url in the platform browser using the same alarm-then-kill pattern as installApp, so
	 * the game process ends every time this is called.
	 */
	public static void openUrl(String url){
	    Intent intent = new Intent();       
	    intent.setAction("android.intent.action.VIEW");    
	    Uri content_url = Uri.parse(url);   
	    intent.setData(content_url);
	    // setClassName pins the intent to this exact browser component instead of letting the
	    // system choose a handler for the VIEW action.
	    intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");   
	     AlarmManager mgr = (AlarmManager) Instance.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() +300, PendingIntent.getActivity(Instance, 0, intent, 0));   
		Process.killProcess(Process.myPid());   
	}
	
	/**
	 * Restarts the game: an intent for this activity's own class is scheduled 300 ms ahead and
	 * then the process is killed, so the system alarm launches the app again in a fresh process.
	 */
	public static void restartApp(){
		AlarmManager mgr = (AlarmManager) Instance.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() +300,PendingIntent.getActivity(Instance, 0, new Intent(Instance, Instance.getClass()), 0));   
		Process.killProcess(Process.myPid());   
	}

	/**
	 * Asks the SDK to log out and maps its code to logoutCB. Codes 22 and 24 send success and 23
	 * sends fail. Any other code sends nothing, so Lua gets no answer for those.
	 */
	public static void logout()// 调用渠道的注销接口
    {
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(Instance.TAG, "call logout");
                ChannelInterface.logout(Instance, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject jsonObject) {
                        switch (retCode){
                            case 22:{ // 渠道注销成功
                                Log.d(Instance.TAG,"channel logout success");
                                final JSONObject result = new JSONObject();
                                try {
                                    result.put("result","success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutCB, result.toString());
                                    }
                                });
                            } break;

                            case 23:{ // 渠道注销失败
                                Log.d(Instance.TAG,"channel logout fail");
                                final JSONObject result = new JSONObject();
                                try {
                                    result.put("result","fail");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutCB, result.toString());
                                    }
                                });
                            }
                            break;

                            case 24:// 渠道不支持注销接口，按注销成功处理
                            {
                                Log.d(Instance.TAG,"channel not support logout api");
                                final JSONObject result = new JSONObject();
                                try {
                                    result.put("result","success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutCB, result.toString());
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    // 打开渠道的用户中心
    public static void openUserCenter(){
        // Opens the SDK user centre; the outcome is only logged and no Lua handle is called.
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.openUserCenter(Instance, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject jsonObject) {
                        if(retCode == 0)
                        {
                            Log.i(Instance.TAG,"open user center success");
                        }
                        else
                        {
                            Log.w(Instance.TAG,"open user center fail");
                        }
                    }
                });
            }
        });
	}

	// 上传角色信息
	public static void uploadUserInfo(final int action, final String serverID, final String serverName,
								final String roleID, final String roleName, final int roleLevel,
								final int vipLevel, final int balance, final String partyName,
								final int roleCreateTime, final int updateTime){
		// Packs role data into a string-keyed map, with the int arguments boxed as Integer, and
		// passes it to uploadUserData on the UI thread; nothing reports back to Lua.
		Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(Instance.TAG,"uploadUserInfo");
                Log.d(Instance.TAG,"create_time"+roleCreateTime);
                Log.d(Instance.TAG,"cur_time"+updateTime);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("action", action);        // 上传类型
                map.put("serverID", serverID);            // 区的ID
                map.put("serverName", serverName); // 区名
                map.put("roleID", roleID);      // 角色id
                map.put("roleName", roleName);        // 角色名
                map.put("roleLevel", roleLevel);            // 等级
                map.put("vipLevel", vipLevel);              // VIP等级
                map.put("balance", balance);            // 余额
                map.put("partyName", partyName);  // 公会
                map.put("role_create_time", roleCreateTime);  // 创建时间,time_t
                // The two time keys are snake_case while the rest are camelCase; renaming any key
                // changes what the SDK receives.
                map.put("role_update_time", updateTime);
                Log.d(Instance.TAG,""+action);
                Log.d(Instance.TAG,serverID);
                Log.d(Instance.TAG,serverName);
                Log.d(Instance.TAG,roleID);
                Log.d(Instance.TAG,roleName);
                Log.d(Instance.TAG,""+vipLevel);
                Log.d(Instance.TAG,""+balance);
                Log.d(Instance.TAG,""+partyName);
                Log.d(Instance.TAG,""+roleCreateTime);
                Log.d(Instance.TAG,""+updateTime);

                ChannelInterface.uploadUserData(Instance, map);
            }
        });
	}

	// 注册实名 （参数为 注册实名成功后的回调）
	public static void realNameRegist(final int luaCallbackFunction){
        // Same pattern as antiAddition: a one-shot handle receives the SDK JSON text on code 0, or
        // the bare word fail plus a toast otherwise, and is released after that one call. It sends
        // the uid saved by the last parsed login, so it belongs after gameLogin.
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.realNameRegister(Instance, uid, new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, final JSONObject jsonObject) {
                        Log.d(Instance.TAG,"retCode="+i+", json="+jsonObject);
                        if (i == 0){
                            Instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonObject.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                                }
                            });
                        }else{
                            Instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "fail");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                                }
                            });
                            Toast.makeText(Instance,"retCode="+i+", json="+jsonObject,Toast.LENGTH_LONG ).show();
                        }
                    }
                });
            }
        });
	}

	/**
	 * Empty entry point; roleId is ignored and calling it has no effect.
	 */
	public static void onChargeSuccess(String roleId)
    {
    }

	/**
	 * If the SDK cannot switch accounts, this falls back to logout(), so the answer then arrives
	 * on logoutCB rather than switchCB. Otherwise code 0 sends success to switchCB and any other
	 * code sends fail.
	 */
	public static void switchAccount() // 调用渠道的切换账号接口
    {
       Instance.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               if(!ChannelInterface.isSupportSwitchAccount()){
                   AppActivity.logout();
               }else {
                   ChannelInterface.switchAccount(Instance, new IDispatcherCb() {
                       @Override
                       public void onFinished(int i, final JSONObject jsonObject) {
                           Log.d(Instance.TAG,"code="+i+", json="+jsonObject);
                           if (i == 0){ // 成功
                               Log.d(Instance.TAG,"switch account ok");
                               final JSONObject result = new JSONObject();
                               try {
                                   result.put("result", "success");
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                               Instance.runOnGLThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       // success 的回调
                                       Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchCB, result.toString());
                                   }
                               });

                           } else {
                               Log.d(Instance.TAG,"switch account fail");
                               final JSONObject result = new JSONObject();
                               try {
                                   result.put("result","fail");
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                               Instance.runOnGLThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       // fail 的回调
                                       Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchCB, result.toString());
                                   }
                               });
                           }
                       }
                   });
               }
           }
       });
    }

    /**
     * Same as gameLogin, including passing the SDK a new account listener along with the login
     * request.
     */
    public static void reLogin()
    {
        gameLogin();
    }

    /**
     * Stores the four persistent handles on the UI thread, the same thread the SDK requests are
     * issued from, so a setCallBack made before gameLogin, buy or charge takes effect before those
     * requests run. Calling it again replaces the handles without releasing the previous ones.
     */
    public static void setCallBack(final int login, final int switchAccount, final int charge, final int logout){
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginCB = login;
                switchCB = switchAccount;
                chargeCB = charge;
                logoutCB = logout;
            }
        });
    }

    /**
     * Provided by the game's native library; onCreate uses them to pick the orientation and to
     * decide whether to run the debug network check.
     */
    private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();

    /**
     * Passes a login response string from Lua to the SDK unchanged, on the UI thread.
     */
    public static void onLoginRsp(final String response){
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(Instance.TAG,"onLoginRsp"+response);
                ChannelInterface.onLoginRsp(response);
            }
        });
    }

    /**
     * The back key goes to gameExit and is consumed; every other key returns false without
     * reaching the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && Instance!=null) {
            AppActivity.gameExit();
            return true;
        }
        return false;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requested sizes in bits are red 5, green 6, blue 5, alpha 0, depth 16 and stencil 8,
        // giving an RGB565 surface with no alpha channel.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * The SDK is told before super.onDestroy, the same teardown order used in onPause and onStop,
     * so it hears of the event while the activity is still intact.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        ChannelInterface.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Every result is forwarded to the SDK whatever its requestCode, after the base activity has
     * seen it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Start-side events call super first and the SDK second, the reverse of the stop-side events.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onStop() {
        ChannelInterface.onStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onPause() {
        ChannelInterface.onPause(this);
        super.onPause();
    }

    /**
     * The SDK's resume callback has an empty body, so its result is discarded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject json) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    /**
     * Order matters here: Instance is assigned before ChannelInterface.init because the init
     * callback calls Instance.initialization() or Instance.destroyGame(), and any static call made
     * from Lua afterwards also needs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelInterface.onCreate(this);
        Instance = this;

        // set the always on flag
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // set orientation
        if ( true == nativeIsLandScape() ) {
            // set landscape mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // set portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // initialization(), inherited from the base activity, runs only when init reports 0; any
        // other code shows a toast and ends the process, so the game never starts without a
        // successful SDK init.
        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                Log.d(TAG, "init retCode:" + retCode);
                Log.d(TAG, "init json: " + jsonObject);
                if (retCode == 0) {
                    Instance.initialization();
                } else {
                    Toast.makeText(Cocos2dxActivity.getContext(), "游戏初始化失败", Toast.LENGTH_LONG).show();
                    Instance.destroyGame();
                }
            }
        });

        // The shop hook only logs, so an open-shop request from the SDK does nothing in the game.
        ChannelInterface.setExtraActionListener(new ExtraActionListener() {
            @Override
            public void onOpenShop(Activity activity) {
                Log.d(TAG, "test call openShop");
            }
        });
        // Read once, right after init is requested, and cached for getChannelID.
        channelID = ChannelInterface.getChannelID();
        Log.d(TAG,"channelID:"+channelID);

        // Runs only in debug builds. If neither Wi-Fi nor Ethernet is active, a dialog appears. OK
        // opens Wi-Fi settings and ends the game, while Cancel or a back press closes the dialog
        // and play continues.
        if( nativeIsDebug() ) {
            // set the always on flag
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (!isNetworkConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Instance);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is requested before finish and System.exit, so it is
                        // already on its way when the process ends.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }
        }

		// Computed last and only here, so the cached value reflects the Wi-Fi connection at
		// launch.
		hostIPAddress = getHostIpAddress();
    }

    /**
     * Only Wi-Fi and, where the platform defines it, Ethernet count as connected. An active
     * mobile-data network returns false, as do a null ConnectivityManager and no active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

            // Then we need to scan all types
            List<Integer> types = new ArrayList<>();

            types.add(ConnectivityManager.TYPE_WIFI);

            // Check for Fast Ethernet, which is available on some devices
            try {
                // TYPE_ETHERNET is looked up by reflection so this runs where the constant is
                // absent, in which case only Wi-Fi counts; getInt(null) reads it as a static
                // field.
                Field declaredField = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                types.add(declaredField.getInt(null));
            } catch (final NoSuchFieldException noSuchFieldException) {
                // Nothing to do in this case
            } catch (final IllegalAccessException illegalAccessException) {
                throw new RuntimeException(illegalAccessException);
            }

            if (activeNetwork != null && types.contains(activeNetwork.getType())) {
                return true;
            }
        }

        return false;
    }

	public String getHostIpAddress() {
	  WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
	  WifiInfo wifiInfo = wifiMgr.getConnectionInfo();	
	  int ip = wifiInfo.getIpAddress();
	  // the address is stored little-endian, lowest byte first
	  return (ip & 0xff) + "." + (ip >>> 8 & 0xff) + "." + (ip >>> 16 & 0xff) + "." + (ip >>> 24 & 0xff);
	}

    /**
     * Tells the SDK the game is ending, finishes the activity and then exits with System.exit(0),
     * so nothing after this call runs. gameExit and a failed SDK init both end the game through
     * here.
     */
    public void destroyGame(){
        ChannelInterface.onDestroy(this);
        finish();
        System.exit(0);
    }

}
