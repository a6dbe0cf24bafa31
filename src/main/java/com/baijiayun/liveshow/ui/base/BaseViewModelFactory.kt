package com.baijiayun.liveshow.ui.base

/** The room's view-model factory is the one of liveuibase: it builds the view model with its creator. */
typealias BaseViewModelFactory<VM> = com.baijiayun.liveuibase.base.BaseViewModelFactory<VM>
