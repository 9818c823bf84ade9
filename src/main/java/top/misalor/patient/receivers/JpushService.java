/*
 * Turns JPush broadcasts into app navigation. onReceive saves the registration id, and on a
 * notification tap it hands the extra JSON to handlePayload. handlePayload stores the payload's
 * "type" and "data" in fields and then calls navigate. navigate switches on type and opens one of
 * three screens: MainActivity (plain, or with an openPush or OpenDoctorListFragment extra), a web
 * fragment for a URL, or ArticleDataActivity for an article id. The fields are shared state, so
 * handlePayload must run before navigate, and a type with no case starts nothing.
 */
package top.misalor.patient.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalritec.core.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.main.MainActivity;

// 1	内部连接	打开网页 (data: {"url":...})
// 0	推送消息	进入首页
// 8	文章内容	进入文章 (data: {"id":...})
// 31	门诊二维码	进入门诊二维码
// 12	入组二维码	进入入组二维码
// 34	医生列表	进入医生列表

public class JpushService extends  BroadcastReceiver{

    /**
     * Set only by the article branch of navigate, and kept after navigate returns.
     */
    public Intent intent;
    /**
     * Raw "data" string from the payload, itself JSON for types 1 and 8; it keeps its earlier
     * value when the payload has no "data".
     */
    public String data;
    /**
     * Chooses the navigate branch; it reads 0 when it was never set, which opens the home screen.
     */
    public int type;

    /**
     * Calls navigate even after a parse error. Example: {"type":8} sets type to 8, then
     * getString("data") throws, so data keeps its earlier value (null on a fresh instance) and the
     * article branch starts nothing.
     */
    public final void handlePayload(Context context,String payload){
        try {
            JSONObject object=new JSONObject(payload);
            this.type=object.getInt("type");
            this.data=object.getString("data");
        }catch (JSONException e){
            e.printStackTrace();
        }
        //处理消息内容
        navigate(context);
    }

    /**
     * Reads only the type and data fields that handlePayload set.
     */
    public final void navigate(Context context){
        switch (type){
            case 0: {
                //推送消息
                Intent mainIntent=new Intent(context,MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                break;
            }
            // data must parse as a JSON object with a "url" string; any exception here is
            // swallowed and no page opens.
            case 1:
                try {
                    JSONObject object=new JSONObject(data);
                    String url=object.getString("url");
                    Log.e("地址",url);
                    Bundle args=new Bundle();
                    args.putString("BaseWebFragment.LoadUrl",url);
                    args.putBoolean("CheckLogin",true);
                    context.startActivity(BaseActivity.fragmentIntent(context,PatientSimpleWebFragment.class,args));
                }catch (Exception e){

                }
                break;
            // data must hold an integer "id", which is passed on as the "id" extra; for example,
            // data {"id":42} opens ArticleDataActivity with id 42. If parsing fails, the intent
            // field is still replaced but nothing starts.
            case 8:
                //文章数据
                intent=new Intent(context, ArticleDataActivity.class);
                try {
                    JSONObject object=new JSONObject(data);
                     int id=object.getInt("id");
                     intent.putExtra("id",id);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);
                }catch (Exception e){

                }

                break;
            //门诊二维码
            case 31: {
                // MainActivity gets openPush 1 here, and case 12 below sends 2, so only the extra
                // value tells the two QR cases apart.
                Intent mainIntent=new Intent(context,MainActivity.class);
                mainIntent.putExtra("openPush",1);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                break;
            }
            //入组二维码
            case 12: {
                Intent mainIntent=new Intent(context,MainActivity.class);
                mainIntent.putExtra("openPush",2);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                break;
            }
            //医生列表
            case 34: {
                Intent mainIntent=new Intent(context,MainActivity.class);
                // Handed to MainActivity as an extra: a broadcast sent now would be lost when
                // MainActivity does not run yet.
                mainIntent.putExtra("OpenDoctorListFragment",true);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                break;
            }

        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras carry both the registration id and the notification's EXTRA payload read
        // below.
        Bundle bundle=intent.getExtras();
        // The registration id is stored; custom messages and arrivals are ignored. Only a tap on
        // a notification leads to navigation.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())){
            //注册信息
            SP.getInstance().setRegistrationId(bundle.getString("cn.jpush.android.intent.REGISTRATION_ID"));
        }else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())){
            //收到了自定义消息
        }else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())){
            //通知栏推送
        }else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
            //点击了通知
            bundle.getString("cn.jpush.android.MESSAGE");
            // The EXTRA string is the JSON payload that handlePayload parses; with none, type 0
            // opens the home.
            String payload=bundle.getString("cn.jpush.android.EXTRA", "{}");
            Log.e("极光",payload);
            handlePayload(context,payload);
        }
    }
}
