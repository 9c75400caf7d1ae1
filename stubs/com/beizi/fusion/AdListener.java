// Stand-in for the BeiZi ad SDK (not served): splash ad callbacks.
package com.beizi.fusion;

public interface AdListener {
    void onAdClicked();

    void onAdLoaded();

    void onAdShown();

    void onAdTick(long millisUntilFinished);

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}
