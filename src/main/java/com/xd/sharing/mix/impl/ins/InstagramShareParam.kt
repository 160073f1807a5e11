package com.xd.sharing.mix.impl.ins

import com.xd.sharing.mix.base.ISharePlatformParam

/**
 * platform is the package name of the app to share to; media paths are local files.
 */
class InstagramShareParam(
    val platform: String,
    val imageUrl: String? = null,
    val videoUrl: String? = null
) : ISharePlatformParam
