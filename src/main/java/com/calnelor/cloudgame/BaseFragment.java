package com.calnelor.cloudgame;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments. The host activity is kept in activity (and mActivity, the same
 * value) from onAttach on.
 */
public class BaseFragment extends Fragment {

    public FragmentActivity activity;
    public FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        mActivity = activity;
    }
}
