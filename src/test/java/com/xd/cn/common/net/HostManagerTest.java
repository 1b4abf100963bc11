/*
 * Checks that a host whose weight is reduced drops from the top of the priority list while the
 * device is online, that resetting its weight undoes one reduction, and that a reduction made
 * while offline changes nothing.
 */
package com.xd.cn.common.net;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {
    @Test
    public void failedHostDropsBelowTheOthersOnlyWhileOnline() {
        HostManager.Holder.INSTANCE = new HostManager(); // the singleton as a new process has it
        HostManager.app = RuntimeEnvironment.getApplication();
        HostManager manager = HostManager.getInstance();
        manager.init(true);
        HostManager.HostInfo first = manager.poll();
        assertTrue(first.isPrimary);

        manager.reduceWeight(first.baseUrl);
        // After one reduction, resetHostWeight restores the host's place, so the next poll returns
        // the same host.
        manager.resetHostWeight(first.baseUrl);
        assertSame(first, manager.poll());

        manager.reduceWeight(first.baseUrl);
        HostManager.HostInfo second = manager.poll();
        assertNotSame(first, second);
        // One reduction from a reset weight puts the former top host at index 4, behind four
        // others.
        assertSame(first, manager.hostPriorityList.get(4));

        ConnectivityManager connectivity = (ConnectivityManager) HostManager.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device count as offline, so the next reduction
        // leaves the order as it was.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.reduceWeight(second.baseUrl);
        assertSame(second, manager.poll());
        assertSame(first, manager.hostPriorityList.get(4));
    }
}
