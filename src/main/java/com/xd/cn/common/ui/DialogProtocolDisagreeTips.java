/*
 * newInstance stores the list, the tips and the callback in fields rather than in arguments, and
 * retains the instance. They therefore survive a rotation, while SafeDialogFragment closes the
 * dialog after a process restore, which loses those fields. The positive button builds a new
 * DialogProtocolAskAgree on the same fragment manager from the same three values. That dialog then
 * answers the callback, not this one.
 */
package com.xd.cn.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.xd.cn.common.R;
import com.xd.cn.common.callback.CallbackStub;
import com.xd.cn.common.entities.ProtocolBean;
import com.xd.cn.common.entities.ProtocolTipsInfo;
import com.xd.cn.common.widget.SafeDialogFragment;

import java.util.List;

/**
 * Tells the user that the protocols must be accepted to go on: one button asks again with the same
 * list and callback, the other reports false.
 */
public class DialogProtocolDisagreeTips extends SafeDialogFragment {
    private List<ProtocolBean> protocolList;
    private ProtocolTipsInfo protocolTipsInfo;
    private CallbackStub<Boolean> checkCallback;

    public static DialogProtocolDisagreeTips newInstance(List<ProtocolBean> protocolList, ProtocolTipsInfo tipsInfo,
                                                         CallbackStub<Boolean> checkCallback) {
        DialogProtocolDisagreeTips dialog = new DialogProtocolDisagreeTips();
        dialog.protocolList = protocolList;
        dialog.protocolTipsInfo = tipsInfo;
        dialog.checkCallback = checkCallback;
        dialog.setRetainInstance(true);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Closed only through its buttons, so the callback is always answered.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tds_protocol_disagree_title)
                .setMessage(R.string.tds_protocol_disagree_content)
                .setPositiveButton(R.string.tds_protocol_review, (dialog, which) ->
                        DialogProtocolAskAgree.newInstance(protocolList, protocolTipsInfo, checkCallback)
                                .show(getFragmentManager(), DialogProtocolAskAgree.TAG))
                .setNegativeButton(R.string.tds_protocol_refuse, (dialog, which) -> {
                    // With a null callback, refusing only closes the dialog; no XDCore message is
                    // sent either way.
                    if (checkCallback != null) {
                        checkCallback.onCallback(false, null);
                    }
                })
                .create();
    }
}
