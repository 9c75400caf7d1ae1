/*
 * Inflates the two rocker choices. A tap on either one sends a new KeyBoardRockerBean with preset
 * position and size to the InputConfigListener, and directionType tells the two choices apart.
 */
package app.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

/**
 * 摇杆配置点击事件类
 */
public class RockerButtonListener implements View.OnClickListener {
    public final Context context;
    public final InputConfigListener listener;

    public RockerButtonListener(Context context, InputConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public View createView(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_rocker_view, parent, false);
        // Both choices share this listener, and onClick tells them apart by view id.
        rootView.findViewById(R.id.id_keyboard_rocker).setOnClickListener(this);
        rootView.findViewById(R.id.id_direction_rocker).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A new bean is built for each tap, placed at 100,100 with a 102 by 102 size and
        // rockerType 2 in both cases.
        KeyBoardModel.KeyBoardRockerBean bean = new KeyBoardModel.KeyBoardRockerBean();
        bean.x = 100;
        bean.y = 100;
        bean.width = 102;
        bean.height = 102;
        bean.rockerType = 2;
        int id = v.getId();
        // The keyboard rocker gets directionType 0 and the direction rocker gets 1. Any other id
        // leaves directionType unset here.
        if (id == R.id.id_keyboard_rocker) {
            bean.directionType = 0;
        }
        else if (id == R.id.id_direction_rocker) {
            bean.directionType = 1;
        }
        // With a null listener, the tap has no effect.
        if (listener != null) {
            listener.onKeyboardConfigChanged(bean);
        }
    }
}
