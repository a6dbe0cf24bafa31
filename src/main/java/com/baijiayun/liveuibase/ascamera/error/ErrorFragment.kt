/*
 * Shows a full-screen error page whose text and actions come from an ErrorViewModel scoped to the
 * host activity, so the code that posts the error and this page share one instance. onViewCreated
 * fetches that model and binds both it and the fragment to the layout, whose buttons call
 * onPositive or onNegative. onPositive picks an action from the model's handlerWay and hands it to
 * the activity, which must implement AsCameraListener.
 */
package com.baijiayun.liveuibase.ascamera.error

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.base.getViewModel
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil

class ErrorFragment: Fragment() {
    private lateinit var errorModel: ErrorViewModel
    /**
     * The cast runs on first use, so an activity that does not implement AsCameraListener throws
     * ClassCastException at the first positive action rather than when the fragment attaches.
     */
    private val listener by lazy {
        activity as AsCameraListener
    }

    /**
     * Called from the layout: null or "" gives GONE, and any other text gives VISIBLE.
     */
    fun checkVisibility(content: String?): Int {
        return if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uibase_fragment_error, container, false)
    }
    enum class ErrorType {
        ERROR_HANDLE_RECONNECT,
        ERROR_HANDLE_REENTER,
        ERROR_HANDLE_NOTHING,
        ERROR_HANDLE_CONFILICT,
        ERROR_HANDLE_FINISH
    }

    fun onNegative() {
        //1.页面退出
        activity?.finish()
    }

    fun onPositive() {
        // Needs onViewCreated to have set errorModel first. CONFILICT, RECONNECT and REENTER all
        // re-enter the room the same way, and NOTHING falls to else, which only dismisses the
        // dialog.
        when (errorModel.handlerWay) {
            ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT ->{
                listener.reEnterRoom(false, !listener.isReconnect())
            }
            ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, ErrorFragment.ErrorType.ERROR_HANDLE_REENTER -> {
                listener.reEnterRoom(false, !listener.isReconnect())
            }
            ErrorFragment.ErrorType.ERROR_HANDLE_FINISH -> {
                activity?.finish()
            }
            else -> {
                listener.dismissErrorDlg()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // The model is scoped to the activity, so the creator runs only when that activity
            // holds no ErrorViewModel yet.
            errorModel = it.getViewModel {
                ErrorViewModel()
            }
            DataBindingUtil.bind<UibaseFragmentErrorBinding>(view)?.let {
                it.lifecycleOwner = this
                it.errorModel = errorModel
                it.errorFragment = this
            }
            //屏蔽点击事件向下传递
            view.setOnTouchListener { v, event -> true }

            requireView().findViewById<ConstraintLayout>(R.id.base_error_main_container).background = ThemeDataUtil.getCommonWindowBg(context)
        }
    }

}
