/*
 * Exposes the confirm-cert dialog layout id as a constant.
 */
package app.shared.core.dialog;

import cn.raldavik.cpc.R;

public final class DialogLayouts {
    public static final int dialog_confirm_cert = R.layout.dialog_confirm_cert;
}
