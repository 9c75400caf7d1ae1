package com.calnelor.cloudgame.exchange;

import shared.app.core.mvp.BasePresenter;

/**
 * Presenter of the redeem-code screen; the page itself talks to the server.
 */
public class ExchangeTimePresenter extends BasePresenter<ExchangeTimeView> {
}
