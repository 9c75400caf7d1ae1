package com.calnelor.cloudgame.ad.windmill_ad_plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Ad plugin registered on the engine by NativeFlutterBridge (created through its no-arg
 * constructor). No native code calls into it.
 */
class WindmillAdPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
