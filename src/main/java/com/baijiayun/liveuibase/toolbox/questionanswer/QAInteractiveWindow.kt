/*
 * A floating question-and-answer window that builds its content only when setViewMode hands it a
 * RouterViewModel. It then sets up a tabbed pager of QADetailFragment pages, a send button that
 * opens QuestionSendFragment as a dialog, and a close button. Teachers and assistants get three
 * tabs, and everyone else gets two, with a custom second tab whose dot marks newly published
 * questions. Two LiveData observers run on the host's lifecycle and one Rx subscription tracks the
 * question-forbid status. onDestroy releases all three and clears the QA-open flag.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * fragmentManager hosts both the pager pages and the send dialog, and lifecycleOwner is the owner
 * the LiveData observers are bound to.
 */
class QAInteractiveWindow(
    val context: Context,
    val fragmentManager: FragmentManager,
    private val lifecycleOwner: LifecycleOwner,
) : BaseWindow(context) {

    private lateinit var viewPager: ViewPager
    private lateinit var tablayout: TabLayout
    /**
     * Set only in the non-admin layout; for admins it stays null, so the new-question dot observer
     * changes nothing.
     */
    private var customTab: TabLayout.Tab? = null
    /**
     * Created on the first tap of the send button and reused on every later tap.
     */
    private var questionSendFragment: BaseDialogFragment? = null
    private var routerViewModel: RouterViewModel? = null
    /**
     * Holds the forbid-status subscription made in init, disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    // The observers below live on the host's lifecycle, so the window takes them off when it closes.
    private var myQaListObserver: Observer<Boolean>? = null
    private var newQaPublishedObserver: Observer<Boolean>? = null

    /**
     * Builds a fresh StateListDrawable on each read with a single enabled-state entry: a rounded,
     * 1px-stroked layer colour. While the button is disabled no state matches, so no background is
     * drawn.
     */
    private val inputBG: Drawable
        get() {
            var drawable = StateListDrawable()
            val states = intArrayOf(android.R.attr.state_enabled)
            drawable.addState(states,
                DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByColorId(context,
                    R.color.base_main_color_layer_10)).cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke)).strokeWidth(1).build())
            return drawable
        }

    private fun init(view: View) {
        viewPager = view.findViewById(R.id.qa_viewpager)
        tablayout = view.findViewById(R.id.qa_tablayout)
        tablayout.setTabTextColors(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color), Color.WHITE)
        // The pager is set up only when a view model is present; isAdmin chooses between the
        // three-tab and two-tab layouts.
        if (routerViewModel != null) { initViewpager(isAdmin()) }
        if (routerViewModel?.isLiveEE == true) {
            // For LiveEE rooms this replaces the background set in onCreateView, passing a
            // landscape flag read from the host activity's requested orientation.
            view.background = ThemeDataUtil.getBiggerHalfCornerWindowBg(context, (context as Activity).requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }
        val bottomTip = view.findViewById<TextView>(R.id.send_qa_btn)
        bottomTip.background = inputBG
        bottomTip.setOnClickListener {
            // A tap while the fragment is already added returns early, so the same dialog instance
            // is never shown twice.
            if (questionSendFragment == null) {
                questionSendFragment = QuestionSendFragment.newInstance("generateQuestion", "", RouterViewModel.QATabStatus.ToAnswer)
            } else if (questionSendFragment!!.isAdded) {
                return@setOnClickListener
            }
            showDialogFragment(questionSendFragment!!)
        }
        view.findViewById<ImageView>(R.id.qa_exit_tv).setOnClickListener { routerListener.onDismissQAInteractive() }

        // When "my questions" is requested, a non-admin with more than one tab is switched to tab
        // 0, the AllStatus page; null values are ignored.
        routerViewModel?.action2MyQAList?.observe(lifecycleOwner, Observer<Boolean> {
            if (it == null) return@Observer
            if (!isAdmin()) {
                if (tablayout.tabCount > 1) {
                    tablayout.getTabAt(0)?.apply {
                        if (!isSelected) select()
                    }
                }
            }
        }.also { myQaListObserver = it })
        
        // The filter passes values only for students and visitors, so other users keep the default
        // text and an enabled button. True shows the forbid tip and disables the button; false
        // restores the normal tip.
        routerViewModel?.let { model ->
            disposable = model.liveRoom.toolBoxVM.observableOfQuestionForbidStatus
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    model.liveRoom.currentUser.type == LPConstants.LPUserType.Student || model.liveRoom.currentUser.type == LPConstants.LPUserType.Visitor
                }
                .subscribe {
                    bottomTip.text = getString(if (it) R.string.live_qa_forbid_tip else R.string.live_qa_tip)
                    bottomTip.isEnabled = !it
                }
        }
    }

    private fun initViewpager(isAdmin: Boolean = false) {

        if (isAdmin) {
            val fragments: List<QADetailFragment> = listOf(
                QADetailFragment.newInstance(RouterViewModel.QATabStatus.ToAnswer),
                QADetailFragment.newInstance(RouterViewModel.QATabStatus.ToPublish),
                QADetailFragment.newInstance(RouterViewModel.QATabStatus.Published))

            // With three pages, a limit of 2 keeps every page alive whichever tab is shown.
            viewPager.offscreenPageLimit = 2
            // getItem returns the prebuilt instances from the list instead of creating new
            // fragments.
            viewPager.adapter = object : FragmentStatePagerAdapter(fragmentManager) {

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItem(position: Int): QADetailFragment {
                    return fragments[position]
                }

                // Titles follow list order: 0 to answer, 1 to publish, 2 published; any other
                // position gets an empty title.
                override fun getPageTitle(position: Int): CharSequence {
                    return when (position) {
                        0 -> {
                            context.resources?.getString(R.string.qa_to_answer) ?: ""
                        }
                        1 -> {
                            context.resources?.getString(R.string.qa_to_publish) ?: ""
                        }
                        2 -> {
                            context.resources?.getString(R.string.qa_published) ?: ""
                        }
                        else -> ""
                    }
                }
            }
            tablayout.setupWithViewPager(viewPager)
        } else {
            val fragments: List<QADetailFragment> = listOf(
                QADetailFragment.newInstance(RouterViewModel.QATabStatus.AllStatus),
                QADetailFragment.newInstance(RouterViewModel.QATabStatus.Published))

            viewPager.adapter = object : FragmentStatePagerAdapter(fragmentManager) {

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItem(position: Int): QADetailFragment {
                    return fragments[position]
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return when (position) {
                        0 -> {
                            context.resources?.getString(R.string.live_qa_my_answer) ?: ""
                        }
                        1 -> {
                            context.resources?.getString(R.string.live_qa_student_published) ?: ""
                        }
                        else -> ""
                    }
                }
            }
            tablayout.setupWithViewPager(viewPager)
            // This lookup must follow setupWithViewPager, because the tabs are created from the
            // adapter there.
            customTab = tablayout.getTabAt(1)
            // The custom layout supplies the tab text and the qa_tab_tip dot used by the observer
            // below.
            customTab?.setCustomView(R.layout.bjy_layout_tab_qa)
            customTab?.customView?.findViewById<TextView>(R.id.qa_tab_tv)?.apply {
                setTextColor(ThemeDataUtil.getColorSelectWhite2MainText(this@QAInteractiveWindow.context))
            }

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // Opening the published tab clears the new-question flag, which in turn hides
                    // the dot through the observer below.
                    if (position == 1) {
                        routerViewModel?.hasNewQaPublished?.setValue(false)
                    }
                }
            })
        }
        // Registered in both layouts but only visible when customTab exists. With the flag true
        // and tab 0 selected the dot is VISIBLE. With the flag true and tab 1 selected it is
        // INVISIBLE. With the flag false it is INVISIBLE.
        routerViewModel?.hasNewQaPublished?.observe(lifecycleOwner, Observer<Boolean> {
            if (it == null) return@Observer
            customTab?.customView?.findViewById<View>(R.id.qa_tab_tip)?.apply {
                visibility = if (it) {
                    if (customTab?.isSelected == true) View.INVISIBLE else View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }.also { newQaPublishedObserver = it })
    }

    private fun showDialogFragment(fragment: BaseDialogFragment) {
        val ft = fragmentManager.beginTransaction()
        // The tag combines class name and hash code so the dismiss listener can find this exact
        // instance again.
        fragment.show(ft, fragment.javaClass.simpleName + fragment.hashCode())
        // Runs the show immediately so fragment.dialog exists when the dismiss listener is
        // attached next.
        fragmentManager.executePendingTransactions()
        val dialog = fragment.dialog
        // On dismiss the fragment is removed from the manager by its tag, which lets the reused
        // instance be shown again on the next tap. The commit runs even when no fragment is found.
        dialog?.setOnDismissListener {
            val dismissDialog = fragmentManager.findFragmentByTag(fragment.javaClass.simpleName + fragment.hashCode())
            val trans = fragmentManager.beginTransaction()
            if (dismissDialog != null) {
                trans.remove(dismissDialog)
            }
            trans.commit()
        }
    }

    /**
     * True for a teacher or assistant of the room or of a group; false when there is no view
     * model.
     */
    override fun isAdmin(): Boolean {
        return (routerViewModel?.liveRoom?.isTeacherOrAssistant() == true) || (routerViewModel?.liveRoom?.isGroupTeacherOrAssistant() == true)
    }

    override fun onCreateView(context: Context?): View {
        setNeedShowShadow(true)
        val view = View.inflate(context, R.layout.fragment_qa_interactive, null)
        // Portrait gets the half-corner background and landscape the common window background.
        view.background = if (DisplayUtils.isPortrait(context)) ThemeDataUtil.getBiggerHalfCornerWindowBg(context) else ThemeDataUtil.getCommonWindowBg(context)
        allowTouch = true
        return view
    }

    override fun onDestroy() {
        routerViewModel?.setQaOpen(false)
        // The isInitialized check keeps teardown from throwing when init never ran because
        // setViewMode was not called.
        if (::viewPager.isInitialized) viewPager.clearOnPageChangeListeners()
        LPRxUtils.dispose(disposable)
        // Observers were registered on the host's lifecycle, which can outlive this window, so
        // they are removed explicitly before the base teardown.
        myQaListObserver?.let { routerViewModel?.action2MyQAList?.removeObserver(it) }
        newQaPublishedObserver?.let { routerViewModel?.hasNewQaPublished?.removeObserver(it) }
        super.onDestroy()
    }

    /**
     * Stores the view model, marks QA as open, then builds the content, which requires the
     * window's view to exist already.
     */
    fun setViewMode(routerViewModel: RouterViewModel) {
        this.routerViewModel = routerViewModel
        routerViewModel.setQaOpen(true)
        init(view)
    }

}
