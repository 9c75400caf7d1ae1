/*
 * Inflates the mouse layout and routes its six buttons to onClick. Each click builds a 58x58
 * KeyBoardMouseBean at 35,35 with press type 0, then sets its command and scan code from the
 * clicked id. An id that matches no branch leaves the command and scan code unset.
 */
package app.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

/**
 * Offers the mouse buttons and wheel as mappable keys. Each click sends one new bean to
 * InputConfigListener.
 */
public class MouseKeyPanel implements View.OnClickListener {

    public final Context context;
    public final InputConfigListener listener;

    public MouseKeyPanel(Context context, InputConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_config_mouse_view, parent, false);
        view.findViewById(R.id.id_left_mouse).setOnClickListener(this);
        view.findViewById(R.id.id_right_mouse).setOnClickListener(this);
        view.findViewById(R.id.id_middle_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_up_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_down_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_up_down).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A fresh bean is made per click, so beans already handed to the listener are not changed
        // by later clicks.
        KeyBoardModel.KeyBoardMouseBean keyBoardBean = new KeyBoardModel.KeyBoardMouseBean();
        keyBoardBean.typePress = 0;
        keyBoardBean.x = 35;
        keyBoardBean.y = 35;
        keyBoardBean.width = 58;
        keyBoardBean.height = 58;

        if (v.getId() == R.id.id_left_mouse) {
            keyBoardBean.command = "左键";
            keyBoardBean.scanCode = 10000;
        } else if (v.getId() == R.id.id_right_mouse) {
            keyBoardBean.command = "右键";
            keyBoardBean.scanCode = 10001;
        } else if (v.getId() == R.id.id_middle_wheel) {
            keyBoardBean.command = "中键";
            keyBoardBean.scanCode = 10004;
        } else if (v.getId() == R.id.id_up_wheel) {
            keyBoardBean.command = "上滚";
            keyBoardBean.scanCode = 10002;
        } else if (v.getId() == R.id.id_down_wheel) {
            keyBoardBean.command = "下滚";
            keyBoardBean.scanCode = 10003;
        } else if (v.getId() == R.id.id_up_down) {
            // The combined up/down wheel item is resized to 15x94 from the 58x58 default and
            // carries 10005.
            keyBoardBean.width = 15;
            keyBoardBean.height = 94;
            keyBoardBean.command = "上下滚";
            keyBoardBean.scanCode = 10005;
        }

        // With no listener set, a click has no effect.
        if (listener != null) {
            listener.onKeyboardConfigChanged(keyBoardBean);
        }
    }
}
