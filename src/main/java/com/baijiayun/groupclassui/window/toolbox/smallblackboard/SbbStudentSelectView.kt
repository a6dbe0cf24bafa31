/*
 * Builds a student picker from the room's online students, with a full list whose rows can be
 * toggled and a second list of current picks. The two adapters stay in step through each other's
 * OnSelectListener. createView inflates the layout, wires both adapters, the clear button, paging
 * when scrolled to the end and a subscription to online-user updates. It must run before
 * getSelectUsers or setSelectList, which read lateinit adapters. Changes to the picks are reported
 * to selectListener as the picked adapter's list, and destroy drops the subscription and the
 * views.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SbbStudentSelectView(val iRouter: IRouter, val contentContainer: FrameLayout) {
    private lateinit var studentSelectAdapter: SbbStudentAdapter
    private lateinit var studentAdapter: SbbStudentAdapter
    var selectListener: SelectListener? = null
    private var disposableOfOnlineUser: Disposable? = null
    private var lastVisibleItem = 0
    /**
     * Blocks further loadMoreUser calls from the moment the list end is reached until the next
     * online-user emission clears it.
     */
    private var isLoading = false

    @SuppressLint("ClickableViewAccessibility")
    fun createView() {
        // Inflating with a root attaches to the container, so clearing first keeps a repeated call
        // from stacking a second layout.
        contentContainer.removeAllViews()
        val context = contentContainer.context
        val view = LayoutInflater.from(context).inflate(R.layout.bjy_group_layout_sbb_student_select, contentContainer)
        val selectCountTv = view.findViewById<TextView>(R.id.sbb_student_select_count_tv)
        val countTv = view.findViewById<TextView>(R.id.sbb_student_count_tv)
        val recyclerView = view.findViewById<RecyclerView>(R.id.sbb_student_recycler_view)
        val selectRecyclerView = view.findViewById<RecyclerView>(R.id.sbb_student_select_recycler_view)
        val noIv = view.findViewById<ImageView>(R.id.sbb_no_student_iv)
        val noTv = view.findViewById<TextView>(R.id.sbb_no_student_tv)

        val studentList = iRouter.liveRoom.onlineUserVM.studentList
        selectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count, 0)
        // The total comes from the list size at creation and is not updated by the subscription
        // below.
        countTv.text = context.getString(R.string.bjy_group_sbb_student_count, studentList.size)
        recyclerView.layoutManager = LinearLayoutWrapManager(context)
        selectRecyclerView.layoutManager = LinearLayoutWrapManager(context)
        // toMutableList hands the adapter a copy that it may change, so later changes to the view
        // model's list show up only through setData.
        studentAdapter = SbbStudentAdapter(studentList.toMutableList<IUserModel>(), false)
        // The second constructor argument is true only for the picked list, which starts empty,
        // matching the count of 0 set above.
        studentSelectAdapter = SbbStudentAdapter(mutableListOf(), true)
        recyclerView.adapter = studentAdapter
        selectRecyclerView.adapter = studentSelectAdapter
        // Toggling a row in the full list mirrors it into the picked list, refreshes the count and
        // reports the new picks.
        studentAdapter.onSelectListener = object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, selected: Boolean) {
                if (selected) {
                    studentSelectAdapter.notifyItemInserted(userModel)
                } else {
                    studentSelectAdapter.notifyItemRemoved(userModel)
                }
                selectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
                selectListener?.select(studentSelectAdapter.studentList)
            }

            // A batch removal only updates the picked list and count; selectListener is not called
            // here.
            override fun unSelect(users: List<IUserModel>) {
                studentSelectAdapter.notifyItemRemoved(users)
                selectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
            }

        }
        // Toggling a row in the picked list refreshes the matching row in the full list so both
        // show the same state.
        studentSelectAdapter.onSelectListener = object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, selected: Boolean) {
                studentAdapter.notifyItemChanged(userModel)
                selectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
                selectListener?.select(studentSelectAdapter.studentList)
            }

            override fun unSelect(users: List<IUserModel>) {
            }
        }
        // Empties both lists and reports the now-empty picks, so the listener sees the cleared
        // state.
        view.findViewById<View>(R.id.sbb_student_clear_iv).setOnClickListener {
            studentSelectAdapter.clear()
            studentAdapter.clear()
            selectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
            selectListener?.select(studentSelectAdapter.studentList)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutWrapManager
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (!isLoading) {
                        // With 20 rows, paging starts when position 19 is the last visible one.
                        if (lastVisibleItem == studentAdapter.itemCount - 1) {
                            isLoading = true
                            iRouter.liveRoom.onlineUserVM.loadMoreUser()
                            //TODO 这儿为什么不仅仅用notifyItemRangeChanged()
                            studentAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })

        // Dropping any earlier subscription keeps a repeated createView from leaving two
        // subscriptions updating the same adapter.
        LPRxUtils.dispose(disposableOfOnlineUser)
        disposableOfOnlineUser = iRouter.liveRoom.onlineUserVM.observableOfOnlineUser
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each emission ends the current load, so the next scroll to the end can
                    // request another page.
                    isLoading = false
                    val studentList = iRouter.liveRoom.onlineUserVM.studentList
                    // The adapter gets a fresh copy of the view model's list on every emission,
                    // replacing its rows.
                    studentAdapter.setData(studentList.toList())
                    if (studentAdapter.studentList.isEmpty()) {
                        noIv.visibility = View.VISIBLE
                        noTv.visibility = View.VISIBLE
                    } else {
                        noIv.visibility = View.GONE
                        noTv.visibility = View.GONE
                    }

                }
        // Sets the initial empty state from the snapshot, because the subscription changes it only
        // when an emission arrives.
        if (studentList.isEmpty()) {
            noIv.visibility = View.VISIBLE
            noTv.visibility = View.VISIBLE
        } else {
            noIv.visibility = View.GONE
            noTv.visibility = View.GONE
        }
    }

    fun destroy() {
        // Stops updates before the views they write to are removed.
        LPRxUtils.dispose(disposableOfOnlineUser)
        contentContainer.removeAllViews()
    }

    fun getSelectUsers(): List<IUserModel> {
        // Returns the adapter's own list rather than a copy.
        return studentSelectAdapter.studentList
    }

    fun setSelectList(selectList: List<IUserModel>) {
        // Applied to both adapters so the picked list and the rows of the full list agree.
        studentSelectAdapter.setSelectList(selectList)
        studentAdapter.setSelectList(selectList)
    }

    interface SelectListener {
        fun select(users: List<IUserModel>)
    }

}
