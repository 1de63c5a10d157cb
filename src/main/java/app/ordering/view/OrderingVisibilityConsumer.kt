/*
 * Switches the screen on each boolean: true shows the ordering panel and van animation and reopens
 * the circle view, while false hides them, closes the circle and clears the fulfillment text. The
 * driver card change is handed to DriverVisibilityTask after 3000 ms.
 */
package app.ordering.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import com.teldavex.vanclientv1.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_ordering.*

class OrderingVisibilityConsumer(
    val fragment: OrderingFragment
) : Consumer<Boolean> {

    override fun accept(isTrue: Boolean) {
        val driverVisibility = if (isTrue) View.INVISIBLE else View.VISIBLE
        val orderingVisibility = if (!isTrue) View.INVISIBLE else View.VISIBLE
        // Only a change of state restarts the fades, so repeated equal values leave the panel
        // alone.
        if (this.fragment.vOrdering.visibility != orderingVisibility) {
            this.fragment.vOrdering.visibility = orderingVisibility
            this.fragment.vAnimateVan.visibility = orderingVisibility
            this.fragment.vOrdering.startAnimation(
                AnimationUtils.loadAnimation(
                    this.fragment.requireContext(),
                    if (!isTrue) R.anim.fade_out else R.anim.fade_in
                )
            )
            this.fragment.vAnimateVan.startAnimation(
                AnimationUtils.loadAnimation(
                    this.fragment.requireContext(),
                    if (isTrue) R.anim.fade_in else R.anim.fade_out
                )
            )
        }
        // The task reads the fragment through this consumer's public field.
        if (this.fragment.vDriver.visibility != driverVisibility) {
            Handler(Looper.getMainLooper()).postDelayed(
                DriverVisibilityTask(
                    this,
                    driverVisibility,
                    isTrue
                ),
                3000
            )
        }
        if (!isTrue) {
            // A non-zero radius means the circle is open, so rotation pauses and the close
            // animator runs forward.
            if (this.fragment.circleView.circleRadius != 0) {
                this.fragment.circleView.rotateAnimator.pause()
                this.fragment.circleView.closeAnimator.start()
            }
            this.fragment.lblFulfillment.text = ""
        } else {
            // Reversing the close animator reopens the circle from radius 0.
            if (this.fragment.circleView.circleRadius == 0) {
                this.fragment.circleView.rotateAnimator.start()
                this.fragment.circleView.closeAnimator.reverse()
            }
        }
    }
}
