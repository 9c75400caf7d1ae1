package androidx.databinding;

import android.view.View;
import com.calnelor.cloudgame.databinding.DialogWebShareBinding;
import com.calnelor.cloudgame.live.R;
import com.calnelor.cloudgame.live.databinding.ActivityLiveBinding;
import com.calnelor.cloudgame.live.databinding.DialogBottomSelectBinding;
import com.calnelor.cloudgame.live.databinding.DialogHintBinding;
import com.calnelor.cloudgame.live.databinding.DialogInputBinding;
import com.calnelor.cloudgame.live.databinding.DialogMenuBinding;
import com.calnelor.cloudgame.live.databinding.DialogMixerBinding;
import com.calnelor.cloudgame.live.databinding.DialogShareBinding;
import com.calnelor.cloudgame.live.databinding.FragmentMessageBinding;
import com.calnelor.cloudgame.live.databinding.FragmentPersonnelBinding;
import com.calnelor.cloudgame.live.databinding.ViewMessageControlBinding;
import com.calnelor.cloudgame.live.databinding.ViewPersonnelControlBinding;
import com.calnelor.cloudgame.live.databinding.ViewQueueBinding;
import com.calnelor.cloudgame.live.databinding.ViewRelationBinding;

/**
 * The mapper DataBindingUtil loads by this name. Written by hand in place of the generated one: it
 * maps each data-bound layout id to its hand-written binding class. DataBindingUtil.inflate and
 * setContentView end in getDataBinder(component, view, layoutId); any other layout gives null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_live:
                return new ActivityLiveBinding(component, view);
            case R.layout.view_message_control:
                return new ViewMessageControlBinding(component, view);
            case R.layout.fragment_message:
                return new FragmentMessageBinding(component, view);
            case R.layout.fragment_personnel:
                return new FragmentPersonnelBinding(component, view);
            case R.layout.view_personnel_control:
                return new ViewPersonnelControlBinding(component, view);
            case R.layout.view_queue:
                return new ViewQueueBinding(component, view);
            case R.layout.view_relation:
                return new ViewRelationBinding(component, view);
            case R.layout.dialog_hint:
                return new DialogHintBinding(component, view);
            case R.layout.dialog_input:
                return new DialogInputBinding(component, view);
            case R.layout.dialog_bottom_select:
                return new DialogBottomSelectBinding(component, view);
            case R.layout.dialog_menu:
                return new DialogMenuBinding(component, view);
            case R.layout.dialog_mixer:
                return new DialogMixerBinding(component, view);
            case R.layout.dialog_share:
                return new DialogShareBinding(component, view);
            case com.calnelor.cloudgame.R.layout.dialog_web_share:
                return new DialogWebShareBinding(component, view);
            default:
                return null;
        }
    }

    /** Only reached for layouts with a merge root, and none of the bound layouts has one. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /** Only reached by DataBindingUtil.bind(View) on a view tagged by generated code; none is. */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /** The layouts declare no variables, so there are no BR ids. */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
