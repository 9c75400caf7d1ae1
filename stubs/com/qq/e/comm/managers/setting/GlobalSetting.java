// Stand-in for the GDT (Tencent) ad SDK's global settings (not served). No ad is served here, so the
// setting has nothing to act on.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }
}
