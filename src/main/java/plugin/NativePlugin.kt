package plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The app's own plugin, registered on the engine by NativeFlutterBridge. The calls Dart makes to
 * native code go through the bridge's channel (NativeMethodHandler), so it adds nothing more.
 */
class NativePlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
