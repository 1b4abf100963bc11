/*
 * Subclasses put their data in fields and call setRetainInstance(true). These overrides let such a
 * dialog be shown late in the activity's life, keep it across a rotation, and close it after a
 * process restore.
 */
package com.xd.cn.common.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * A DialogFragment whose show does not throw once the activity has saved its state, and whose
 * retained instances outlive a configuration change.
 */
public class SafeDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // super.show commits normally, which throws IllegalStateException once the state is
            // saved; the same add, committed allowing state loss, still shows the dialog, though
            // it may be lost if the activity is restored from that state.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is created once, so a saved state here means a process restore: what
        // its caller handed in, and the caller, are gone, and the dialog closes.
        if (savedInstanceState != null && getRetainInstance()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // A retained instance outlives its dialog; the old dialog's dismiss must not remove it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
