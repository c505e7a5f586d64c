/*
 * Shows a transparent, non-cancelable loading dialog with an optional message. All companion
 * helpers look the dialog up under the tag "GSWaitingDialog": showOrReplace swaps any existing one
 * for a new instance, isShowing checks visibility and dismissIfShowing removes it. Each removal is
 * followed by executePendingTransactions, so the tag is free before the next show. Back key
 * releases are passed to the host activity when it implements WaitingDialogListener.
 */
package com.account.verify

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torrora.android.sdk.R

/**
 * 透明 Loading Dialog
 */
class WaitingDialogFragment : DialogFragment() {

    /**
     * Lazy, so the arguments are read once on first use; a missing bundle or missing message gives
     * an empty string, which hides the text view.
     */
    private val message: String by lazy { arguments?.getString("arg_message") ?: "" }

    companion object WaitingDialogLauncher {
        private const val KEY_WAITING = "GSWaitingDialog"

        fun showOrReplace(activity: FragmentActivity?, message: String?) {
            // A finishing or destroyed activity gets no dialog and no fragment transaction.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return
            val fm = activity.supportFragmentManager
            val old = fm.findFragmentByTag(KEY_WAITING) as? WaitingDialogFragment
            if (old != null) {
                // Example: calling with "Saving" while a dialog showing "Loading" exists removes
                // the old one synchronously, then shows a new one with "Saving" under the same
                // tag.
                val newDialog = newInstance(message)
                fm.beginTransaction()
                    .remove(old)
                    .commit()
                fm.executePendingTransactions()
                newDialog.show(fm, KEY_WAITING)
            } else {
                newInstance(message).show(fm, KEY_WAITING)
            }
        }

        fun newInstance(message: String?): WaitingDialogFragment {
            val fragment = WaitingDialogFragment()
            val args = Bundle()
            args.putString("arg_message", message)
            fragment.arguments = args
            return fragment
        }

        /**
         * isVisible is true only when the fragment is added and its view is attached and shown, so
         * a dialog whose transaction is still pending counts as not showing.
         */
        fun isShowing(activity: FragmentActivity?): Boolean {
            if (activity == null || activity.isFinishing || activity.isDestroyed) return false
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(KEY_WAITING)
            return (fragment != null) && fragment is WaitingDialogFragment && fragment.isVisible
        }

        fun dismissIfShowing(activity: FragmentActivity?) {
            if (activity == null || activity.isFinishing || activity.isDestroyed) return
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(KEY_WAITING)
            if (fragment != null && fragment is WaitingDialogFragment) {
                // Nothing happens when no dialog carries the tag.
                fm.beginTransaction().remove(fragment).commit()
                fm.executePendingTransactions()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTransparentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.hw_dialog_prompt_waiting, container, false)

        //背景
        if (isAdded) {
            // 设置背景
            val res = resources
            val context: Context = requireContext()

            val packageName = context.packageName
            // getIdentifier looks the drawable up by name in the app's package and returns 0 when
            // none exists, which keeps the layout's own background.
            val drawableId = res.getIdentifier("sdk_waiting_bg", "drawable", packageName)
            if (drawableId != 0) {
                view.findViewById<View>(R.id.ll_waiting).setBackgroundResource(drawableId)
            }
        }
        //这里是文本内容
        val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
        if (this.message.isEmpty()) {
            tvMsg.visibility = View.GONE
        } else {
            tvMsg.text = message
            tvMsg.visibility = View.VISIBLE
        }
        //返回键盘事件
        this.isCancelable = false
        // With cancel disabled, back presses and outside touches do not close the dialog, so this
        // key listener is the only route for back presses; it is set only if the dialog already
        // exists.
        dialog?.setOnKeyListener { d: DialogInterface?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && activity is WaitingDialogListener) {
                Log.d("GSWaitingDialog", "Back key pressed")
                (activity as WaitingDialogListener).onBackKey()
            }
            // Returning false leaves the key event unconsumed, yet the dialog stays open because
            // it is not cancelable.
            false
        }

        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            Log.d("GSWaitingDialog", "show dialog")
            // Removing an already added instance first lets the same object be shown again; a
            // failing transaction, such as a commit after the state was saved, is logged rather
            // than thrown.
            if (isAdded) {
                manager.beginTransaction().remove(this).commit()
                manager.executePendingTransactions() // 确保移除动作执行完了
            }
            super.show(manager, tag)
        } catch (e: Exception) {
            Log.e("GSWaitingDialog", "Failed to show WaitingDialog", e)
        }
    }

    /**
     * 等待对话框监听接口
     */
    interface WaitingDialogListener {
        fun onBackKey()
    }
}
