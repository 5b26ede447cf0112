package com.meltarix.portal.trackingcrashes

/**
 * A trace of what happened before a crash, sent along with the crash report.
 */
data class GenericBreadcrumb(
    val message: String,
    val category: String,
    val params: Map<String, String> = emptyMap()
)
