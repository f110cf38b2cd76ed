/*
 * Animates a ProgressBar linearly from one value to another over the animation's run, and copies
 * the current progress into a TextView as a percentage label.
 */
package m0d.spartan.shields

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar
import android.widget.TextView

class BarAnimation(
    private val progressBar: ProgressBar,
    private val from: Float,
    private val to: Float,
    private val label: TextView
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)

        // The interpolated value is truncated to Int; from 0 to 100 at interpolatedTime 0.37 gives
        // 37.
        val value = (from + (to - from) * interpolatedTime).toInt()
        progressBar.progress = value

        // The label updates only on multiples of 5, so at 37 it still shows the last multiple
        // reached, such as 35%.
        if (value % 5 == 0)
            label.text = "${progressBar.progress}%"
    }
}
