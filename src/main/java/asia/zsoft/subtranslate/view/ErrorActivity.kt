/*
 * Carries an error from where it happened to this screen through Intent extras. reportError logs
 * the trace and stores the ErrorInfo, the trace text and the optional return class name under
 * three keys, and onCreate reads the same keys back. ErrorInfo is Serializable so it can travel as
 * an extra. The return screen travels as a class name and is resolved by reflection only when Back
 * is pressed.
 */
package asia.zsoft.subtranslate.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.R
import java.io.Serializable

/**
 * Shows what went wrong: the message, what the user was doing, the service and request, and the
 * error's stack trace. "Back" opens returnActivity when one was given, else just closes.
 */
class ErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)

        // Without an ErrorInfo, the message and info views keep their layout text and only the
        // trace is filled in.
        val errorInfo = intent.getSerializableExtra(ERROR_INFO) as ErrorInfo?
        val errorText = intent.getStringExtra(ERROR_TEXT) ?: ""
        val returnActivity = intent.getStringExtra(RETURN_ACTIVITY)

        if (errorInfo != null) {
            // message is a string resource id, so the Int overload of setText looks up the text.
            findViewById<TextView>(R.id.errorMessageView).setText(errorInfo.message)
            findViewById<TextView>(R.id.errorInfoView).text = getString(
                R.string.error_info_format, errorInfo.userAction.toString(), errorInfo.serviceName, errorInfo.request
            )
        }
        findViewById<TextView>(R.id.errorView).text = errorText

        findViewById<Button>(R.id.errorBackButton).setOnClickListener {
            if (returnActivity != null) {
                try {
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an instance of that screen already in
                    // the task and closes the screens above it, rather than stacking a new copy.
                    val intent = Intent(this, Class.forName(returnActivity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                } catch (e: ClassNotFoundException) {
                    Log.i(Constants.TAG, e.stackTraceToString())
                }
            }
            finish()
        }
    }

    class ErrorInfo private constructor(
        val userAction: UserAction,
        val serviceName: String,
        val request: String,
        @StringRes val message: Int
    ) : Serializable {
        companion object {
            fun make(userAction: UserAction, serviceName: String, request: String, @StringRes message: Int): ErrorInfo {
                return ErrorInfo(userAction, serviceName, request, message)
            }
        }
    }

    companion object {
        const val ERROR_INFO = "error_info"
        const val ERROR_TEXT = "error_text"
        const val RETURN_ACTIVITY = "return_activity"

        fun reportError(context: Context, e: Throwable, returnActivity: Class<*>?, errorInfo: ErrorInfo) {
            Log.i(Constants.TAG, e.stackTraceToString())
            val intent = Intent(context, ErrorActivity::class.java)
            intent.putExtra(ERROR_INFO, errorInfo)
            intent.putExtra(ERROR_TEXT, e.stackTraceToString())
            if (returnActivity != null) intent.putExtra(RETURN_ACTIVITY, returnActivity.name)
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
