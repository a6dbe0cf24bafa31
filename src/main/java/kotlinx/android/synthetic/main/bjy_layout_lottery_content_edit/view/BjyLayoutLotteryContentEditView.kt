// What the retired Kotlin Android Extensions plugin generated for layout
// bjy_layout_lottery_content_edit: its views by id under an inflated view of it.

package kotlinx.android.synthetic.main.bjy_layout_lottery_content_edit.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.baijiayun.liveuibase.R

val View.etUserName: EditText get() = findViewById(R.id.etUserName)
val View.etPhone: EditText get() = findViewById(R.id.etPhone)
val View.tvWinList: TextView get() = findViewById(R.id.tvWinList)
