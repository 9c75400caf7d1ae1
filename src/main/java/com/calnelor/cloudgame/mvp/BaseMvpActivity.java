package com.calnelor.cloudgame.mvp;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.calnelor.cloudgame.BaseActivity;

import shared.app.core.mvp.BasePresenter;

/**
 * Base of the screens with a presenter. The presenter comes from createPresenter in onCreate and
 * gets this screen as its view; it lets go of it in onDestroy.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    public P presenter;
    private ProgressDialog loadingDialog;

    public abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    public P getPresenter() {
        return presenter;
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
