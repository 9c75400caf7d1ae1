/*
 * Builds the gamepad configuration palette and turns each button tap into a new layout bean for
 * the on-screen controller. createView inflates one of two layouts and registers this object as
 * the click listener. onClick maps the tapped view's id to one of four builders. Each builder
 * fills in a key, rocker, direction pad or half-screen rocker bean with fixed sizes and positions
 * and hands it to the InputConfigListener. Nothing is kept between taps, so every tap yields a
 * fresh bean.
 */
package app.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.HandleModel;

import java.util.Collections;

public class HandleConfigController implements View.OnClickListener {

    public final Context context;
    public final InputConfigListener callback;

    /**
     * callback may be null; every builder checks it before handing over its bean.
     */
    public HandleConfigController(Context context, InputConfigListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Layout type 1 inflates the layout holding the L/R stick, arrow and half-screen rocker
     * buttons; any other value inflates the compose layout, where those four are never given a
     * listener. The twelve shared ids must exist in both layouts, or findViewById returns null and
     * setting the listener throws.
     */
    public View createView(ViewGroup parent, int layoutType) {
        View rootView;
        if (layoutType == 1) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_handle_normal_view, parent, false);
            rootView.findViewById(R.id.id_l).setOnClickListener(this);
            rootView.findViewById(R.id.id_r).setOnClickListener(this);
            rootView.findViewById(R.id.id_arrow).setOnClickListener(this);
            rootView.findViewById(R.id.iv_half_screen_rocker).setOnClickListener(this);
        }else {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_handle_compose_view, parent, false);
        }

        rootView.findViewById(R.id.id_lt).setOnClickListener(this);
        rootView.findViewById(R.id.id_lb).setOnClickListener(this);
        rootView.findViewById(R.id.id_rb).setOnClickListener(this);
        rootView.findViewById(R.id.id_rt).setOnClickListener(this);
        rootView.findViewById(R.id.id_ls).setOnClickListener(this);
        rootView.findViewById(R.id.id_rs).setOnClickListener(this);
        rootView.findViewById(R.id.id_pause).setOnClickListener(this);
        rootView.findViewById(R.id.id_start).setOnClickListener(this);
        rootView.findViewById(R.id.id_x).setOnClickListener(this);
        rootView.findViewById(R.id.id_y).setOnClickListener(this);
        rootView.findViewById(R.id.id_a).setOnClickListener(this);
        rootView.findViewById(R.id.id_b).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each key branch passes a label, a text size string, one scan code and a size. Shoulder
        // triggers and face buttons use 57, while stick clicks, Pause and Start use 43. Ids with
        // no branch do nothing.
        if (id == R.id.id_lt) {
            addKey("LT", "12f", 0x1111, 57, 57);

        } else if (id == R.id.id_lb) {
            addKey("LB", "12f", 0x100, 57, 57);

        } else if (id == R.id.id_rb) {
            addKey("RB", "12f", 0x200, 57, 57);

        } else if (id == R.id.id_rt) {
            addKey("RT", "12f", 0x2222, 57, 57);

        } else if (id == R.id.id_ls) {
            addKey("LS", "12f", 0x40, 43, 43);

        } else if (id == R.id.id_rs) {
            addKey("RS", "12f", 0x80, 43, 43);

        } else if (id == R.id.id_pause) {
            addKey("Pause", "12f", 0x20, 43, 43);

        } else if (id == R.id.id_start) {
            addKey("Start", "12f", 0x10, 43, 43);

        } else if (id == R.id.id_x) {
            addKey("X", "20f", 0x4000, 57, 57);

        } else if (id == R.id.id_y) {
            // 0x8000 as a signed 16-bit value
            addKey("Y", "20f", (short) 0x8000, 57, 57);

        } else if (id == R.id.id_a) {
            addKey("A", "20f", 0x1000, 57, 57);

        } else if (id == R.id.id_b) {
            addKey("B", "20f", 0x2000, 57, 57);

        } else if (id == R.id.id_l) {
            // The string becomes the rocker bean's only property entry.
            addRocker("rocker_l");
        } else if (id == R.id.id_r) {
            addRocker("rocker_r");
        } else if (id == R.id.id_arrow) {
            addDirection();
        }else if (id == R.id.iv_half_screen_rocker){
            // The half-screen rocker reuses the same "rocker_l" property as the left stick rocker.
            addHalfScreenRocker("rocker_l");
        }
    }


    /**
     * Rockers get a fixed 112 by 112 size, larger than any key.
     */
    public final void addRocker(String text) {
        HandleModel.HandleBaseBean handleBaseBean = new HandleModel.RockerBean();
        handleBaseBean.propertyArray = new String[]{text};
        handleBaseBean.width = 112;
        handleBaseBean.height = 112;
        handleBaseBean.x = 34;
        handleBaseBean.y = 34;
        if (callback != null) {
            callback.onHandleConfigChanged(handleBaseBean);
        }
    }


    /**
     * textSize is stored as the string it arrives as, for example "12f" or "20f", not parsed into
     * a number.
     */
    public final void addKey(String text, String textSize, int code, int width, int height) {

        HandleModel.KeyBean handleBaseBean = new HandleModel.KeyBean();
        handleBaseBean.text = text;
        handleBaseBean.propertyArray = new String[]{text};
        handleBaseBean.textSize = textSize;
        // Each key carries exactly one scan code. For Y the short cast has already turned 0x8000
        // into -32768, so the list holds that negative int rather than 32768.
        handleBaseBean.scanCodeArray = Collections.singletonList(code);
        // Keys are always square because the smaller of the two sizes wins. For example, 57 and 43
        // would give 43 by 43. Every call in onClick passes equal sizes.
        handleBaseBean.width = handleBaseBean.height = Math.min(width, height);
        // Every new control starts at x 34, y 34, so repeated adds land on the same spot.
        handleBaseBean.x = 34;
        handleBaseBean.y = 34;
        // Without a listener the bean is built and then dropped.
        if (callback != null) {
            callback.onHandleConfigChanged(handleBaseBean);
        }
    }

    /**
     * The direction pad always carries the fixed property "Direction" and a 100 by 100 size.
     */
    public final void addDirection() {
        HandleModel.HandleBaseBean handleBaseBean = new HandleModel.DirectionBean();
        handleBaseBean.propertyArray = new String[]{"Direction"};
        handleBaseBean.width = 100;
        handleBaseBean.height = 100;
        handleBaseBean.x = 34;
        handleBaseBean.y = 34;
        if (callback != null) {
            callback.onHandleConfigChanged(handleBaseBean);
        }
    }


    public final void addHalfScreenRocker(String text) {
        HandleModel.HalfScreenRockerBean halfScreenRockerBean = new HandleModel.HalfScreenRockerBean();
        halfScreenRockerBean.propertyArray = new String[]{text};
        // The half-screen rocker is sized and placed through its area fields (102 by 102 at 50,
        // 50) instead of width, height, x and y.
        halfScreenRockerBean.areaWidth = 102;
        halfScreenRockerBean.areaHeight = 102;
        halfScreenRockerBean.areaLeft = 50;
        halfScreenRockerBean.areaTop = 50;
        if (callback != null) {
            callback.onHandleConfigChanged(halfScreenRockerBean);
        }
    }


}
