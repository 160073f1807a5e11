package com.xd.sharing.mix.impl.facebook

import com.xd.sharing.mix.base.ISharePlatformParam

/**
 * Media paths are local files; linkSummary is the quote shown with linkUrl.
 */
class FacebookShareParam(
    val imageUrl: String? = null,
    val videoUrl: String? = null,
    val linkUrl: String? = null,
    val linkSummary: String? = null
) : ISharePlatformParam
