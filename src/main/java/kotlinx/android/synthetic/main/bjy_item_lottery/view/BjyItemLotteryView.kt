// What the retired Kotlin Android Extensions plugin generated for layout bjy_item_lottery: its
// views by id under an inflated view of it.

package kotlinx.android.synthetic.main.bjy_item_lottery.view

import android.view.View
import android.widget.TextView
import com.baijiayun.liveuibase.R

val View.tvUserName: TextView get() = findViewById(R.id.tvUserName)
val View.tvGiftName: TextView get() = findViewById(R.id.tvGiftName)
