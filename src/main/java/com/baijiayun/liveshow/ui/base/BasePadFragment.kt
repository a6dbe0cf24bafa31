package com.baijiayun.liveshow.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * A fragment of the live-show room: it shows [getLayoutId], shares the activity's [RouterViewModel],
 * and once its view is made runs [init] and then [observeActions].
 */
abstract class BasePadFragment : Fragment() {

    val routerViewModel: RouterViewModel by lazy { ViewModelProvider(requireActivity())[RouterViewModel::class.java] }

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun init(view: View) {}

    open fun observeActions() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        observeActions()
    }
}
