// Stand-in for the WindMill ad SDK (not served): the splash "eye" ad handed over on close (never
// created here).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
