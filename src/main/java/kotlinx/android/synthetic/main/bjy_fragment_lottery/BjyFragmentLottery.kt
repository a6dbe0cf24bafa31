// What the retired Kotlin Android Extensions plugin generated for layout bjy_fragment_lottery:
// its views by id on a fragment that shows it.

package kotlinx.android.synthetic.main.bjy_fragment_lottery

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.R

val Fragment.layoutContainer: ConstraintLayout get() = requireView().findViewById(R.id.layoutContainer)
val Fragment.lotteryContentLayout: ConstraintLayout get() = requireView().findViewById(R.id.lotteryContentLayout)
val Fragment.ivLotteryHeader: ImageView get() = requireView().findViewById(R.id.ivLotteryHeader)
val Fragment.ivClose: ImageView get() = requireView().findViewById(R.id.ivClose)
val Fragment.btnSubmit: View get() = requireView().findViewById(R.id.btnSubmit)
val Fragment.ivSubmit: ImageView get() = requireView().findViewById(R.id.ivSubmit)
