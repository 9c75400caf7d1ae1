package com.calnelor.cloudgame.exchange;

/**
 * The redeem-code screen as its presenter sees it.
 */
public interface ExchangeTimeView {
}
