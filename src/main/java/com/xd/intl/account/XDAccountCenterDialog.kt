/*
 * Account dialog that shows the user's id and login type. Logout closes it before running
 * onLogout; close only dismisses it.
 */
package com.xd.intl.account

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xd.intl.common.bean.XDGUser

/**
 * The user center: the user's id and login type, a logout button that dismisses and runs onLogout,
 * and a close button.
 */
internal class XDAccountCenterDialog(
    activity: Activity,
    private val user: XDGUser,
    private val onLogout: () -> Unit
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_acc_dialog_account_center)
        // The safe calls leave out any view the layout does not contain, so no text or click
        // listener is set for it.
        findViewById<TextView>(R.id.tv_current_user_id)?.text = user.id
        findViewById<TextView>(R.id.tv_current_login_type)?.text = user.loginType
        findViewById<View>(R.id.btn_logout)?.setOnClickListener {
            // Dismissed first, so the dialog is gone before onLogout signs out and notifies
            // listeners.
            dismiss()
            onLogout()
        }
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }
}
