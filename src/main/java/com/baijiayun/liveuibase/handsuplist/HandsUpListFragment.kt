/*
 * Builds a HandsUpViewModel from the room held by the activity's RouterViewModel. It binds that
 * view model to the dialog layout and to every row, so each row's agree and disagree reach it. The
 * list LiveData is copied anew on each speak-queue change and handed whole to the adapter, which
 * redraws all rows. The dialog hides its title bar and is sized to 320 by 280 dp.
 */
package com.baijiayun.liveuibase.handsuplist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.getViewModel
import com.baijiayun.liveuibase.databinding.BjyPadItemHandsupBinding
import com.baijiayun.liveuibase.databinding.FragmentHandsupListBinding
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The teacher's list of students who raised a hand (applied to speak), each with agree and
 * disagree; the list follows the room's speak queue.
 */
class HandsUpListFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = HandsUpListFragment()
    }

    override fun getLayoutId() = R.layout.fragment_handsup_list

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        val liveRoom = requireActivity().getViewModel<RouterViewModel>().liveRoom
        // A factory lambda passes the room into the constructor, which has no empty form.
        val viewModel = getViewModel { HandsUpViewModel(liveRoom) }
        val binding = FragmentHandsupListBinding.bind(contentView)
        binding.viewmodel = viewModel
        // Lets the layout's LiveData bindings update while this fragment is alive.
        binding.lifecycleOwner = this
        binding.ivDialogClose.setOnClickListener { dismissAllowingStateLoss() }
        val adapter = HandsUpAdapter(viewModel)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // Each new list replaces the whole data set, so every row is rebound instead of only the
        // changed ones.
        viewModel.handsupList.observe(this) { adapter.users = it; adapter.notifyDataSetChanged() }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        val density = resources.displayMetrics.density
        // The dp values are turned into px; at a density of 2.0 this gives 640 by 560 px.
        windowParams.width = (320 * density).toInt()
        windowParams.height = (280 * density).toInt()
    }

    private class HandsUpAdapter(private val viewModel: HandsUpViewModel) : RecyclerView.Adapter<HandsUpAdapter.Holder>() {
        var users: List<IUserModel> = emptyList()

        class Holder(val binding: BjyPadItemHandsupBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(BjyPadItemHandsupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = users.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Every row shares the one view model; executePendingBindings binds now, so a recycled
            // row does not keep showing its previous user until the next frame.
            holder.binding.handsupViewModel = viewModel
            holder.binding.viewmodel = users[position]
            holder.binding.executePendingBindings()
        }
    }
}
