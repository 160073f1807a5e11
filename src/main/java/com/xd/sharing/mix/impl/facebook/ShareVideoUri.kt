package com.xd.sharing.mix.impl.facebook

import android.content.Context
import com.xd.sharing.mix.util.ShareInternalUtility

/**
 * A video goes to Facebook by its URI only when its file is named as a video; otherwise it is
 * left out. The context is the caller's; the check needs none.
 */
class ShareVideoUri(context: Context) : ShareInternalUtility.MediaKind("video")
