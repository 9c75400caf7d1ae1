/*
 * Shows the user's remaining experience time as whole minutes in a styled text, with a
 * presenter-built panel placed under it. The starting value comes from the "remain_time" argument
 * in seconds and is turned into minutes in `onCreate`. `SocketRemainTimeModel` events from the
 * default EventBus replace the value while the fragment is registered, from `onCreate` to
 * `onDestroy`. The text is redrawn only when a view exists. `updateTimeText` needs `timeTextView`,
 * which is assigned in `onCreateView`.
 */
package com.calnelor.cloudgame.experience;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.socket.response.SocketRemainTimeModel;

import app.shared.core.util.StatusBarUtil;
import com.calnelor.cloudgame.experiencelist.ExperiencePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：体验时间
 */
public class ExperienceTimeFragment extends BaseFragment {

    /**
     * Assigned in `onCreateView` and written by every `updateTimeText` call.
     */
    public TextView timeTextView;

    /**
     * Whole minutes, because every assignment divides seconds by 60 with truncation, so 119
     * seconds gives 1.
     */
    public int remainMinutes = 0;

    public ExperiencePresenter presenter;

    /**
     * Static accessor for the `activity` field inherited from `BaseFragment`, used by the back
     * button's click handler.
     */
    public static FragmentActivity getHostActivity(ExperienceTimeFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Status bar styling is applied on attach, before any view is created.
        StatusBarUtil.setStatusBar(activity, true, R.color.c_ffffff);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument holds seconds and defaults to 0 when the key is absent.
            remainMinutes = bundle.getInt("remain_time", 0);
        }
        // Runs even without arguments, so 0 stays 0 and 150 seconds becomes 2 minutes.
        remainMinutes = remainMinutes / 60;

        presenter = new ExperiencePresenter(this);

        // The subscription outlives the view, which is why `onEvent` checks `getView()` before
        // redrawing.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience_time, container, false);

        View back = view.findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes the host activity, not just this fragment.
                getHostActivity(ExperienceTimeFragment.this).finish();
            }
        });
        TextView titleText = view.findViewById(R.id.id_page_text);
        titleText.setText(R.string.experience_time);

        View saveText = view.findViewById(R.id.id_save);
        saveText.setVisibility(View.GONE);

        timeTextView = view.findViewById(R.id.id_time_minute);

        // `timeTextView` must already be assigned here, since `updateTimeText` writes to it.
        updateTimeText();

        FrameLayout frameLayout = view.findViewById(R.id.id_controller_layout);
        // The presenter builds its view with the frame as parent, and the result is added to the
        // frame before `start` runs.
        View contentView = presenter.createView(inflater, frameLayout);
        frameLayout.addView(contentView);

        presenter.start();

        return view;
    }

    /**
     * Formats the minute string with `remainMinutes` and styles the last two characters with
     * `RemainTimeRight` and everything before them with `RemainTimeLeft`. For example, a formatted
     * text of length 6 gets the left style on 0–4 and the right style on 4–6.
     */
    public final void updateTimeText() {
        final String unitText = getString(R.string.remain_time_minute);
        TextAppearanceSpan leftSpan = new TextAppearanceSpan(getContext(), R.style.RemainTimeLeft);
        TextAppearanceSpan rightSpan = new TextAppearanceSpan(getContext(), R.style.RemainTimeRight);
        SpannableString spannableString = new SpannableString(String.format(unitText, remainMinutes));
        int length = spannableString.length();
        int index = length - 2;
        spannableString.setSpan(leftSpan, 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(rightSpan, index, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        timeTextView.setText(spannableString);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRemainTimeModel socketRemainTimeModel) {
        SocketRemainTimeModel.SocketRemainTimeResponse socketRemainTimeResponse = socketRemainTimeModel.mData;
        if (socketRemainTimeResponse != null) {
            // `remainTime` is in seconds, and the cast truncates toward zero, so 3599 seconds
            // shows 59 minutes.
            remainMinutes = (int) (socketRemainTimeResponse.remainTime / 60);
            // Without a view only the field changes, and `onCreateView` shows the stored value
            // later.
            if (getView() != null) updateTimeText();
        }
    }
}
