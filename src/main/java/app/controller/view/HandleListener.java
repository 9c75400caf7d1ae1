/*
 * Callback contract extending BaseListener that reports handle data updates, a ready signal, and
 * errors given as a type code plus ErrorInfo.
 */
package app.controller.view;

import com.calnelor.cloudgame.http.model.HandleModel;

import e4.ErrorInfo;

import listener.BaseListener;

public interface HandleListener extends BaseListener {
    void onHandleUpdate(HandleModel.HandleBean baseHandleBean);

    void onReady();

    void onHandleError(int type, ErrorInfo errorInfo);
}
