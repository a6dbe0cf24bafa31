// What the retired Kotlin Android Extensions plugin generated for layout
// bjy_layout_lottery_content_edit: its views by id on a fragment that shows it, null when the page is not shown.

package kotlinx.android.synthetic.main.bjy_layout_lottery_content_edit

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.R

val Fragment.etUserName: EditText? get() = requireView().findViewById(R.id.etUserName)
val Fragment.etPhone: EditText? get() = requireView().findViewById(R.id.etPhone)
val Fragment.tvUserNameWarn: TextView? get() = requireView().findViewById(R.id.tvUserNameWarn)
val Fragment.tvPhoneWarn: TextView? get() = requireView().findViewById(R.id.tvPhoneWarn)
