/*
 * A singleton that relays native state and user actions to Flutter over one MethodChannel.
 * attachFlutterEngine must run first: it creates the channel, installs NativeMethodHandler for
 * calls coming from Flutter, adds two plugins, schedules a delayed device-id send, and registers
 * this object with the default EventBus. After that, main-thread EventBus subscribers and plain
 * public methods each forward to a named Flutter method, passing null, a primitive, a map or a
 * Gson JSON string. Every method reads the lateinit methodChannel, so calling any of them before
 * attachFlutterEngine throws UninitializedPropertyAccessException.
 */
package com.calnelor.cloudgame

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.calnelor.cloudgame.ad.windmill_ad_plugin.WindmillAdPlugin
import com.calnelor.cloudgame.base.BaseFlutterActivity
import channel.NativeMethodHandler
import events.CancelSwitchPayTypeEvent
import events.ChannelEvent
import events.CloudPcStatusTypeEvent
import events.ConnectTypeEvent
import events.FinishFlutterEvent
import events.HangGameEvent
import events.PlayStateChangeEvent
import events.ProjectionScreenEvent
import events.RouteEvent
import events.ShareEvent
import events.SteamLoginEvent
import events.WeChatLoginEvent
import events.WeChatPayResultEvent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import plugin.NativePlugin
import session.GameSessionManager
import app.util.ActivityStack
import app.util.DeviceIdProvider

/**
 * 原生与 Flutter 通信桥接类
 * <p>
 * 负责管理与 Flutter 之间的所有通信，包括 EventBus 事件监听和 MethodChannel 调用
 */
object NativeFlutterBridge {

    /**
     * Only read when building the WeChat login payload, where it fills the "type" field; it stays
     * an empty string unless assigned from outside this object.
     */
    var wechatType: String = ""

    /**
     * Assigned in attachFlutterEngine and replaced on every later attach, so methods always talk
     * to the most recently attached engine.
     */
    lateinit var methodChannel: MethodChannel

    fun refreshConnectAndRoom() {
        methodChannel.invokeMethod("refresh_connect_and_room", null)
    }

    fun notifyMainActivityCreated(isReLogin: Boolean) {
        methodChannel.invokeMethod("to_flutter_on_create_main_activity", isReLogin)
    }

    /**
     * JvmStatic lets Java callers invoke this directly on the class instead of through INSTANCE.
     */
    @JvmStatic
    fun sendChannelMessage() {
        val deviceId = DeviceIdProvider.getDeviceId()
        methodChannel.invokeMethod("to_flutter_channel", deviceId)
    }

    fun requestAd() {
        methodChannel.invokeMethod("to_flutter_request_ad", null);
    }

    fun requestAdLaunch() {
        methodChannel.invokeMethod("to_flutter_request_ad_launch", null);
    }

    fun removeNativeAd() {
        methodChannel.invokeMethod("to_flutter_remove_native_ad",null)
    }

    fun sendSmDeviceId(deviceId: String) {
        methodChannel.invokeMethod("to_flutter_sm_device_id",deviceId)
    }

    /**
     * 发送数美滑块验证码状态到Flutter
     * @param state 状态类型
     * @param content 可选内容，默认为空字符串
     */
    fun sendShumeiVfCodeState(state: String, content: String = "") {
        // Both values travel as one map with keys "state" and "content", so the Flutter side
        // always receives both keys, with content as an empty string when omitted.
        methodChannel.invokeMethod("to_flutter_shumei_vf_code_state", mapOf("state" to state, "content" to content))
    }

    /**
     * 通知 Flutter 设置 bannerShow
     */
    fun setBannerShow(show: Boolean) {
        methodChannel.invokeMethod("banner_show", show)
    }

    fun attachFlutterEngine(flutterEngine: FlutterEngine) {
        // 设置 MethodChannel
        methodChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.raldavik.game/native")
        // Calls initiated by Flutter on this same channel name are answered by
        // NativeMethodHandler, while the methods here only send calls in the other direction.
        methodChannel.setMethodCallHandler(NativeMethodHandler())

        // 注册 Flutter 插件
        flutterEngine.plugins.add(NativePlugin())
        // The plugin is built reflectively from its declared no-argument constructor and cast to
        // FlutterPlugin; a missing constructor throws NoSuchMethodException here, before the
        // EventBus registration below runs.
        flutterEngine.plugins.add(WindmillAdPlugin::class.java.getDeclaredConstructor().newInstance() as FlutterPlugin)

        // Posted to the main looper with a 2000 ms delay, so the device id reaches Flutter about
        // two seconds after attach rather than during engine setup.
        Handler(Looper.getMainLooper()).postDelayed({
            sendChannelMessage()
        }, 2000)

        // 注册 EventBus，监听 native 事件，收到后回调到 Flutter
        EventBus.getDefault().register(this)
    }

    // 一键预登录
    fun oneKeyPreLogin(accessToken: String) {
        methodChannel.invokeMethod("one_key_pre_login", accessToken)
    }

    // 切换到其他登录方式
    fun switchOtherLogin() {
        methodChannel.invokeMethod("switch_other_login", null)
    }

