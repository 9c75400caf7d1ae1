// Stand-in for the WindMill ad SDK (not served): details of a shown ad (never created here, as no
// ad is ever shown).
package com.windmill.sdk.models;

public class AdInfo {
}
