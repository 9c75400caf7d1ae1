// Stand-in for the Flutter embedding (host of the Dart UI, not in this repository): the view Dart
// draws into. Here it is a plain, focusable, empty view.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

public class FlutterView extends View {

    public FlutterView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
