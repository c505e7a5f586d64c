/*
 * Binds the email and password fields and their helper icons from a parent view, and keeps the
 * tips, alert icons and clear/eye buttons in step with the typed text. The constructor wires every
 * listener and pre-fills the email field from LastLoginManager's history, keeping only entries
 * that Validator.isValidEmail accepts. When two or more entries remain, it enables a dropdown.
 * historyAccounts is shared by the popup that showHistoryPopup builds through buildHistoryView,
 * and removeHistoryAccount shrinks it in place. getEmail and getPassword validate before
 * returning, so calling them also paints the error or normal state on screen.
 */
package com.account.verify

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.innerbean.LastLoginInfo
import java.lang.ref.WeakReference

/**
 * 账号密码输入表单
 */
class AccountInputForm(activity: Activity, parentView: View) {

    /**
     * Held weakly, so the form does not keep the activity from being collected; the validate
     * methods fall back to fixed colors when get() returns null.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Views are looked up by id in init; findViewById gives null for an id missing from the
     * parent, which is why every use goes through a safe call.
     */
    private var emailLayout: LinearLayout? = null
    private var emailInput: EditText? = null
    private var emailClear: ImageView? = null
    private var emailAlert: ImageView? = null
    private var emailTips: TextView? = null

    private var passwordLayout: LinearLayout? = null
    private var passwordInput: EditText? = null
    private var passwordTips: TextView? = null
    private var passwordAlert: ImageView? = null
    private var passwordClear: ImageView? = null
    private var passwordEye: ImageView? = null

    //历史账号
    private var moreAccountsContainer: FrameLayout? = null
    private var emailMore: ImageView? = null
    /**
     * Null until the first showHistoryPopup, which creates a new PopupWindow on every open; all
     * dismiss paths therefore check for null first.
     */
    private var historyPopup: PopupWindow? = null
    /**
     * Only history entries that pass Validator.isValidEmail, in stored order; index 0 is the one
     * pre-filled. The same list object is handed to buildHistoryView and shortened by
     * removeHistoryAccount.
     */
    private val historyAccounts: MutableList<String> = ArrayList()


    interface FormCallback {
    }

    fun getFormCallback(): FormCallback? {
        return null
    }


    init {
        activityRef = WeakReference(activity)
        emailLayout = parentView.findViewById(R.id.ll_email)
        emailInput = parentView.findViewById(R.id.et_email)
        emailClear = parentView.findViewById(R.id.iv_email_clear)
        emailAlert = parentView.findViewById(R.id.iv_email_alert)
        emailTips = parentView.findViewById(R.id.tv_tips_email)

        passwordLayout = parentView.findViewById(R.id.ll_password)
        passwordInput = parentView.findViewById(R.id.et_password)
        passwordTips = parentView.findViewById(R.id.tv_tips_password)
        passwordAlert = parentView.findViewById(R.id.iv_password_alert)
        passwordClear = parentView.findViewById(R.id.iv_password_clear)
        passwordEye = parentView.findViewById(R.id.iv_password_eye)

        moreAccountsContainer = parentView.findViewById(R.id.fl_email_more)
        emailMore = parentView.findViewById(R.id.iv_email_more)

        // One listener is shared by both fields, so focusing either the email or the password
        // field closes an open history popup.
        val onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                onFocusChanged(
                    v,
                    hasFocus
                )
            }

        //邮箱输入框
        emailInput?.onFocusChangeListener = onFocusChangeListener
        passwordInput?.onFocusChangeListener = onFocusChangeListener
        // Filters run in array order, so CodeInputFilter's output is then capped at 100
        // characters.
        emailInput?.filters =
            arrayOf<InputFilter>(CodeInputFilter.create(), InputFilter.LengthFilter(100))
        //邮箱输入框取消历史账号弹出窗
        emailInput?.setOnClickListener { v: View? -> dismissHistoryOnClick(v) }
        emailClear?.setOnClickListener { v: View? -> clearEmail(v) }

