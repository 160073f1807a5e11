/*
 * An ad report event: its name and its parameters.
 */
package com.xd.intl.common.bean

data class ADReportEvent(val event: String?, val params: Map<String, Any?>?)
