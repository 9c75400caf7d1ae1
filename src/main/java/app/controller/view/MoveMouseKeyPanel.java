/*
 * Inflates the move-and-mouse layout and routes its seven items to onClick. Each click emits a new
 * KeyBoardMoveAndMouseBean to the listener's onKeyboardConfigChanged, with a command and scan code
 * chosen by the clicked id. The three long-press items reuse the scan codes of the matching clicks
 * (10000, 10001, 10004) and differ from them only in command and isPress. The move item uses
 * 100006.
 */
package app.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

public class MoveMouseKeyPanel implements View.OnClickListener {
    public final Context context;
    public final InputConfigListener listener;

    public MoveMouseKeyPanel(Context context, InputConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_config_move_and_mouse_view, parent, false);
        view.findViewById(R.id.ll_move_mouse).setOnClickListener(this);
        view.findViewById(R.id.ll_click_mouse_left).setOnClickListener(this);
        view.findViewById(R.id.ll_click_mouse_right).setOnClickListener(this);
        view.findViewById(R.id.ll_click_mouse_middle).setOnClickListener(this);
        view.findViewById(R.id.ll_long_click_mouse_left).setOnClickListener(this);
        view.findViewById(R.id.ll_long_click_mouse_right).setOnClickListener(this);
        view.findViewById(R.id.ll_long_click_mouse_middle).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every bean starts as a 102x102 item at 100,100 with press type 0. Only the command, the
        // scan code and, for long presses, isPress then change.
        KeyBoardModel.KeyBoardMoveAndMouseBean keyBoardBean = new KeyBoardModel.KeyBoardMoveAndMouseBean();
        keyBoardBean.typePress = 0;
        keyBoardBean.x = 100;
        keyBoardBean.y = 100;
        keyBoardBean.width = 102;
        keyBoardBean.height = 102;

        int id = v.getId();
        if (id == R.id.ll_move_mouse) {
            keyBoardBean.command = "无事件";
            keyBoardBean.scanCode = 100006;
        } else if (id == R.id.ll_click_mouse_left) {
            keyBoardBean.command = "左键单击";
            keyBoardBean.scanCode = 10000;
        } else if (id == R.id.ll_click_mouse_right) {
            keyBoardBean.command = "右键单击";
            keyBoardBean.scanCode = 10001;
        } else if (id == R.id.ll_click_mouse_middle) {
            keyBoardBean.command = "中键单击";
            keyBoardBean.scanCode = 10004;
        } else if (id == R.id.ll_long_click_mouse_left) {
            // Apart from the command, isPress true is the only field that sets a long press apart
            // from the click with the same scan code.
            keyBoardBean.command = "左键长按";
            keyBoardBean.scanCode = 10000;
            keyBoardBean.isPress = true;
        } else if (id == R.id.ll_long_click_mouse_right) {
            keyBoardBean.command = "右键长按";
            keyBoardBean.scanCode = 10001;
            keyBoardBean.isPress = true;
        } else if (id == R.id.ll_long_click_mouse_middle) {
            keyBoardBean.command = "中键长按";
            keyBoardBean.scanCode = 10004;
            keyBoardBean.isPress = true;
        }

        // With no listener set, the bean is dropped.
        if (listener != null) {
            listener.onKeyboardConfigChanged(keyBoardBean);
        }
    }
}
