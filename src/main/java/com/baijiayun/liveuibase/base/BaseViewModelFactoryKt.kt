/*
 * Kotlin extensions that fetch a ViewModel from a ViewModelProvider scoped to a fragment or an
 * activity. An optional creator lambda is passed through BaseViewModelFactory, and without one the
 * provider's default factory is used.
 */
package com.baijiayun.liveuibase.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The provider returns any instance of T already stored for this owner, so creator is called only
 * when none exists.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(noinline creator: (() -> T)? = null): T =
        creator?.let {
            ViewModelProvider(this, BaseViewModelFactory(creator))[T::class.java]
        } ?: ViewModelProvider(this)[T::class.java]

inline fun <reified T : ViewModel> FragmentActivity.getViewModel(noinline creator: (() -> T)? = null): T =
        creator?.let {
            ViewModelProvider(this, BaseViewModelFactory(creator))[T::class.java]
        } ?: ViewModelProvider(this)[T::class.java]

/**
 * The model is scoped to the host activity, and both branches return null when the fragment has no
 * activity.
 */
inline fun <reified T : ViewModel> Fragment.getActivityViewModel(noinline creator: (() -> T)? = null): T? =
        creator?.let {
            activity?.let {
                ViewModelProvider(it, BaseViewModelFactory(creator))[T::class.java]
            }
        } ?: kotlin.run {
            activity?.let {
                ViewModelProvider(it)[T::class.java]
            }
        }

/**
 * Uses the default factory, so RouterViewModel must be buildable by it unless the activity already
 * holds an instance.
 */
fun BaseDialogFragment.getRouterViewModel(): RouterViewModel? =
        activity?.let {
            ViewModelProvider(it)[RouterViewModel::class.java]
        }
