package com.xd.cn.common.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * A DialogFragment whose show does not throw once the activity has saved its state.
 */
public class SafeDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }
}
