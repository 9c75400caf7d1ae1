/*
 * Exposes dialog view ids from the cn.raldavik.cpc resources as constants.
 */
package app.shared.core.dialog;

import cn.raldavik.cpc.R;

public final class DialogIds {
    public static final int id_title = R.id.id_title;
    public static final int id_confirm = R.id.id_confirm;
    public static final int id_cancel = R.id.id_cancel;
    public static final int id_summary = R.id.id_summary;
}
