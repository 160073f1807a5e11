/*
 * Chooses which of two gateway base URLs requests go to, ranking hosts by a failure weight. init
 * fills the list once for the configured region. pollBaseUrl re-sorts on each read, returns the
 * top host after any substitution from the shared host map, and records that host as current.
 * reduceHostWeight and resetHostWeight then adjust only the recorded host.
 */
package com.xd.intl.common.net

import com.xd.intl.common.utils.EnvHelper
import com.xd.intl.common.utils.LifeUtil
import com.xd.intl.common.utils.NetworkUtils
import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.common.utils.XDConfigManager
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class HostManager {
    private val hostPriorityList: MutableList<HostInfo> = ArrayList(2)
    private var currentHost: String? = null
    private var initialized = false

    /**
     * Weight starts at 0 and only moves down or back to 0, so it counts a host's penalties since
     * its last reset.
     */
    inner class HostInfo(val baseUrl: String, val isPrimary: Boolean, val defaultOrder: Int) {
        var weight = 0
            private set

        fun resetWeight() {
            weight = 0
        }

        fun reduceWeight() {
            // Stops at Int.MIN_VALUE so the decrement cannot wrap around to a large positive
            // weight.
            if (weight > Int.MIN_VALUE) {
                weight--
            }
        }

        override fun toString(): String {
            return "HostInfo(baseUrl='$baseUrl', primary=$isPrimary, defaultOrder=$defaultOrder, weight=$weight)"
        }

    }

    /**
     * Sorts ascending by weight. On equal weight a primary host sorts after a non-primary one, and
     * two primaries sort by defaultOrder. Callers reverse the sorted list, so the first entry has
     * the highest weight, with the primary first on ties. Example: a primary at -1 and a secondary
     * at 0 leaves the secondary first.
     */
    private val hostComparator = Comparator { o1: HostInfo, o2: HostInfo -> // 比较权重
        if (o1.weight != o2.weight) {
            o1.weight - o2.weight
        } else {
            // 如果权重一样，优先使用主要地址
            if (o1.isPrimary && o2.isPrimary) {
                o1.defaultOrder - o2.defaultOrder
            } else if (o1.isPrimary) {
                1
            } else if (o2.isPrimary) {
                -1
            } else {
                // 都非主要地址，按权重比较
                o1.weight - o2.weight
            }
        }
    }

    fun init() {
        if (initialized) {
            return
        }
        if (XDConfigManager.getInstance().isRegionTypeCN()) {
            hostPriorityList.add(HostInfo("https://gateway-mainland.example", true, 0))
            hostPriorityList.add(HostInfo("https://gateway-mainland2.example", false, 0))
        } else {
            hostPriorityList.add(HostInfo("https://gateway-intl.example", true, 0))
            hostPriorityList.add(HostInfo("https://gateway-intl2.example", false, 0))
        }
        // Sorting and then reversing gives descending order; with both weights at 0, the primary
        // host ends up first.
        Collections.sort(hostPriorityList, hostComparator)
        Collections.reverse(hostPriorityList)
        initialized = true
    }

    fun resetHostWeight() {
        currentHostInfo?.resetWeight()
    }

    fun reduceHostWeight() {
        // Penalizes only while the device has a network, so failures caused by being offline do
        // not push a host down.
        if (NetworkUtils.isNetworkAvailable(LifeUtil.getApp())) {
            // Before any pollBaseUrl call, currentHost is null, so nothing is reduced.
            val currentInfo = currentHostInfo
            if (currentInfo != null) {
                if (EnvHelper.isLogDebuggable()) {
                    TDSLogger.d("HostManager ---- reduce HostWeight: $currentInfo")
                }
                currentInfo.reduceWeight()
            }
        }
    }

    val pollBaseUrl: String
        get() {
            Collections.sort(hostPriorityList, hostComparator) // 每次重新排序
            Collections.reverse(hostPriorityList)
            // Needs init to have run first; on an empty list, index 0 throws
            // IndexOutOfBoundsException.
            val result = getReplacedHost(hostPriorityList[0].baseUrl)
            // Stores the unsubstituted URL, because currentHostInfo matches against baseUrl and
            // not against the replaced host.
            currentHost = hostPriorityList[0].baseUrl
            if (EnvHelper.isLogDebuggable()) {
                TDSLogger.d("HostManager ---- getPollBaseUrl: " + Arrays.toString(hostPriorityList.toTypedArray()))
            }
            return result
        }

    private val currentHostInfo: HostInfo?
        get() {
            for (info in hostPriorityList) {
                if (info.baseUrl == currentHost) {
                    return info
                }
            }
            return null
        }

    companion object {
        private const val TAG = "HostManager"
        @JvmStatic
        val instance: HostManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HostManager() }
        /**
         * Shared by every HostManager and keyed by original host; getReplacedHost returns the
         * mapped value, or the input unchanged when there is no entry.
         */
        private val hostMap: HashMap<String, String> by lazy { HashMap() }

        /**
         * 添加替换先前的Host
         */
        @JvmStatic
        fun addReplacedHostPair(originalHost: String, newHost: String) {
            hostMap[originalHost] = newHost
        }

        /**
         * 获取新的替换Host
         */
        @JvmStatic
        fun getReplacedHost(originalHost: String): String {
            return if (hostMap.isNotEmpty() && hostMap.containsKey(originalHost)) {
                hostMap[originalHost] ?: originalHost
            } else originalHost
        }

        /**
         * 移除替换的先前Host
         */
        @JvmStatic
        fun removeReplacedHostPair(originalHost: String) {
            hostMap.remove(originalHost)
        }

        /**
         * 清除所有的先前Host
         */
        @JvmStatic
        fun clearReplacedHostPair() {
            hostMap.clear()
        }
    }
}
