/*
 * Ranks five API base URLs by a failure weight and hands out the best one. init builds the list
 * once in a partly randomized order; reduceWeight lowers a host's weight after a failure;
 * resetHostWeight sets it back to zero; poll re-sorts and returns the head. init, resetHostWeight,
 * reduceWeight and poll each lock HostManager.class. init must run before poll, since the list
 * starts empty and poll reads its first element.
 */
package com.xd.cn.common.net;

import android.app.Application;
import android.util.Log;

import com.xd.cn.common.utils.NetworkStatusHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class HostManager {
    private static final String TAG = "HttpEventListener";
    /**
     * Passed to the network check in reduceWeight, so it must be assigned before that method is
     * called.
     */
    public static Application app;

    /**
     * Set by poll() to the host it last returned.
     */
    private String currentHost;
    /**
     * Makes init run only once; later calls return without rebuilding or re-randomizing the list.
     */
    private boolean initialized = false;

    public static HostManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * One candidate host. weight starts at 0 and only goes down until resetWeight sets it back to
     * 0, so 0 means no counted failure; isPrimary and defaultOrder only break ties between equal
     * weights.
     */
    public static class HostInfo {
        public final String baseUrl;
        public final boolean isPrimary; // 是否优先服务器
        private int weight; // 权重
        private int defaultOrder; // 默认排序

        public HostInfo(String baseUrl, boolean isPrimary, int defaultOrder) {
            this.baseUrl = baseUrl;
            this.isPrimary = isPrimary;
            this.defaultOrder = defaultOrder;
            this.weight = 0;
        }

        public void resetWeight() {
            this.weight = 0;
        }

        public void reduceWeight() {
            // Stops at Integer.MIN_VALUE so that repeated failures cannot wrap the weight around
            // to a large positive value.
            if (this.weight > Integer.MIN_VALUE) {
                this.weight--;
            }
        }

        @Override
        public String toString() {
            return "HostInfo{" +
                    "baseUrl='" + baseUrl + '\'' +
                    ", isPrimary=" + isPrimary +
                    ", weight=" + weight +
                    ", defaultOrder=" + defaultOrder +
                    '}';
        }
    }

    /**
     * 权重大优先级高
     */
    List<HostInfo> hostPriorityList = new ArrayList<>(5);

    /**
     * 随机排序初始化
     */
    public void init(boolean isRelease) {
        synchronized (HostManager.class) {
            if (initialized) {
                return;
            }
            // 打乱三个正式接口的请求次序
            List<Integer> majorOrder = Arrays.asList(0, 1, 2);
            Random random = new Random(System.currentTimeMillis());
            // 随机交换一次
            Collections.swap(majorOrder, 0, random.nextInt(3));
            Log.d(TAG, "major order list:" + Arrays.toString(majorOrder.toArray()));

            // 打乱两个备份接口的请求次序
            List<Integer> backupOrder = Arrays.asList(0, 1);
            // 随机交换一次
            Collections.swap(backupOrder, 0, random.nextInt(2));
            Log.d(TAG, "backup order list:" + Arrays.toString(backupOrder.toArray()));

            if (isRelease) {
                hostPriorityList = Arrays.asList(
                        new HostInfo("https://api-6.service.example", true, majorOrder.get(0)),
                        new HostInfo("https://api-6.service.example", true, majorOrder.get(1)),
                        new HostInfo("https://api-6.service.example", true, majorOrder.get(2)),
                        new HostInfo("https://api-6.service.example", false, backupOrder.get(0)),
                        new HostInfo("https://api-6.service.example", false, backupOrder.get(1))
                );
            } else {
                hostPriorityList = Arrays.asList(
                        new HostInfo("https://test-api-6.service.example", true, majorOrder.get(0)),
                        new HostInfo("https://test-api-6.service.example", true, majorOrder.get(1)),
                        new HostInfo("https://test-api-6.service.example", true, majorOrder.get(2)),
                        new HostInfo("https://test-api-6.service.example", false, backupOrder.get(0)),
                        new HostInfo("https://test-api-6.service.example", false, backupOrder.get(1))
                );
            }
            hostComparator = new HostComparator();
            // An ascending sort followed by a reverse puts the highest weight first. With all
            // weights at 0, the primary given defaultOrder 2 leads, then primaries 1 and 0, then
            // the backups in descending order.
            Collections.sort(hostPriorityList, hostComparator);
            Collections.reverse(hostPriorityList);
            initialized = true;
        }
    }

    /**
     * Sorts ascending by weight. At equal weight a backup sorts before a primary, and two hosts of
     * the same kind sort by defaultOrder. Callers reverse the result so that it reads from best to
     * worst.
     */
    static class HostComparator implements Comparator<HostInfo> {
        @Override
        public int compare(HostInfo o1, HostInfo o2) {
            if (o1.weight == o2.weight) {
                if (o1.isPrimary && o2.isPrimary) {
                    return o1.defaultOrder - o2.defaultOrder;
                }
                if (o1.isPrimary) {
                    return 1;
                }
                if (o2.isPrimary) {
                    return -1;
                }
                return o1.defaultOrder - o2.defaultOrder;

            }
            return o1.weight - o2.weight;
        }
    }

    private HostComparator hostComparator = new HostComparator();

    /**
     * Scans in the current list order and returns the first entry whose baseUrl equals the
     * argument, or null if none matches. The locked methods of this class call it while holding
     * HostManager.class.
     */
    public HostInfo getHost(String baseUrl) {
        for (int i = 0; i < hostPriorityList.size(); i++) {
            HostInfo hostInfo = hostPriorityList.get(i);
            if (hostInfo != null && hostInfo.baseUrl.equals(baseUrl)) {
                return hostInfo;
            }
        }
        return null;
    }

    /**
     * 重置当前接口的计数器
     */
    public void resetHostWeight(String baseUrl) {
        synchronized (HostManager.class) {
            HostInfo hostInfo = getHost(baseUrl);
            if (hostInfo != null) {
                hostInfo.resetWeight();
            }
        }
    }

    /**
     * 网络可用时，当前接口权重减一
     */
    public void reduceWeight(String baseUrl) {
        synchronized (HostManager.class) {
            // Failures while the device reports no network are not counted, so an offline spell
            // does not push hosts down.
            if (NetworkStatusHelper.isNetworkAvailable(app)) {
                HostInfo hostInfo = getHost(baseUrl);
                Log.d(TAG, "reduce weight:" + baseUrl);
                if (hostInfo != null) {
                    hostInfo.reduceWeight();
                }
            }
        }
    }

    /**
     * 获取优先级最高的接口地址
     */
    public HostInfo poll() {
        // Re-sorts on each call because weights may have changed. If the head host fails once, its
        // weight becomes -1 and it drops to the end, so the next poll returns the next host still
        // at 0.
        synchronized (HostManager.class) {
            Collections.sort(hostPriorityList, hostComparator);
            Collections.reverse(hostPriorityList);
            currentHost = hostPriorityList.get(0).baseUrl;
            Log.d(TAG, Arrays.toString(hostPriorityList.toArray()));
            return hostPriorityList.get(0);
        }
    }


    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first initialized, on the first
     * getInstance call, with no explicit locking.
     */
    static class Holder {
        static HostManager INSTANCE = new HostManager();
    }
}
