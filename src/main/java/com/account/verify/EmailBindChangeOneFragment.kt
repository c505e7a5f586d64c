/*
 * First step of changing the bound email: a code is sent to the currently bound address, and the
 * code the user enters is checked. Each click shows the loading dialog before calling
 * CheckCodePresenter, and every presenter callback dismisses it again. A successful check asks the
 * host EmailBindChangeActivity to show step 2 with the old address and the entered code.
 */
package com.account.verify

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity

/**
 * 更换已绑定邮箱第一步
 */
class EmailBindChangeOneFragment : BasePresenterFragment<CheckCodePresenter.CheckCodeView, CheckCodePresenter>(), CheckCodePresenter.CheckCodeView {

    private var verifyView: CredentialFormView? = null
    override fun getLayoutId(): Int = R.layout.qg_fragment_email_bind_change_one

    override fun createPresenter(): CheckCodePresenter = CheckCodePresenter(this)

    override fun initData() {
    }

    override fun bindViews(view: View) {
        // The bound address is read once here and captured by both listeners, so clicks use this
        // value even if the bind info changes later.
        val oldEmail = GsDataManager.INSTANCE.buildQGUserBindInfo().emailAccountName
        verifyView = CredentialFormView(getActivity(), view).apply {
            setSendCodeListener(DebouncedClickListener { v: View? -> onChangeClick(oldEmail, v) })
            // Inside apply, this is the CredentialFormView, which is passed in so the confirm
            // handler reads the code as it stands at click time.
            setSubmitListener(DebouncedClickListener { v: View? -> onConfirmClick(this, oldEmail, v) })
        }
        val exitBtn = view.findViewById<ImageButton?>(R.id.ib_exit)
        if (exitBtn != null) {
            exitBtn.setOnClickListener { v: View? -> onExitClick(v) }
        }
        val tvOldEmail = view.findViewById<TextView?>(R.id.tv_old_phone)
        if (tvOldEmail != null) tvOldEmail.text = oldEmail
    }

    override fun onBackKey(): Boolean {
        activity?.finish()
        return true
    }

    private fun onChangeClick(oldEmail: String?, v: View?) {
        showLoading("")
        // Throws if no email is bound, because oldEmail is forced non-null; 3 is the code type
        // passed to the presenter.
        presenter.requestCode(oldEmail!!, 3)
    }

    private fun onConfirmClick(verifyView: CredentialFormView, account: String?, v: View?) {
        val verifyCode = verifyView.code
        // An empty code returns before any loading is shown, so no callback is needed to dismiss
        // it.
        if (TextUtils.isEmpty(verifyCode)) return
        showLoading("")
        presenter.verifyCode(account!!, verifyCode)
    }

    private fun onExitClick(v: View?) {
        activity?.finish()
    }

    override fun onVerifySuccess() {
        dismissLoading()
        // The cast throws unless the host activity is an EmailBindChangeActivity.
        val activity = activity as EmailBindChangeActivity
        val oldEmail = GsDataManager.INSTANCE.buildQGUserBindInfo().emailAccountName
        activity.showStep(2, oldEmail, verifyView?.code)
    }

    override fun onVerifyFailed(error: String) {
        dismissLoading()
        ToastHelper.showToast(activity, error)
    }

    override fun onCodeSent(email: String, type: Int) {
        dismissLoading()
        // Starts a 60-second cooldown on the send button; on failure the button is reset instead.
        verifyView?.startSendCodeCountdown(60)
    }

    override fun onCodeSendFailed(email: String, type: Int, error: String) {
        dismissLoading()
        verifyView?.resetSendCodeButton()
        ToastHelper.showToast(activity, error)
    }
}
