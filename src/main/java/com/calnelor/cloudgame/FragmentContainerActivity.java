/*
 * start carries a fragment class name and its arguments Bundle. onCreate builds that fragment
 * through the FragmentManager's factory and puts it straight into the window content, so this
 * screen has no layout of its own.
 */
package com.calnelor.cloudgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Hosts one fragment, named by class, with its arguments.
 */
public class FragmentContainerActivity extends BaseActivity {

    public static void start(Context context, String fragmentName, Bundle args) {
        context.startActivity(new Intent(context, FragmentContainerActivity.class)
                .putExtra("fragment", fragmentName).putExtra("args", args));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragment itself; creating it again here
        // would stack a second copy on top of the restored one.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
            fragment.setArguments(getIntent().getBundleExtra("args"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