    // 返回
    fun goBack() {
        methodChannel.invokeMethod("goback", "")
    }

    // 投屏相关EventBus监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProjectionScreenEvent(event: ProjectionScreenEvent) {
        if (event.isScreening) {
            methodChannel.invokeMethod("to_flutter_to_screen", null)
        } else {
            methodChannel.invokeMethod("to_flutter_stop_screen", null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouteEvent(event: RouteEvent) {
        // TextUtils.isEmpty is true for both null and "", so a route event without a route sends
        // nothing.
        if (!TextUtils.isEmpty(event.route)) {
            openFlutterPage(event.route, event.isStartActivity)
        }
    }

    /**
     * Nothing is sent when the activity stack has no top activity. When needStart is true and the
     * top activity is not a BaseFlutterActivity, FlutterPageActivity is started first, but the
     * page call is sent immediately afterwards without waiting for that activity to appear.
     */
    fun openFlutterPage(pageName: String, needStart: Boolean) {
        // 获取当前栈顶 Activity
        val activity = ActivityStack.top()
        if (activity != null) {
            if (needStart && activity !is BaseFlutterActivity) {
                FlutterPageActivity.start(activity)
            }
            // 跳转到指定页面
            methodChannel.invokeMethod("openFlutterPage", pageName)
        }
    }

    /**
     * Same flow as openFlutterPage, except the whole map is passed to Flutter as the
     * "openFlutterPage" argument instead of a page name.
     */
    fun openFlutterPageWithMap(map: Map<Any?, Any?>, needStart: Boolean) {
        val activity = ActivityStack.top()
        if (activity != null) {
            if (needStart && activity !is BaseFlutterActivity) {
                FlutterPageActivity.start(activity)
            }
            // 跳转到指定页面
            methodChannel.invokeMethod("openFlutterPage", map)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSteamLoginEvent(event: SteamLoginEvent) {
        LogUtils.d("onSteamLoginEvent", event)
        methodChannel.invokeMethod("to_steam_login", event.code)
    }
    fun clearFloatWindow() {
        methodChannel.invokeMethod("clear_float_window",null)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloudPcStatusTypeEvent) {
        // Type 2 tells Flutter to quit and also releases the game session; type 1 only asks
        // Flutter to restart; any other value is ignored.
        when (event.type) {
            2 -> {
                methodChannel.invokeMethod("quiteCloudPc", null)
                GameSessionManager.getInstance().release()
            }

            1 -> {
                methodChannel.invokeMethod("restart", null)
            }
        }
    }

    /**
     * 通过EventBus给Flutter发送消息，方法名由事件指定
     *
     * @param event 携带通道名称的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChannelEvent) {
        // The Flutter method name is taken from the event itself and no argument is sent.
        methodChannel.invokeMethod(event.channel, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeChatPayResultEvent) {
        methodChannel.invokeMethod("weChatPayResult", event.success)
    }

    fun sendAliPayResult(payResult: Map<String, String?>) {
        methodChannel.invokeMethod("aliPayResult", payResult)
    }

    /**
     * 通知Flutter切换线路
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConnectTypeEvent) {
        val type = event.connectType
        methodChannel.invokeMethod("update_connect_type", type)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: WeChatLoginEvent) {
        // The payload is a hand-built JSON string; for code "abc" and wechatType "login" Flutter
        // receives {"code":"abc", "type":"login" }.
        methodChannel.invokeMethod(
            "wechat_code",
            "{\"code\":\"" + loginEvent.code + "\", \"type\":\"" + wechatType + "\" }"
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HangGameEvent) {
        if (event.isHanging) {
            methodChannel.invokeMethod("showHangGameWindow", null)
        } else {
            methodChannel.invokeMethod("cancelHangGame", null)
        }
    }

    /**
     * 通知Flutter取消切换支付方式
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancelSwitchPayType: CancelSwitchPayTypeEvent) {
        // An event with isCancel false is ignored.
        if (cancelSwitchPayType.isCancel) {
            methodChannel.invokeMethod("cancelSwitchPayType", null)
        }
    }

    /**
     * 通知Flutter游戏会话状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayStateChangeEvent) {
        // The whole event object is serialized by Gson, so Flutter sees its fields as a JSON
        // string.
        val json = Gson().toJson(event)
        methodChannel.invokeMethod("playStateChange", json)
    }

    /**
     * The event may be null and is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: FinishFlutterEvent?) {
        methodChannel.invokeMethod("finishFlutterActivity", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(shareEvent: ShareEvent?) {
        // Gson serializes a null event as the string "null", so Flutter still receives a call.
        methodChannel.invokeMethod("live_share", Gson().toJson(shareEvent))
    }

    fun quitCloudPc() {
        // Sends the same "quiteCloudPc" call as the type 2 status event, but does not release the
        // game session.
        methodChannel.invokeMethod("quiteCloudPc", null)
    }

    fun cancelHangGame() {
        methodChannel.invokeMethod("cancelHangGame", null)
    }

    fun closeLoadingDialog() {
        methodChannel.invokeMethod("to_close_loading_dialog", null)
    }
}
