/*
 * Runs a captcha check through the GTCaptcha4 client and hands the success result to a caller's
 * callback as a JSON object. startVerification destroys any previous client, builds a new one with
 * listeners wired to the private handlers, stores the callback and starts verification. release
 * destroys the client and drops the callback. The client and callback live in this singleton, so
 * only one verification is tracked at a time, and a new start replaces the earlier callback.
 */
package app.util2

import android.content.Context
import android.os.Looper
import android.util.Log
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config
import org.json.JSONObject

object CaptchaUtils {

    private var client: GTCaptcha4Client? = null

    private var onVerificationCode: ((JSONObject) -> Unit)? = null

    @JvmStatic
    fun release() {
        client?.destroy()
        client = null
        onVerificationCode = null
    }

    private fun onSuccess(status: Boolean, result: String) {
        Log.e("GTCaptcha4Utils", "onSuccess: $result, ${Looper.getMainLooper() == Looper.myLooper()}")
        // With a false status the result is only logged and the callback is not called.
        if (status) {
            with(JSONObject(result)) {
                onVerificationCode?.invoke(this)
            }
        }
    }

    private fun onFailure(s: String) {
        Log.e("GTCaptcha4Utils", "onFailure: $s, ${Looper.getMainLooper() == Looper.myLooper()}")
    }

    private fun onWebViewShow() {
        Log.e("GTCaptcha4Utils", "onWebViewShow ${Looper.getMainLooper() == Looper.myLooper()}")
    }

    @JvmStatic
    fun startVerification(context: Context, onGetVerificationCode: (JSONObject) -> Unit) {
        client?.destroy()
        client = createClient(context)
        onVerificationCode = onGetVerificationCode
        client?.verifyWithCaptcha()
    }

    private fun createClient(context: Context): GTCaptcha4Client {
        val config = GTCaptcha4Config.Builder().build()
        val client = GTCaptcha4Client.getClient(context)
        client.setLogEnable(true)
        client.init("YOUR_CAPTCHA_ID", config)
            .addOnSuccessListener { status: Boolean, result: String ->
                onSuccess(status, result)
            }
            .addOnFailureListener { result: String ->
                onFailure(result)
            }
            .addOnWebViewShowListener {
                onWebViewShow()
            }
        return client
    }
}
