/*
 * Reads the four results and the network figures from the activity-scoped view model once, when
 * the view is created. It fills the summary and detail texts and writes the device facts to the
 * default MMKV store. Retest marks the run as a repeat and sets Start again; Finish closes the
 * activity.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.tencent.mmkv.MMKV

/**
 * The last page: each device's result as the view model kept it. The results are final here, so
 * they are stored (MMKV) under the keys the room's loading window uploads as the device info.
 */
class DeviceTestingResultFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bjy_base_fragment_device_testing_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vm = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        // Counts failed checks. For example, a false camera and a false mic give 2, which picks
        // the plural form and fills its number; 0 shows the all-work text instead.
        val problems = listOf(vm.netResult, vm.cameraResult, vm.speakerResult, vm.micResult).count { !it }
        fun state(ok: Boolean) = getString(if (ok) R.string.bjy_base_device_testing_works else R.string.bjy_base_device_testing_fails)
        // A speed that was never measured shows "-" instead of the test page's testing text.
        fun speed(value: Float?) = if (value == null) "-" else getString(R.string.bjy_base_device_testing_speed, value)
        fun text(id: Int) = view.findViewById<TextView>(id)
        text(R.id.bjy_base_device_testing_result_tv).text =
            if (problems == 0) getString(R.string.bjy_base_device_testing_all_work)
            else resources.getQuantityString(R.plurals.bjy_base_device_testing_problems, problems, problems)
        text(R.id.bjy_base_device_testing_result_net_tv).text = getString(R.string.bjy_base_device_testing_result_net,
            state(vm.netResult), vm.netType, speed(vm.downloadSpeed.value), speed(vm.uploadSpeed.value), vm.netIp.value ?: "-")
        text(R.id.bjy_base_device_testing_result_camera_tv).text = getString(R.string.bjy_base_device_testing_result_camera, state(vm.cameraResult))
        text(R.id.bjy_base_device_testing_result_speaker_tv).text = getString(R.string.bjy_base_device_testing_result_speaker, state(vm.speakerResult))
        text(R.id.bjy_base_device_testing_result_mic_tv).text = getString(R.string.bjy_base_device_testing_result_mic, state(vm.micResult))
        // MMKV must be initialized before defaultMMKV is used; this runs on every result view.
        MMKV.initialize(requireContext())
        MMKV.defaultMMKV().run {
            // An empty string is stored when no address was measured; the network result itself is
            // not stored, only the three device statuses.
            encode("ip", vm.netIp.value ?: "")
            encode("os", "Android " + Build.VERSION.RELEASE)
            encode("client", Build.MANUFACTURER + " " + Build.MODEL)
            encode("camera_status", vm.cameraResult)
            encode("mic_status", vm.micResult)
            encode("speaker_status", vm.speakerResult)
        }
        view.findViewById<View>(R.id.bjy_base_device_testing_retest_tv).setOnClickListener {
            // Marks the coming run as a repeat before Start restarts it.
            vm.isRepeatCheck = true
            vm.setTestStep(DeviceTestingViewModel.TestStep.Start)
        }
        view.findViewById<View>(R.id.bjy_base_device_testing_finish_tv).setOnClickListener { requireActivity().finish() }
    }
}
