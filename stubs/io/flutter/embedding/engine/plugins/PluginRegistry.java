// Stand-in for the Flutter embedding (host of the Dart UI, not in this repository): the engine's
// plugin list. add() attaches the plugin to the engine, as the real registry does.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public class PluginRegistry {
    private final Context applicationContext;
    private final FlutterEngine engine;

    public PluginRegistry(Context applicationContext, FlutterEngine engine) {
        this.applicationContext = applicationContext;
        this.engine = engine;
    }

    public void add(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(applicationContext,
                engine.getDartExecutor().getBinaryMessenger()));
    }
}
