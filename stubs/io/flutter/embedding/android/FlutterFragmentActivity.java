// Stand-in for the Flutter embedding (host of the Dart UI, not in this repository): the activity
// that shows a Flutter page. It puts a FlutterView with id FlutterFragment.FLUTTER_VIEW_ID in its
// content; there is no Dart code behind it, so the view stays empty.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterView flutterView = new FlutterView(this);
        flutterView.setId(FlutterFragment.FLUTTER_VIEW_ID);
        setContentView(flutterView);
    }

    /** The engine the page shows; null (the default) lets the real embedding create a new one. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }
}
