/*
 * Groups an optional list of banners with optional logo, title and ms strings, all null by
 * default.
 */
package com.smart.smartpen.bean.index

data class BannerResult(
    val banner: List<Banner>? = null,
    val logo: String? = null,
    val title: String? = null,
    val ms: String? = null
)
