package com.xd.sharing.mix.impl.facebook

import android.content.Context
import com.xd.sharing.mix.util.ShareInternalUtility

/**
 * A photo goes to Facebook by its URI only when its file is named as an image; otherwise
 * FacebookShareImpl decodes it into a bitmap. The context is the caller's; the check needs none.
 */
class SharePhotoUri(context: Context) : ShareInternalUtility.MediaKind("image")
