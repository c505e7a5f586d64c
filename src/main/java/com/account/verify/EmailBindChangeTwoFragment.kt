/*
 * Second step of changing the bound email: the user enters a new address, requests a code for it
 * and submits both. The old address and old code come from the "email" and "code" arguments, and
 * rebinding needs all four values. As in step one, loading shows before each RebindEmailPresenter
 * call and each callback dismisses it. On success the host activity finishes with an OK result
 * through BaseActivity.finishWithOK.
 */
package com.account.verify

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity

/**
 * 更换已绑定邮箱第二步
 * 改变已绑定邮箱
 */
class EmailBindChangeTwoFragment : BasePresenterFragment<RebindEmailPresenter.RebindEmailView, RebindEmailPresenter>(), RebindEmailPresenter.RebindEmailView {

    private var verifyView: CredentialFormView? = null
    override fun getLayoutId(): Int = R.layout.qg_fragment_email_bind_change_two

    override fun createPresenter(): RebindEmailPresenter = RebindEmailPresenter(this)

    override fun initData() {
    }

    override fun bindViews(view: View) {
        // Either argument is null when the bundle lacks it; the submit handler checks for this
        // before calling the presenter.
        val oldEmail = arguments?.getString("email")
        val verifyCode = arguments?.getString("code")
        verifyView = CredentialFormView(activity, view).apply {
            setSendCodeListener(DebouncedClickListener { v: View? -> onNextClick(this, v) })
            setSubmitListener(DebouncedClickListener { v: View? -> onSubmitClick(this, oldEmail, verifyCode, v) })
        }
        val exitBtn = view.findViewById<ImageButton?>(R.id.ib_exit)
        if (exitBtn != null) {
            exitBtn.setOnClickListener { v: View? -> onExitClick(v) }
        }
    }

    private fun onNextClick(verifyView: CredentialFormView, v: View?) {
        val account = verifyView.email
        if (TextUtils.isEmpty(account)) return
        showLoading("")
        // The code request for the new address uses type 2.
        presenter.requestCode(account, 2)
    }

    private fun onSubmitClick(verifyView: CredentialFormView, oldEmail: String?, oldCode: String?, v: View?) {
        val newEmail = verifyView.email
        if (TextUtils.isEmpty(newEmail)) return
        val code = verifyView.code
        if (TextUtils.isEmpty(code)) return
        showLoading("")
        // Missing old values never reach the presenter; the loading shown just above is dismissed
        // at once and a "params error" toast appears.
        if (!TextUtils.isEmpty(oldEmail) && !TextUtils.isEmpty(oldCode)) {
            presenter.rebindEmail(oldEmail!!, oldCode!!, newEmail, code)
        } else {
            dismissLoading()
            ToastHelper.showToast(requireActivity(), "params error")
        }
    }

    private fun onExitClick(v: View?) {
        requireActivity().finish()
    }

    override fun onRebindSuccess() {
        dismissLoading()
        // activity is null when the fragment is no longer attached as the callback arrives; the
        // cast also requires a BaseActivity host.
        if (activity != null) {
            (activity as BaseActivity).finishWithOK()
        }
    }

    override fun onRebindError(error: String) {
        dismissLoading()
        ToastHelper.showToast(activity, error)
    }

    override fun onCodeSent(email: String, type: Int) {
        dismissLoading()
        verifyView?.startSendCodeCountdown(60)
    }

    override fun onCodeSendFailed(email: String, type: Int, error: String) {
        dismissLoading()
        verifyView?.resetSendCodeButton()
        ToastHelper.showToast(activity, error)
    }
}
