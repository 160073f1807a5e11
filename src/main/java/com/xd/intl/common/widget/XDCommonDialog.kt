/*
 * Shows an alert built from the values given to newInstance: a title, a message, a confirm button
 * and, unless onlyConfirm is set, a cancel button. Empty button texts fall back to the platform's
 * OK and Cancel.
 */
package com.xd.intl.common.widget

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

/**
 * A title, a content and a confirm button that runs the given function; the dialog stays open
 * while that function returns true.
 */
class XDCommonDialog : DialogFragment() {
    private var title = ""
    private var content = ""
    private var onlyConfirm = true
    private var cancelText = ""
    private var confirmText = ""
    /**
     * The default returns false, so the confirm button just closes the dialog.
     */
    private var confirmAction: () -> Boolean = { false }

    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and touches outside never close it; only the buttons do.
        isCancelable = false
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(confirmText.ifEmpty { activity.getString(android.R.string.ok) }, null)
        if (!onlyConfirm) {
            builder.setNegativeButton(cancelText.ifEmpty { activity.getString(android.R.string.cancel) }, null)
        }
        return builder.create().apply {
            // The positive button's click is taken over after show, because AlertDialog's own
            // handler dismisses on any button. Only this way can confirmAction keep the dialog
            // open. The cancel button keeps the default handling and always dismisses.
            setOnShowListener {
                getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    if (!confirmAction()) dismiss()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            title: String, content: String, onlyConfirm: Boolean, cancelText: String,
            confirmText: String, confirmAction: () -> Boolean
        ): XDCommonDialog = XDCommonDialog().also {
            it.title = title
            it.content = content
            it.onlyConfirm = onlyConfirm
            it.cancelText = cancelText
            it.confirmText = confirmText
            it.confirmAction = confirmAction
        }
    }
}
