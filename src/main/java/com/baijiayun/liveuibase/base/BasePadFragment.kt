package com.baijiayun.liveuibase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * A fragment of the room screen: it shows [getLayoutId] and shares the activity's
 * [RouterViewModel]; [observeActions] runs once its view is made.
 */
abstract class BasePadFragment : Fragment() {

    /** The activity's view model, so every fragment of the room sees the same one. */
    val routerViewModel: RouterViewModel by lazy { requireActivity().getViewModel<RouterViewModel>() }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /** Where a fragment starts observing the view model. */
    open fun observeActions() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeActions()
    }

    /** Shows a short toast; an empty message is ignored. */
    fun showToastMessage(message: String?) {
        val context = context ?: return
        if (!message.isNullOrEmpty()) {
            ToastCompat.showToast(context, message, Toast.LENGTH_SHORT)
        }
    }
}
