/*
 * Gathers a name and email for a pending KYC step, keeping the submit button enabled only while
 * both trimmed fields are non-empty and the email passes Validator.isEmail. The pending state is
 * read from the shared CallbackHolder.session, which onDestroy clears unless the activity is being
 * recreated. Submitting sends the values through OdrRouter.submit, caches them in FileCache,
 * writes them onto the session user and relaunches the UI through the session's TranService.
 * Backing out, by the system back action or the title-bar icon, cancels through OdrRouter.cancel
 * and shows an error toast. Without a session, both paths only finish the activity.
 */
package com.renvero.yapsdk.yap.mvp.kyc

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.material.textfield.TextInputLayout
import app.pay.odr.OdrRouter
import yap.tran.AppContext
import yap.tran.TranService
import yap.tran.MelrivoIds
import yap.tran.WebIds
import yap.tran.WebLayouts
import app.cache.FileCache
import util.CallbackHolder
import util.Logger
import util.Validator

/**
 * Collects the user's name and email for KYC and hands them back to the pending session.
 */
class KYCActivity : AppCompatActivity() {
    private var nameLayout: TextInputLayout? = null
    private var emailLayout: TextInputLayout? = null
    private var submitButton: Button? = null

    /**
     * Shared by both fields, so the submit state is re-evaluated on every keystroke in either one
     * and turns off again as soon as a field is emptied or the email stops validating.
     */
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitEnabled()

            // 编辑邮箱时去掉错误显示
            val currentFocus = currentFocus ?: return
            if (currentFocus.id == emailLayout?.editText?.id) {
                showEmailError(false)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * The email format error is raised only when the email field loses focus, not while typing.
     */
    private val focusListener: View.OnFocusChangeListener =
        View.OnFocusChangeListener { _, hasFocus -> onEmailFocusChanged(hasFocus) }
    private val clickListener: View.OnClickListener = View.OnClickListener { onSubmitClicked(it) }

    // ------------------------------------- Override Functions ------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1. inflate layout
        setContentView(WebLayouts.activity_kyc)
        // Must follow setContentView, because it looks up the title-bar views in the inflated
        // layout.
        setupTitleBar()

        // 2. bind view and implement interaction logic
        nameLayout = findViewById(WebIds.name_layout)
        emailLayout = findViewById(WebIds.email_layout)
        submitButton = findViewById(WebIds.submit_button)

        nameLayout?.editText?.addTextChangedListener(inputWatcher)
        emailLayout?.editText?.addTextChangedListener(inputWatcher)
        emailLayout?.editText?.onFocusChangeListener = focusListener
        submitButton?.setOnClickListener(clickListener)
    }

    /**
     * With a session, the order is cancelled and the user warned before the activity finishes;
     * without one, only the finish happens.
     */
    override fun onBackPressed() {
        // A. cancel
        CallbackHolder.session?.let { sess ->
            OdrRouter.cancel(
                AppContext.get().applicationContext,
                sess.user,
                sess.type,
            )
            Logger.i(TranService.logger, "cancel KYC input")

            // B. callback UI first
            val tranService = sess.tranService
            tranService.showErrorToast("do not finish KYC!")
        }

        // C. finish self
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Kept through a configuration change for the new instance; cleared on any other destroy,
        // so a later instance finds no session and its back or submit only finishes.
        if (!isChangingConfigurations) CallbackHolder.session = null
        super.onDestroy()
    }

    // ---------------------------------- Input Logic -----------------------------------------------

    private fun updateSubmitEnabled() {
        // Input is trimmed, so a name of only spaces counts as empty and keeps the button disabled
        // whatever the email holds.
        val name = nameLayout?.editText?.text.toString().trim()
        val email = emailLayout?.editText?.text.toString().trim()
        submitButton?.isEnabled = name.isNotEmpty() && email.isNotEmpty() && Validator.isEmail(email)
    }

    private fun onEmailFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            val email = emailLayout?.editText?.text.toString().trim()
            // An empty email shows no error, since the disabled button already blocks submitting
            // it.
            if (email.isEmpty()) {
                showEmailError(false)
            } else {
                val valid = Validator.isEmail(email)
                showEmailError(!valid)
            }
        }
    }

    private fun showEmailError(show: Boolean) {
        // The message comes from the MelrivoIds.email_error string resource; turning
        // isErrorEnabled off hides it.
        val layout = emailLayout ?: return
        if (show) {
            layout.isErrorEnabled = true
            layout.error = layout.resources.getString(MelrivoIds.email_error)
        } else {
            layout.isErrorEnabled = false
        }
    }

    /**
     * With a session and a live activity, this submits, caches and relaunches; with the activity
     * reference cleared, it only shows a toast; with no session, it does nothing. In every case
     * the activity then finishes.
     */
    private fun onSubmitClicked(v: View) {
        Logger.i(logger, "name is ${nameLayout?.editText?.text} and email is ${emailLayout?.editText?.text}")

        // These values are trimmed the same way as in updateSubmitEnabled, so the submitted,
        // cached and stored values are the ones that enabled the button.
        val userName = nameLayout?.editText?.text.toString().trim()
        val email = emailLayout?.editText?.text.toString().trim()

        // A. Store the input values and resend KYC.

        CallbackHolder.session?.let { sess ->
            Logger.i(TranService.logger, "finish KYC input")

            // set new data and send again
            sess.activityRef.get()
                ?.let { act ->
                    OdrRouter.submit(
                        AppContext.get().applicationContext,
                        sess.user,
                        userName,
                        email,
                        sess.type,
                    )
                    // cache
                    FileCache.getDefault(AppContext.get()).put(
                        sess.tranService.buildOdrKey(sess.user, "kyc_name_key"),
                        userName
                    )
                    // Both keys are built from the session user, so a later lookup with the same
                    // user and key name returns these values.
                    FileCache.getDefault(AppContext.get()).put(
                        sess.tranService.buildOdrKey(sess.user, "kyc_email_key"),
                        email
                    )
                    sess.user.setUserName(userName)
                    sess.user.setEmail(email)

                    // Runs after the user's name and email are set, so the relaunched UI receives
                    // the updated user.
                    sess.tranService.launchUi(
                        sess.config,
                        act,
                        sess.user,
                        sess.requestCode,
                    )
                }
                ?: sess.tranService.showErrorToast("act is null")
        }

        // B. Finish self
        finish()
    }

    // --------------------------------------- UI ----------------------------------------------

    private fun setupTitleBar() {
        // Lookups are null-safe, so a layout without these views still opens.
        val tvTitle = findViewById<TextView>(WebIds.top_title)
        tvTitle?.setText(MelrivoIds.kyc_title)

        val ivLeft = findViewById<AppCompatImageButton>(WebIds.back_ic)
        ivLeft?.setOnClickListener {
            onBackClicked(it)
        }
    }

    /**
     * Set title bar back
     */
    private fun onBackClicked(v: View) {
        // Sends the title-bar back icon through the same cancel path as the system back action.
        this.onBackPressed()
    }

    // ---------------------------------------------------------------------------------
    companion object {
        /**
         * Used only for the submit log line; session events are logged under TranService.logger.
         */
        private val logger = Logger.LogTag("KYCActivity")
    }
}
