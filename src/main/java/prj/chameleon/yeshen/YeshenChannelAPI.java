/*
 * Adapts the channel dispatcher's account, payment and lifecycle calls to the NoxSDKPlatform SDK.
 * Each SDK call takes a listener that turns the SDK's integer status into an IDispatcherCb result
 * code. Statuses that no case names produce no callback at all. The class relies on state
 * inherited from its superclass: config supplies the app credentials, mChannelId goes into the
 * login response, userInfo holds the logged-in user, and accountActionListener receives logouts
 * started from the SDK's floating button. init hands config.appID and config.appKey to the
 * platform, and every later method reaches the SDK through NoxSDKPlatform.getInstance().
 */
package prj.chameleon.yeshen;

import android.app.Activity;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;
import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public class YeshenChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    @Override
    public void init(Activity activity, boolean debug, final IDispatcherCb cb) {
        Log.d("yeshen init");

        KSAppEntity appInfo = new KSAppEntity();
        appInfo.setAppId(config.appID);
        appInfo.setAppKey(config.appKey);
        // The result arrives through the listener, so cb is called from finish() rather than
        // before init returns.
        NoxSDKPlatform.init(appInfo, activity, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> event){
                // Only 1005 reports success (0), and only the four failure statuses report 4.
                // Status 1004 and any status not listed leave cb uncalled.
                switch (event.getStatus()){
                    case 1004:
                        //正在初始化
                        Log.d("yeshen initing");
                        break;
                    case 1005:
                        //初始化成功
                        Log.d("yeshen init success");
                        cb.onFinished(0, null);
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1006:
                        //初始化失败
                        Log.d("yeshen init fail: status = " + event.getStatus());
                        cb.onFinished(4, null);
                        break;
                }
            }

        });

        // 浮标注销回调
        NoxSDKPlatform.getInstance().registerLogoutListener(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> event) {
                Log.d("yeshen logout in float");
                // This is the inherited field, not a parameter, so it holds whatever listener the
                // superclass has stored when the floating-button logout happens.
                accountActionListener.onAccountLogout();
            }
        });
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("yeshen login");
        // The superclass is given cb and the listener before the SDK login starts.
        super.login(activity, cb, accountActionListener);

        NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> event) {
                switch (event.getStatus()) {
                    case 0:
                        //登陆成功
                        Log.d("yeshen login success");
                        // userInfo is replaced with a fresh object on each successful login, so
                        // earlier values never carry over.
                        userInfo = new UserInfo();
                        userInfo.uid = event.getObject().getUid();
                        // The SDK's user object is not read for a name here; every login stores
                        // the literal "name".
                        userInfo.name = "name";
                        userInfo.sessionID = event.getObject().getAccessToken();

                        // The response is built from the stored userInfo fields plus the inherited
                        // channel id, with false and an empty string for the last two arguments.
                        JSONObject jsonObject = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID,
                                mChannelId, false, "");
                        cb.onFinished(0, jsonObject);
                        Log.d("userInfo = " + userInfo);
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1116:
                        //登陆失败
                        Log.d("yeshen login fail, status = " + event.getStatus() + " msg = " + event.getMessage());
                        cb.onFinished(4, null);
                        break;
                    // Any other status falls through silently, leaving cb uncalled.
                    default:
                }
            }
        });
    }

    @Override
    public void logout(Activity activity, final IDispatcherCb cb) {
        Log.d("yeshen logout");
        NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {

            @Override
            public void finish(NoxEvent<KSUserEntity> event) {
                switch (event.getStatus()) {
                    case 0:
                        //登出成功
                        Log.d("yeshen logout success :" + event.getObject());
                        // Success reports 22 and a listed failure reports 23; any other status
                        // gives no callback.
                        cb.onFinished(22, null);
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1202:
                        //登出失败
                        Log.d("yeshen logout fail, status = " + event.getStatus() + ", msg = " + event.getMessage());
                        cb.onFinished(23, null);
                        break;
                }
            }
        });
    }

    @Override
    public void charge(Activity context, String orderId, String roleId, String roleName, String zoneId, String zoneName, String payInfo, int productCount, int realPayMoney, boolean isMonthlyProduct, String addition, final IDispatcherCb cb) {
        // "productName" 商品名称, "productDesc" 商品描述, "productCode" 计费代码
        String productName = zoneName;
        // payInfo becomes the goods description and zoneName becomes the goods title, while the
        // product code is always empty.
        String productDesc = payInfo;
        String productCode = "";

        // orderId is passed in the roleId position as well, and productCount is fixed at 1,
        // whatever the caller's count.
        buy(context, orderId, orderId, roleName, zoneId, productName, productCode, productDesc, 1, realPayMoney, addition, cb);
    }

    @Override
    public void buy(Activity context, String orderId, String roleId, String roleName, String zoneId, String productName, String productCode, String productDesc, int productCount, int realPayMoney, String addition, final IDispatcherCb cb) {
        Log.d("yeshen buy");
        // The SDK order reads only the title, order id, description, price and notify URL from the
        // arguments.
        KSConsumeEntity entity = new KSConsumeEntity();
        //设置商品标题
        entity.setGoodsTitle(productName);
        //设置商品订单号
        entity.setGoodsOrderId(orderId);
        //商品描述
        entity.setGoodsDesc(productDesc);
        //私有信息
        entity.setPrivateInfo(orderId);
        //商品价格
        entity.setOrderCoin((long) realPayMoney);
        //设置服务器回调地址
        entity.setNotifyUrl(addition);

        NoxSDKPlatform.getInstance().noxConsume(entity, new OnConsumeListener() {
            @Override
            public void finish(NoxEvent<KSConsumeEntity> event) {
                // Status 0 reports 0 and the six listed failures report 11; any other status
                // leaves cb uncalled.
                switch (event.getStatus()) {
                    case 0:
                        //支付成功
                        cb.onFinished(0, null);
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1503:
                    case 1509:
                    case 1510:
                        //支付失败
                        Log.d("yeshen buy fail, status = " + event.getStatus() + ", msg = " + event.getMessage());
                        cb.onFinished(11, null);
                        break;
                }
            }
        });
    }

    @Override
    public void exit(Activity context, final IDispatcherCb cb) {
        Log.d("yeshen exit");
        // Exit makes no SDK call and reports EXIT_BY_GAME at once.
        cb.onFinished(EXIT_BY_GAME, null);
    }

    @Override
    public void uploadUserData(Activity context, JSONObject data) {
        // The superclass sees the data first, even when the action turns out not to be 1.
        super.uploadUserData(context, data);
        try {
            // Only action 1 is forwarded to the SDK; every other action does nothing beyond the
            // superclass call.
            int action = data.getInt("action");
            switch (action) {
                case 1:
                    // All arguments are read before the call, so a missing key throws
                    // JSONException and nothing is sent. The level is read as an int and turned
                    // into a string, so 12 becomes "12".
                    NoxSDKPlatform.getInstance().noxSendGameInfo(
                            data.getString("roleID"), // 用户游戏角色ID
                            data.getString("roleName"), // 角色名称
                            data.getInt("roleLevel") + "", // 角色等级
                            data.getString("serverID"), // 游戏服务器ID
                            data.getString("serverName"), // 服务器名称
                            "未知", // vip等级
                            "未知" // 工会信息
                    );
                    break;
            }
        } catch (JSONException e) {
            // A malformed payload is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        super.onResume(activity, cb);
        // The superclass handler runs before the SDK's matching lifecycle call, and onPause and
        // onDestroy keep the same order.
        NoxSDKPlatform.getInstance().noxResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        NoxSDKPlatform.getInstance().noxPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        NoxSDKPlatform.getInstance().noxDestroy();
    }
}
