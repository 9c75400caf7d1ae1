package channel

import android.content.Intent
import app.util.ActivityStack
import cn.raldavik.cpc.R
import com.calnelor.cloudgame.NativeFlutterBridge
import com.calnelor.cloudgame.application.CloudGameApplication
import com.calnelor.cloudgame.base.BaseFlutterActivity
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.gameplay.GamePlayActivity
import com.calnelor.live.LiveActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import events.ProjectionControlEvent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus

/**
 * Calls from Dart on channel "com.raldavik.game/native"; screens start from the top activity.
 */
class NativeMethodHandler : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = ActivityStack.top()
        when (call.method) {
            // Argument: the game config as JSON with the bean's own field names; startLiveHost opens
            // the live room with this user as its host.
            "startGame", "startLiveHost" -> {
                if (activity == null) return result.error("no_activity", call.method, null)
                val config = Gson().fromJson(call.arguments as String, GamePlayConfigBean::class.java)
                val screen = if (call.method == "startGame") GamePlayActivity::class.java else LiveActivity::class.java
                activity.startActivity(Intent(activity, screen).putExtra("game_play_config", config))
                result.success(null)
            }
            // Argument: the login type, sent back with the code (NativeFlutterBridge "wechat_code").
            "wechatLogin" -> {
                NativeFlutterBridge.wechatType = call.arguments as String
                val context = CloudGameApplication.getContext()
                val api = WXAPIFactory.createWXAPI(context, null)
                api.registerApp(context.getString(R.string.wx_app_id))
                api.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo"; state = "none" })
                result.success(null)
            }
            // Argument: the permission type (PermissionHelper); the Flutter page answers true/false.
            "requestPermission" -> {
                val page = activity as? BaseFlutterActivity ?: return result.success(false)
                page.pendingResult = result
                page.requestPermission(call.arguments as Int)
            }
            // Argument: the room id; the live room opens as a visitor.
            "startLive" -> {
                if (activity == null) return result.error("no_activity", call.method, null)
                LiveActivity.start(activity, call.arguments as Int)
                result.success(null)
            }
            // Argument: {"togetherPlayMode", "screening"} as JSON (the game config's names); the game screen takes both.
            "projectionControl" -> {
                val config = Gson().fromJson(call.arguments as String, GamePlayConfigBean::class.java)
                EventBus.getDefault().post(ProjectionControlEvent(config.togetherPlayMode, config.isScreening))
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
