/*
 * Wraps a nullable list of ADReportEvent entries, which may be absent.
 */
package com.xd.intl.common.bean

data class ADNeedReportEventData(
        val events: List<ADReportEvent>?)
