/*
 * A single button sets the shared view model's step to Start. The test page begins the network
 * step when it finds Start, so this page does nothing else.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel

/** The wizard's first page: its start button moves the test to [DeviceTestingViewModel.TestStep.Start]. */
class DeviceTestingPrepareFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bjy_base_fragment_device_testing_prepare, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same activity-scoped instance that the test and result pages read.
        val viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        view.findViewById<View>(R.id.bjy_base_device_testing_start_btn).setOnClickListener {
            viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
        }
    }
}
