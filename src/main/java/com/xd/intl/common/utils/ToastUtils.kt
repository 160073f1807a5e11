/*
 * Shows centered, styled toasts from string resources or raw text, optionally formatted with
 * arguments. Each public entry formats the text, logs any exception, and passes the result to
 * show. show posts to the main looper, where a new Toast replaces the shared field, receives a
 * custom TextView and is displayed. On API 25 alone, the view's context is swapped by reflection
 * for ApplicationContextWrapper4Api25, whose WindowManager wrapper logs addView exceptions instead
 * of throwing them.
 */
package com.xd.intl.common.utils

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Region
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.xd.intl.common.R

object ToastUtils {
    /**
     * Most recently created toast, written and read only inside runnables posted to HANDLER.
     */
    private var toast: Toast? = null
    /**
     * Main-looper handler, so callers on any thread can request a toast.
     */
    private val HANDLER = Handler(Looper.getMainLooper())

    /**
     * Lazy, so dp2px first runs when a toast is styled; the value is then reused.
     */
    private val paddingHorizontalValue by lazy {
        UIUtils.dp2px(16f)
    }
    private val paddingVerticalValue by lazy {
        UIUtils.dp2px(10f)
    }

    /**
     * Even without args the resource text goes through String.format, so "100%%" shows as "100%"
     * and a stray "%d" throws. That exception is logged and no toast appears.
     */
    @JvmStatic
    fun showShort(context: Context, resId: Int, vararg args: Any?) {
        try {
            if (args.isEmpty()) {
                val msg = String.format(context.resources.getText(resId).toString())
                show(context, msg, Toast.LENGTH_SHORT)
            } else {
                val msg = String.format(context.resources.getText(resId).toString(), *args)
                show(context, msg, Toast.LENGTH_SHORT)
            }
        } catch (e: Exception) {
            TDSLogger.w("ToastUtils: showShort error: $e")
        }
    }

    /**
     * Without args the text is shown as is, keeping any spans; with args it is flattened by
     * toString and formatted, so styling is lost.
     */
    @JvmStatic
    fun showShort(context: Context, text: CharSequence?, vararg args: Any?) {
        try {
            if (args.isEmpty()) {
                show(context, text, Toast.LENGTH_SHORT)
            } else {
                val msg = String.format(text.toString(), *args)
                show(context, msg, Toast.LENGTH_SHORT)
            }
        } catch (e: Exception) {
            TDSLogger.w("ToastUtils: showShort error: $e")
        }
    }

    /**
     * Same formatting rules as the resource showShort, with LENGTH_LONG.
     */
    @JvmStatic
    fun showLong(context: Context, resId: Int, vararg args: Any?) {
        try {
            if (args.isEmpty()) {
                val msg = String.format(context.resources.getText(resId).toString())
                show(context, msg, Toast.LENGTH_LONG)
            } else {
                val msg = String.format(context.resources.getText(resId).toString(), *args)
                show(context, msg, Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
            TDSLogger.w("ToastUtils: showLong error: $e")
        }
    }

    /**
     * Same formatting rules as the text showShort, with LENGTH_LONG.
     */
    @JvmStatic
    fun showLong(context: Context, text: CharSequence?, vararg args: Any?) {
        try {
            if (args.isEmpty()) {
                show(context, text, Toast.LENGTH_LONG)
            } else {
                val msg = String.format(text.toString(), *args)
                show(context, msg, Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
            TDSLogger.w("ToastUtils: showLong error: $e")
        }
    }

    private fun show(context: Context, text: CharSequence?, duration: Int) {
        // Null or empty text returns before posting, so no blank toast is queued.
        if (text == null || text.isEmpty()) return
        HANDLER.post {
            // The field is overwritten by every post, and setupToastStyle and showToast read it
            // back, so they must run in this same runnable after makeText.
            toast = Toast.makeText(context, text, duration)
            setupToastStyle(context, text)
            showToast(context)
        }
    }

    private fun setupToastStyle(context: Context, text: CharSequence?) {
        toast?.also {
            // Replaces the default toast layout with a plain TextView; Toast.setView is deprecated
            // from API 30.
            it.view = TextView(context).apply {
                this.text = text
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.tds_toast)
                setPaddingRelative(paddingHorizontalValue, paddingVerticalValue, paddingHorizontalValue, paddingVerticalValue)
                // Caps the width at 320dp so long messages wrap instead of spanning the screen.
                maxWidth = UIUtils.dp2px(320f)
                gravity = Gravity.CENTER
            }
            // Centers the toast on screen with no offset.
            it.setGravity(Gravity.CENTER, 0, 0)
        }
    }

    private fun showToast(context: Context) {
        toast?.also {
            // Android 7.1 (API 25): wrap the toast view context so addView failures are caught
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                try {
                    // mContext is View's private context field. Replacing it makes the view's
                    // context hand out WindowManagerWrapper for window-service lookups. A
                    // reflection failure is only printed, and the toast is shown without the
                    // wrapper.
                    val field = View::class.java.getDeclaredField("mContext")
                    field.isAccessible = true
                    field[it.view] = ApplicationContextWrapper4Api25(context)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            it.show()
        }
    }

    private fun cancel() {
        toast?.cancel()
    }

    /**
     * Context installed on the toast view on API 25. WINDOW_SERVICE lookups made on it return a
     * WindowManagerWrapper around the base window manager. The application context and every other
     * service come from the wrapped context unchanged.
     */
    class ApplicationContextWrapper4Api25(private val context: Context) : ContextWrapper(context) {

        override fun getApplicationContext(): Context {
            return context.applicationContext
        }

        override fun getSystemService(name: String): Any? {
            return if (Context.WINDOW_SERVICE == name) {
                WindowManagerWrapper(baseContext.getSystemService(name) as WindowManager)
            } else {
                super.getSystemService(name)
            }
        }

        /**
         * Forwards every WindowManager call to base except that addView catches failures, logs
         * them and returns without adding the view.
         */
        private inner class WindowManagerWrapper(private val base: WindowManager) : WindowManager {
            @Deprecated("Deprecated in Java")
            override fun getDefaultDisplay(): Display {
                return base.defaultDisplay
            }

            override fun removeViewImmediate(view: View?) {
                base.removeViewImmediate(view)
            }

            override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
                try {
                    base.addView(view, params)
                } catch (e: WindowManager.BadTokenException) {
                    TDSLogger.e("WindowManagerWrapper: ${e.message}")
                } catch (e: Throwable) {
                    TDSLogger.e("WindowManagerWrapper: [addView] ${e.message}")
                }
            }

            override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
                base.updateViewLayout(view, params)
            }

            override fun removeView(view: View?) {
                base.removeView(view)
            }

            /**
             * Interface members that must be implemented; this one and getCurrentImeTouchRegion
             * delegate to base like the rest.
             */
            override fun requestAppKeyboardShortcuts(receiver: WindowManager.KeyboardShortcutsReceiver?, deviceId: Int) {
                base.requestAppKeyboardShortcuts(receiver, deviceId)
            }

            override fun getCurrentImeTouchRegion(): Region = base.currentImeTouchRegion
        }
    }
}
