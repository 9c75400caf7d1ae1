// Stand-in for the Flutter embedding (host of the Dart UI, not in this repository): only the id
// the Flutter view gets in its host activity.
package io.flutter.embedding.android;

import android.view.View;

public class FlutterFragment {
    public static final int FLUTTER_VIEW_ID = View.generateViewId();
}
