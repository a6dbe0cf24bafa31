/*
 * Keeps the title, the content text, the two button texts and the listener in plain fields. It
 * copies them into the inflated layout only in onViewCreated, so a setter called after the view
 * exists changes nothing on screen. The buttons only forward their clicks to the listener, and
 * neither one dismisses the dialog, so the listener decides what follows a click.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.baijiayun.liveuibase.R

/** A two-button question; the texts and the listener are set before it is shown. */
class DeviceTestingDialogFragment : DialogFragment() {

    /**
     * Both callbacks run from a button's click on the main thread; with no listener set, a click
     * does nothing.
     */
    interface OnButtonClickedListener {
        fun onNegative()
        fun onPositive()
    }

    private var title = ""
    private var content = ""
    private var negativeText = ""
    private var positiveText = ""
    /**
     * Null until setButtonClickedListener; the click handlers read it when clicked, so it may be
     * set before or after the view is built.
     */
    private var listener: OnButtonClickedListener? = null

    fun setTitle(title: String) { this.title = title }
    fun setContent(content: String) { this.content = content }
    fun setNegativeButtonText(text: String) { negativeText = text }
    fun setPositiveButtonText(text: String) { positiveText = text }
    fun setButtonClickedListener(listener: OnButtonClickedListener) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bjy_base_dialog_device_testing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.bjy_base_device_testing_dialog_title_tv).text = title
        view.findViewById<TextView>(R.id.bjy_base_device_testing_dialog_content_tv).text = content
        view.findViewById<TextView>(R.id.bjy_base_device_testing_dialog_negative_tv).let {
            it.text = negativeText
            it.setOnClickListener { listener?.onNegative() }
        }
        view.findViewById<TextView>(R.id.bjy_base_device_testing_dialog_positive_tv).let {
            it.text = positiveText
            it.setOnClickListener { listener?.onPositive() }
        }
    }
}
