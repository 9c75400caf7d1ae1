/*
 * Inflates the half-screen rocker option and, on each tap, hands a new
 * KeyBoardHalfScreenRockerBean with preset geometry to the InputConfigListener.
 */
package app.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import f4.DirectionType;
import f4.RockerType;

/**
 * 半屏摇杆配置点击事件类
 */
public class HalfScreenRockerButtonListener implements View.OnClickListener {
    public final Context context;
    public final InputConfigListener listener;

    public HalfScreenRockerButtonListener(Context context, InputConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only the iv_rocker view gets the click handler. The view is inflated without attaching, so
     * the caller adds it to parent.
     */
    public View createView(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_half_screen_rocker, parent, false);
        rootView.findViewById(R.id.iv_rocker).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A new bean is built on every tap, so listeners never share one instance. The area is a
        // 102 by 102 box at 50,50, and the rocker itself starts at 0,0.
        KeyBoardModel.KeyBoardHalfScreenRockerBean bean = new KeyBoardModel.KeyBoardHalfScreenRockerBean();
        bean.x = 0;
        bean.y = 0;
        bean.areaWidth = 102;
        bean.areaHeight = 102;
        bean.areaLeft = 50;
        bean.areaTop = 50;
        //摇杆类型，8方向
        bean.rockerType = RockerType.DIRECTION_8;
        //方向键类型，默认是w_a_s_d
        bean.directionType = DirectionType.W_A_S_D_DIRECTION;

        // A null listener is allowed, and the tap then has no effect.
        if (listener != null) {
            listener.onKeyboardConfigChanged(bean);
        }
    }
}
