/*
 * Base type for each platform's share, which ShareManager picks by the param's type.
 */
package com.xd.sharing.mix.base

import android.app.Activity
import android.content.Intent
import com.xd.sharing.mix.callback.InternalCallback

/**
 * One platform's share. ShareManager calls doShare only when checkValid returns true; a false
 * checkValid has already reported its failure to the callback.
 */
abstract class AbsShare {
    abstract fun checkValid(activity: Activity, shareParam: ISharePlatformParam, callback: InternalCallback): Boolean

    abstract fun doShare(activity: Activity, shareParam: ISharePlatformParam, callback: InternalCallback)

    /**
     * Receives the host activity's results only while this platform ran the latest share.
     */
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
