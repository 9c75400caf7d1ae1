/*
 * Hosts the main screen: a pager of three fragments switched by three bottom tabs, starting on the
 * PC page. onCreate builds the pages and adapter, registers NetworkHelper.callback for network
 * changes and installs the crash handler. onDestroy unregisters that same callback, keeping
 * registration paired with this activity's life. Tab clicks reset all tabs to their normal look
 * and then highlight the chosen one.
 */
package com.calnelor.cloudgame.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.main.info.InfoFragment;
import com.calnelor.cloudgame.main.my.MyFragment;
import com.calnelor.cloudgame.widget.ScrollViewPager;

import common.cloud.app.crash.UncaughtExceptionHandler;
import app.shared.core.util.StatusBarUtil;
import common.cloud.app.util.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public ScrollViewPager viewPager;

    public TextView pcTab;
    public TextView infoTab;
    public TextView myTab;

    /**
     * Page order matters: index 0 is info, 1 is PC and 2 is my, and the setCurrentItem indices in
     * onClick rely on this order.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so by default this activity is already finishing when
        // the home intent brings up the launcher.
        super.onBackPressed();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_main);

        pcTab = findViewById(R.id.pc_tab);
        pcTab.setOnClickListener(this);
        infoTab = findViewById(R.id.info_tab);
        infoTab.setOnClickListener(this);
        myTab = findViewById(R.id.my_tab);
        myTab.setOnClickListener(this);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setCanScroll(false);
        // A limit of 2 around the current page keeps all three pages attached, so switching tabs
        // does not recreate fragment views.
        viewPager.setOffscreenPageLimit(2);
        InfoFragment infoFragment = new InfoFragment();
        infoFragment.setArguments(new Bundle());
        fragments.add(infoFragment);
        fragments.add(new MainPCFragment());
        MyFragment myFragment = new MyFragment();
        myFragment.setArguments(new Bundle());
        fragments.add(myFragment);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);

        //注册网络状态回调
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // NetworkHelper.callback is a static shared object, so it is the same instance that
            // onDestroy unregisters.
            connectivityManager.requestNetwork(builder.build(), NetworkHelper.callback);
        }

        // Runs on each onCreate, so a recreated main screen calls init again.
        UncaughtExceptionHandler.init(this);
    }

    /**
     * Lets go of the network callback that onCreate registered, so a new main screen can register
     * it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(NetworkHelper.callback);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first resets all three tabs to grey with the normal icon, so the branch for
        // the clicked tab only has to apply the highlight.
        pcTab.setTextColor(getResources().getColor(R.color.c_989898));
        infoTab.setTextColor(getResources().getColor(R.color.c_989898));
        myTab.setTextColor(getResources().getColor(R.color.c_989898));
        pcTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pc_tab_normal, 0, 0);
        infoTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.info_tab_normal, 0, 0);
        myTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.my_tab_normal, 0, 0);
        switch (v.getId()) {
            case R.id.pc_tab:
                // Passing false switches pages without the sliding animation.
                viewPager.setCurrentItem(1, false);
                pcTab.setTextColor(getResources().getColor(R.color.c_2BABE7));
                pcTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pc_tab_select, 0, 0);
                break;
            case R.id.info_tab:
                viewPager.setCurrentItem(0, false);
                infoTab.setTextColor(getResources().getColor(R.color.c_2BABE7));
                infoTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.info_tab_select, 0, 0);
                break;

            case R.id.my_tab:
                viewPager.setCurrentItem(2, false);
                myTab.setTextColor(getResources().getColor(R.color.c_2BABE7));
                myTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.my_tab_select, 0, 0);
                break;
        }
    }
}
