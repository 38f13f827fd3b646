/*
 * Provides a base fragment that implements the shared view contract for presenter-driven screens.
 * Subclasses supply a layout id, a presenter factory and view setup; the base class inflates the
 * layout, creates the presenter once the view exists and then calls initViews. While the fragment
 * lives, it watches connectivity and shows a toast whenever a false value arrives. Loading
 * dialogs, toasts and prompts go through the hosting activity and are skipped when none is
 * attached, and looked-up views are cached by id until the view is destroyed.
 */
package com.telrilio.noah.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.gson.JsonSyntaxException
import com.telrilio.noah.R
import com.telrilio.noah.dialog.CommonDialog
import com.telrilio.noah.dialog.LoadingDialog
import com.telrilio.noah.network.util.ConnectionLiveData
import com.telrilio.noah.toast.CToast
import com.trello.rxlifecycle3.components.support.RxFragment
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

abstract class BaseAppFragment<P : BasePresenter<*>, T : BaseContract.IView> : RxFragment(), BaseContract.IView {

    /**
     * Set only in onViewCreated, so it is null before the view exists or when createPresenter
     * returns null.
     */
    protected var presenter: P? = null
        private set
    private var loadingDialog: LoadingDialog? = null
    /**
     * Maps view ids to found views; it is created lazily and emptied in onDestroyView, so views
     * from an old hierarchy are not handed out.
     */
    private var viewCache: HashMap<Int, View?>? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun createPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let { activity ->
            ConnectionLiveData(activity).observe(this, Observer {
                if (!it) {
                    showNetworkError()
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is created here, so presenter is null until the view exists.
        // initViews() runs after the presenter is stored, so view setup can already use it.
        val presenter = createPresenter()
        presenter?.setLifecycleOwner(this)
        this.presenter = presenter

        initViews()
    }

    override fun showLoading(content: String) {
        try {
            activity?.let { activity ->
                activity.runOnUiThread {
                    loadingDialog?.dismiss()
                    loadingDialog = LoadingDialog(this@BaseAppFragment.activity!!)
                    loadingDialog?.show()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun hideLoading() {
        try {
            activity?.let { activity ->
                activity.runOnUiThread {
                    // The reference is kept after dismissing, and the next showLoading dismisses
                    // it again before replacing it.
                    loadingDialog?.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun toastSuccess(content: String) {
        try {
            activity?.let { activity ->
                CToast.show(activity, content)
            }
        } catch (e: Exception) {
        }
    }

    override fun toastFail(msg: String) {
        try {
            activity?.let { activity ->
                CToast.show(activity, msg)
            }
        } catch (e: Exception) {
        }
    }

    override fun toastError(e: Throwable) {

        // Known parsing, lookup, socket, HTTP and TLS failures map to string resources, and
        // handshake and certificate-path failures share one message. Any other error shows its own
        // message, which renders as "null" when it has none.
        val msg = when (e) {
            is JsonSyntaxException -> {
                getString(R.string.json_syntax_exception)
            }
            is UnknownHostException -> {
                getString(R.string.unknown_host_exception)
            }
            is SocketException -> {
                getString(R.string.socket_exception)
            }
            is SocketTimeoutException -> {
                getString(R.string.socket_timeout_exception)
            }
            is HttpException -> {
                getString(R.string.http_exception)
            }
            is SSLHandshakeException -> {
                getString(R.string.certpathvalidator_exception)
            }
            is CertPathValidatorException -> {
                getString(R.string.certpathvalidator_exception)
            }
            else -> {
                "${e.message}"
            }
        }

        try {
            activity?.let { activity ->
                CToast.show(activity, msg)
            }
        } catch (e: Exception) {
        }
    }


    override fun promptDialog(message: String, showCancel: Boolean): Dialog? {
        // Returns null and shows nothing when detached; otherwise the shown dialog is returned so
        // the caller can dismiss it.
        activity?.let { activity ->
            val dialog = CommonDialog(activity, message, showCancel) {

            }

            dialog.show()

            return dialog
        }

        return null
    }

    /**
     * Called from the connectivity observer in onCreate and reuses the unknown-host message;
     * subclasses may override it.
     */
    open fun showNetworkError() {
        try {
            activity?.let { activity ->
                CToast.show(activity, R.string.unknown_host_exception)
            }

        } catch (e: Exception) {
        }
    }

    /**
     * 缓存id
     */
    open fun findCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]

        // A miss, including an id cached earlier as null, triggers a fresh lookup; without a root
        // view it returns null and caches nothing.
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
