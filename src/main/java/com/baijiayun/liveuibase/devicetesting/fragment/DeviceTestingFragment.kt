/*
 * Drives the device test from the activity-scoped DeviceTestingViewModel. The step observer
 * redraws the step's counter, question and buttons and starts that step's work, while the speed,
 * address, network and earphone observers only refresh the info text while their step is shown.
 * The yes/no buttons store an answer and set the next step, which comes back through the step
 * observer. The network step is a chain: the first non-null download speed starts the upload of a
 * 10 MiB zero-filled cache file. The tone generator lives from the first speaker step until the
 * view is destroyed.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep
import java.io.File

/**
 * The test steps in order: network (download, then upload speed and the address the server saw),
 * camera, speaker, microphone. The network step measures; the device steps show the device (the
 * camera's preview, a tone, the earphone state) and ask the user whether it works. Each answer is
 * kept in the view model and moves on; after the microphone the step is [TestStep.TestEnd].
 */
class DeviceTestingFragment : Fragment() {

    /**
     * An index here is both the step counter's position and the index into the name and question
     * string arrays, so those arrays must keep this order.
     */
    private val steps = listOf(TestStep.TestNet, TestStep.TestCamera, TestStep.TestSpeaker, TestStep.TestMic)
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Lets the upload start once per network run, although downloadSpeed may be delivered again,
     * for instance when a new view re-observes it; startNetTest resets it.
     */
    private var uploadStarted = false
    /**
     * Made on the first speaker step and reused if that step is shown again; released and cleared
     * in onDestroyView.
     */
    private var tone: ToneGenerator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bjy_base_fragment_device_testing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activity-scoped, so the prepare, test and result pages share one instance and its
        // results.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        viewModel.getTestStepChange().observe(viewLifecycleOwner) { showStep(it) }
        viewModel.downloadSpeed.observe(viewLifecycleOwner) {
            // startNetTest sets null while measuring, so only a real download result starts the
            // upload; 10 shl 20 = 10 × 1,048,576 = 10,485,760 bytes.
            if (it != null && !uploadStarted) {
                uploadStarted = true
                viewModel.uploadNetTest(testFile("device_testing_upload", 10 shl 20).path)
            }
            showNet()
        }
        viewModel.uploadSpeed.observe(viewLifecycleOwner) { showNet() }
        viewModel.netIp.observe(viewLifecycleOwner) { showNet() }
        viewModel.netState.observe(viewLifecycleOwner) { showNet() }
        viewModel.earphoneState.observe(viewLifecycleOwner) { showEarphone() }
        view.findViewById<View>(R.id.bjy_base_device_testing_yes_tv).setOnClickListener { answer(true) }
        view.findViewById<View>(R.id.bjy_base_device_testing_no_tv).setOnClickListener { answer(false) }
        // Only a Start set by the prepare or result page begins a run; any other current step
        // reaches showStep through the step observer when it attaches.
        if (viewModel.getTestStepChange().value == TestStep.Start) {
            viewModel.setTestStep(TestStep.TestNet)
        }
    }

    /**
     * The step the view model holds now; showNet, showEarphone and answer check it so values for
     * another step are not shown or stored.
     */
    private fun step() = viewModel.getTestStepChange().value

    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    private fun showStep(step: TestStep) {
        val index = steps.indexOf(step)
        // Start and TestEnd are not in steps, so they leave this page as it is.
        if (index < 0) return
        val names = resources.getStringArray(R.array.bjy_base_device_testing_steps)
        // Example: the camera step has index 1, so the counter is formatted with 2, 4 and the
        // second step name.
        text(R.id.bjy_base_device_testing_step_tv).text = getString(R.string.bjy_base_device_testing_step, index + 1, steps.size, names[index])
        val camera = requireView().findViewById<LPCameraView>(R.id.bjy_base_device_testing_camera_view)
        camera.visibility = if (step == TestStep.TestCamera) View.VISIBLE else View.GONE
        // The network step measures and asks nothing, so it shows only one button, labelled Next.
        text(R.id.bjy_base_device_testing_no_tv).visibility = if (step == TestStep.TestNet) View.GONE else View.VISIBLE
        text(R.id.bjy_base_device_testing_yes_tv).setText(if (step == TestStep.TestNet) R.string.bjy_base_device_testing_next else R.string.bjy_base_device_testing_yes)
        val questions = resources.getStringArray(R.array.bjy_base_device_testing_questions)
        text(R.id.bjy_base_device_testing_question_tv).text = questions[index]
        when (step) {
            TestStep.TestNet -> startNetTest()
            TestStep.TestCamera -> {
                // The preview is LPCameraView's picture of the front camera's stream.
                if (granted(Manifest.permission.CAMERA)) {
                    camera.showStream(getString(R.string.bjy_base_device_testing_front_camera), 1280, 720, false)
                    text(R.id.bjy_base_device_testing_info_tv).setText(R.string.bjy_base_device_testing_camera_on)
                } else {
                    camera.clearStream()
                    text(R.id.bjy_base_device_testing_info_tv).setText(R.string.bjy_base_device_testing_no_camera)
                }
            }
            TestStep.TestSpeaker -> {
                // Volume 80 is on ToneGenerator's 0–100 scale; the beep plays for 1000 ms on the
                // music stream, then the earphone text is set.
                tone = tone ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80)
                tone?.startTone(ToneGenerator.TONE_PROP_BEEP2, 1000)
                showEarphone()
            }
            else -> text(R.id.bjy_base_device_testing_info_tv).setText(
                if (granted(Manifest.permission.RECORD_AUDIO)) R.string.bjy_base_device_testing_mic_on else R.string.bjy_base_device_testing_no_mic)
        }
    }

    /**
     * Only checks, never requests; without the permission the step shows its no-device text and
     * the user still answers.
     */
    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    /** Download first; the upload starts when the download's speed is in (see the observer). */
    private fun startNetTest() {
        // Cleared values show the testing text for each speed and "-" for the address until
        // results arrive, and let the next non-null download speed start the upload.
        viewModel.downloadSpeed.value = null
        viewModel.uploadSpeed.value = null
        viewModel.netIp.value = null
        uploadStarted = false
        viewModel.downloadTest(File(requireContext().cacheDir, "device_testing_download").path)
        showNet()
    }

    private fun testFile(name: String, size: Int): File {
        val file = File(requireContext().cacheDir, name)
        // Rewritten only when its length differs, so later runs reuse it; a missing file has
        // length 0 and is written.
        if (file.length() != size.toLong()) file.writeBytes(ByteArray(size))
        return file
    }

    private fun showNet() {
        // The network observers fire on any step and may fire with no view, so the text is written
        // only while the network step is shown.
        if (view == null || step() != TestStep.TestNet) return
        text(R.id.bjy_base_device_testing_info_tv).text = getString(R.string.bjy_base_device_testing_net_info,
            viewModel.netState.value?.name ?: "-", speed(viewModel.downloadSpeed.value), speed(viewModel.uploadSpeed.value),
            viewModel.netIp.value ?: "-")
    }

    private fun speed(value: Float?) =
        if (value == null) getString(R.string.bjy_base_device_testing_testing) else getString(R.string.bjy_base_device_testing_speed, value)

    private fun showEarphone() {
        if (view == null || step() != TestStep.TestSpeaker) return
        // A null earphoneState counts as no earphone.
        text(R.id.bjy_base_device_testing_info_tv).setText(
            if (viewModel.earphoneState.value == true) R.string.bjy_base_device_testing_earphone_on else R.string.bjy_base_device_testing_earphone_off)
    }

    /** Keeps the answer for the step shown and moves to the next step. */
    private fun answer(works: Boolean) {
        // With no step set, a click does nothing.
        val step = step() ?: return
        when (step) {
            TestStep.TestNet -> {
                // The network step ignores works: it passes only if both speeds arrived above
                // zero, and a missing speed counts as 0, so pressing Next before the upload ends
                // records a failure.
                viewModel.netResult = (viewModel.downloadSpeed.value ?: 0f) > 0f && (viewModel.uploadSpeed.value ?: 0f) > 0f
                viewModel.netType = viewModel.netState.value?.name ?: ""
            }
            TestStep.TestCamera -> viewModel.cameraResult = works
            TestStep.TestSpeaker -> viewModel.speakerResult = works
            TestStep.TestMic -> viewModel.micResult = works
            else -> return
        }
        // Example: from TestMic, index 3 + 1 = 4 is past the list, so getOrNull gives null and the
        // next step is TestEnd.
        viewModel.setTestStep(steps.getOrNull(steps.indexOf(step) + 1) ?: TestStep.TestEnd)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the tone's native resources with the view; the next speaker step makes a new
        // generator.
        tone?.release()
        tone = null
    }
}