        //输入框中文本改变监听
        emailInput?.addTextChangedListener(object : TextWatcher {
            // Any edit clears the error state that validateEmail may have painted: it hides the
            // alert icon and puts the tip back to hint color and hint text.
            override fun afterTextChanged(s: Editable?) {
                emailAlert?.visibility = View.GONE
                emailTips?.visibility = View.VISIBLE
                emailTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                emailTips?.text =
                    activity.resources.getString(R.string.gs_common_msg_email_input_hint)

                // Non-empty text shows the clear button; empty text, for example after clearEmail,
                // hides both the clear button and the tip.
                if ("" != s?.toString()) {
                    emailClear?.visibility = View.VISIBLE
                } else {
                    emailClear?.visibility = View.GONE
                    emailTips?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The password gets the same CodeInputFilter, with a 20-character cap after it.
        passwordInput?.filters =
            arrayOf<InputFilter>(CodeInputFilter.create(), InputFilter.LengthFilter(20))
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                passwordAlert?.visibility = View.GONE
                passwordTips?.visibility = View.VISIBLE
                passwordTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                passwordTips?.text =
                    activity.resources.getString(R.string.gs_common_msg_password_input_hint)

                // The clear and eye buttons appear and disappear together, driven only by whether
                // the field has text.
                if ("" != s?.toString()) {
                    passwordClear?.visibility = View.VISIBLE
                    passwordEye?.visibility = View.VISIBLE
                } else {
                    passwordClear?.visibility = View.GONE
                    passwordEye?.visibility = View.GONE
                    passwordTips?.visibility = View.GONE
                }

                getFormCallback()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        passwordClear?.setOnClickListener { v: View? -> clearPassword(v) }
        passwordEye?.setOnClickListener { v: View? -> togglePasswordVisibility(v) }

        //更多账号
        moreAccountsContainer?.setOnClickListener { v: View? -> toggleHistoryPopup(v) }

        //填充历史账号
        val lastLoginInfo: LastLoginInfo = LastLoginManager.INSTANCE.getLastLoginInfo()
        if (lastLoginInfo.historyAccount.isEmpty()) {
            moreAccountsContainer?.visibility = View.GONE
        } else {
            for (accountItem in lastLoginInfo.historyAccount) {
                if (Validator.isValidEmail(accountItem)) {
                    historyAccounts.add(accountItem)
                }
            }

            if (historyAccounts.size == 0) {
                moreAccountsContainer?.visibility = View.GONE
            } else if (historyAccounts.size == 1) {
                emailInput?.setText(historyAccounts[0])
                moreAccountsContainer?.visibility = View.GONE
            } else {
                moreAccountsContainer?.visibility = View.VISIBLE
                moreAccountsContainer?.isClickable = true
                moreAccountsContainer?.isFocusable = true
                // The setText on the next line fires the email watcher, which sets emailClear
                // visible again because the text is non-empty.
                emailClear?.visibility = View.GONE
                emailInput?.setText(historyAccounts[0])
            }
        }
    }

    /**
     * Validation runs first and updates the tip and background; an empty result means the field
     * was empty or failed Validator.isValidEmail.
     */
    fun getEmail(): String {
        var email = ""
        if (validateEmail()) {
            email = emailInput?.text.toString()
        }

        return email
    }

    /**
     * Mirrors getEmail: an empty string is returned whenever validatePassword fails, and the
     * field's error state is shown.
     */
    fun getPassword(): String {
        var password = ""
        if (validatePassword()) {
            password = passwordInput?.getText().toString()
        }
        return password
    }


    //============================== click ================================
    private fun clearEmail(view: View?) {
        emailInput?.setText("")
    }

    /**
     * Only the HideReturnsTransformationMethod singleton counts as visible; any other method,
     * including the default masking or none, is treated as hidden, so a tap then reveals the text.
     */
    private fun togglePasswordVisibility(view: View?) {
        if (passwordInput?.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            showPassword()
        } else {
            hidePassword()
        }
    }

    private fun clearPassword(view: View?) {
        passwordInput?.setText("")
    }

    /**
     * Only gaining focus matters; losing focus leaves the popup as it is.
     */
    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            if (historyPopup != null && historyPopup!!.isShowing) {
                historyPopup!!.dismiss()
            }
        }
    }

    private fun dismissHistoryOnClick(view: View?) {
        if (historyPopup != null && historyPopup!!.isShowing) {
            historyPopup!!.dismiss()
        }
    }

    /**
     * Public dismissal for use outside the form; unlike the click handler above, it calls dismiss
     * without checking isShowing.
     */
    fun dismissHistory() {
        historyPopup?.dismiss()
    }

    /**
     * Because a closed popup is never reused, each opening rebuilds the rows from the current
     * historyAccounts.
     */
    private fun toggleHistoryPopup(view: View?) {
        if (historyPopup == null || !historyPopup!!.isShowing) {
            showHistoryPopup()
        } else {
            historyPopup!!.dismiss()
        }
    }

    /**
     * After the masking method is applied, setSelection puts the cursor after the last character,
     * or at 0 when the field is empty.
     */
    fun hidePassword() {
        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordInput?.setSelection(passwordInput?.getText()?.length ?: 0)
        passwordEye?.setImageResource(R.drawable.hw_eye_close)
    }


    /**
     * Same cursor handling as hidePassword; the eye icon is switched to the open image to match
     * the revealed text.
     */
    fun showPassword() {
        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        passwordInput?.setSelection(passwordInput?.getText()?.length ?: 0)
        passwordEye?.setImageResource(R.drawable.hw_eye_open)
    }

    /**
     * Paints both outcomes and returns Validator.isValidEmail's result: on failure it shows the
     * alert, the colored tip and the error background, and on success it restores all three.
     */
    private fun validateEmail(): Boolean {
        val emailStr = emailInput?.text.toString()
        val result = Validator.isValidEmail(emailStr)

        if (!result) {
            emailAlert?.visibility = View.VISIBLE
            emailTips?.visibility = View.VISIBLE
            var color = Color.YELLOW
            // If the activity has been collected, Color.YELLOW is used in place of the resource
            // color.
            if (activityRef != null && null != activityRef!!.get()?.resources) {
                color =
                    activityRef!!.get()?.resources!!.getColor(R.color.hw_alert_content_textColor)
            }
            emailTips?.setTextColor(color)
            // An empty field gets the empty-email message; any other rejected text gets the
            // invalid-email message.
            if (TextUtils.isEmpty(emailStr)) {
                emailTips?.setText(R.string.gs_common_error_email_empty)
            } else {
                emailTips?.setText(R.string.gs_common_error_email_invalid)
            }
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            emailAlert?.visibility = View.GONE
            var color = Color.WHITE
            if (activityRef != null && null != activityRef!!.get()?.resources) {
                color =
                    activityRef!!.get()?.resources!!.getColor(R.color.hw_inputBox_hint_textColor)
            }
            emailTips?.setTextColor(color)
            emailTips?.text = activityRef?.get()?.resources?.getString(R.string.gs_common_msg_email_input_hint)
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }

        return result
    }

    /**
     * Same two-state painting as validateEmail, applied to the password views and driven by
     * Validator.isValidPassword.
     */
    private fun validatePassword(): Boolean {
        val passwordStr = passwordInput?.text.toString()
        val result = Validator.isValidPassword(passwordStr)
        if (!result) {
            passwordAlert?.visibility = View.VISIBLE
            passwordTips?.visibility = View.VISIBLE
            var color = Color.YELLOW
            if (activityRef != null && null != activityRef!!.get()?.resources) {
                color =
                    activityRef!!.get()?.resources!!.getColor(R.color.hw_alert_content_textColor)
            }
            passwordTips?.setTextColor(color)
            // Empty input and rejected input get separate error strings, just as for the email
            // field.
            if (TextUtils.isEmpty(passwordStr)) {
                passwordTips?.setText(R.string.gs_common_error_password_empty)
            } else {
                passwordTips?.setText(R.string.gs_common_error_password_invalid)
            }
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            passwordAlert?.visibility = View.GONE
            var color = Color.WHITE
            if (activityRef != null && null != activityRef!!.get()?.resources) {
                color =
                    activityRef!!.get()?.resources!!
                        .getColor(R.color.hw_inputBox_hint_textColor)
            }
            passwordTips?.setTextColor(color)
            passwordTips?.setText(R.string.gs_common_msg_password_input_hint)
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }

        return result
    }

    /**
     * Builds one inflated row per account inside a vertical LinearLayout and wraps it in a
     * ScrollView. Every row is as tall as the email field, so the popup height of height × min(5,
     * count) shows at most five rows and scrolls the rest.
     */
    private fun buildHistoryView(
        activity: Activity,
        accounts: MutableList<String>,
        textView: EditText
    ): View {
        val content = LinearLayout(activity)
        content.setBackgroundColor(0)
        // The email layout's width is used whenever that view exists; the EditText width is used
        // only when emailLayout is null.
        val params = LinearLayout.LayoutParams(
            if (emailLayout?.getWidth() != null) emailLayout?.getWidth() as Int else textView.width,
            textView.height
        )
        for (accountItem in accounts) {
            val accountView: View = activity.getLayoutInflater().inflate(R.layout.qg_view_login_item, null)
            val accountTextView: TextView =
                accountView.findViewById(R.id.qg_txt_login_item)
            accountTextView.text = accountItem
            // Tapping a row's text copies it into the email field and closes the popup.
            accountTextView.setOnClickListener(View.OnClickListener { v: View? ->
                fillEmailFromHistory(
                    activity,
                    textView,
                    accountTextView,
                    v
                )
            })
            val delImg: ImageView =
                accountView.findViewById(R.id.qg_img_login_info_delete)
            // The row's delete icon removes that account from the view, from historyAccounts and
            // from LastLoginManager.
            delImg.setOnClickListener(View.OnClickListener { v: View ->
                removeHistoryAccount(
                    accountTextView,
                    textView,
                    accountView,
                    content,
                    accounts,
                    v
                )
            })
            content.addView(accountView, params)
        }
        val temParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        content.setOrientation(LinearLayout.VERTICAL)
        content.setLayoutParams(temParams)
        content.setPadding(1, 1, 1, 1)
        content.setBackgroundResource(R.drawable.qg_account_pop_bg)
        // Dividers are drawn only between rows, not above the first row or below the last.
        content.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        content.setDividerDrawable(activity.getResources().getDrawable(R.drawable.qg_input_divider_s))
        content.invalidate()
        // The ScrollView lets rows beyond the popup's five-row height be reached.
        val sv = ScrollView(activity)
        sv.addView(content)
        return sv
    }

    /**
     * Closes the popup, clears any email error shown, and fills the chosen address into the field.
     */
    private fun fillEmailFromHistory(
        activity: Activity,
        textView: EditText,
        accountTextView: TextView,
        v: View?
    ) {
        historyPopup?.dismiss()
        if (emailAlert != null && emailTips != null) {
            // 隐藏email报错
            emailAlert?.setVisibility(View.GONE)
            val color =
                activity.getResources().getColor(R.color.hw_inputBox_hint_textColor)
            emailTips?.setTextColor(color)
            emailTips?.setText(activity.getResources().getString(R.string.gs_common_msg_email_input_hint))
        }
        // This setText also fires the email watcher, which refreshes the clear button and the tip
        // for the new text.
        textView.setText(accountTextView.text.toString())
    }

    /**
     * Uses the window token of the activity's decor view, so the keyboard is hidden no matter
     * which field opened it.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * Returns without showing anything if the activity has been collected or the email field is
     * missing.
     */
    private fun showHistoryPopup() {
        if (activityRef == null) return
        val activity = activityRef!!.get() ?: return
        val textView = emailInput ?: return
        hideKeyboard(activity)
        // Height example: with a 120px field, seven accounts give 120 × 5 = 600px, and three
        // accounts give 360px.
        val popup = PopupWindow(
            buildHistoryView(activity, historyAccounts, textView),
            if (emailLayout?.getWidth() != null) emailLayout?.getWidth() as Int else textView.width,
            textView.height * 5.coerceAtMost(historyAccounts.size)
        )
        // INPUT_METHOD_NOT_NEEDED lets the popup be placed over the input method area instead of
        // being pushed around by it.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED)
        historyPopup = popup
        historyPopup?.showAsDropDown(textView)
    }

    /**
     * Removes one account row. If the removed address is the one in the field, the field is
     * cleared first. The row is dropped from the view, and the account from storage and from the
     * list. The popup then closes or shrinks to fit.
     */
    private fun removeHistoryAccount(
        accountTextView: TextView, textView: EditText,
        accountView: View, content: LinearLayout,
        accounts: MutableList<String>, v: View
    ) {
        val accountToRemove: String = accountTextView.text.toString()

        //删除当前输入的账号时清空输入框
        if (textView.text.toString() == accountToRemove) {
            textView.setText("")
        }

        accountView.setVisibility(View.GONE)
        content.removeView(accountView)
        // 从记录中删除账号
        LastLoginManager.INSTANCE.removeHistoryAccount(accountToRemove)
        // accounts is historyAccounts, so the next opening shows the shorter list; List.remove
        // drops only the first equal entry.
        accounts.remove(accountToRemove)

        // 如果历史列表为空，则更新UI状态
        if (content.childCount == 0) {
            // Hides the dropdown arrow and its clickable container, as an empty history does at
            // start.
            emailMore?.visibility = View.GONE
            moreAccountsContainer?.visibility = View.GONE
            historyPopup?.dismiss()
            // Clears the shared list so no stale entries remain in it.
            accounts.clear()
        } else {
            //重新更新 content layout 位置
            content.invalidate()
            // update(width, height) resizes the showing popup in place; for example, removing one
            // of three 100px rows shrinks it from 300px to 200px.
            if (historyPopup != null) {
                historyPopup?.update(
                    if (emailLayout?.getWidth() != null) emailLayout?.getWidth() as Int else textView.width,
                    textView.height * 5.coerceAtMost(accounts.size)
                )
            }
        }
    }
}
