/*
 * Receives WeChat open SDK callbacks and passes login results on to the rest of the app. One
 * static IWXAPI is shared by the static helpers and the lifecycle methods, and whichever needs it
 * first creates it. onCreate and onNewIntent hand the incoming intent to that API, which then
 * calls onReq or onResp on this activity. A login response with a non-empty code is sent out as
 * the local broadcast "WXAuthSuccess". Other responses, except mini-program launches, may show a
 * toast, and every response finishes the activity.
 */
package top.misalor.patient.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import top.misalor.patient.R;

import unnamed.WebFragmentConfig;

public class WXEntryActivity extends BaseActivity<WebFragmentConfig> implements IWXAPIEventHandler {
    /**
     * Stays null until initWxApi runs, so each user of it checks for null and initializes it
     * first.
     */
    public static IWXAPI wxApi;

    /**
     * Builds the API from the application context and registers the app ID; calling it again
     * replaces the shared instance.
     */
    public static void initWxApi(BaseApplication app) {
        wxApi = WXAPIFactory.createWXAPI(app.getApplicationContext(), "YOUR_WX_APP_ID", false);

        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    public static boolean isWxInstalled() {
        if (wxApi == null) initWxApi(BaseApplication.getApp());
        return wxApi.isWXAppInstalled();
    }

    public static void sendWxRequest(BaseReq req) {
        // A null request is ignored, and the API is not created in that case.
        if (req != null) {
            if (wxApi == null) {
                initWxApi(BaseApplication.getApp());
            }
            wxApi.sendReq(req);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wxApi == null) initWxApi(BaseApplication.getApp());
        // handleIntent dispatches the WeChat result to onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the intent that
        // launched the activity.
        setIntent(intent);
        if (wxApi == null) initWxApi(BaseApplication.getApp());
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 这一段是微信登陆回调
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
                String code = sendAuth.code;
                // An empty or missing code sends no broadcast, and the activity still finishes.
                if (!TextUtils.isEmpty(code)) {
                    Bundle args = new Bundle();
                    args.putString("Code", code);
                    sendLocalBroadcast("WXAuthSuccess", args);
                }
            }
        } else if (resp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Zero means no message; only a denied or unsupported code maps to a string, so any
            // other error code shows nothing.
            int tip = 0;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    tip = R.string.tip_wx_errcode_deny;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    tip = R.string.tip_wx_errcode_unsupported;
                    break;
                default:
                    break;
            }
            if (tip != 0) {
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached for every response type, so the activity closes once it has handled a callback.
        finish();
    }
}
