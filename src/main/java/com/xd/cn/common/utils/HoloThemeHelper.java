/*
 * Looks up the framework's title divider by name at run time, because its id is not in the public
 * R class.
 */
package com.xd.cn.common.utils;

import android.app.Dialog;
import android.view.View;

public class HoloThemeHelper {
    /**
     * Hides the blue divider under the title that Holo dialogs draw, where there is one.
     */
    public static void fixHoloDialogBlueLine(Dialog dialog) {
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // getIdentifier returns 0 when the platform has no such id, and findViewById returns null
        // when the dialog's layout lacks the view; in both cases nothing changes.
        View divider = dividerId != 0 ? dialog.findViewById(dividerId) : null;
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }
}
