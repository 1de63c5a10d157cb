/*
 * Runs one delayed step of swapping the ordering panel and the driver card, posted by
 * OrderingVisibilityConsumer with the driver card's target visibility and whether ordering is
 * shown. It sets the driver card's visibility and fades it at once. After a further 3000 ms it
 * shows or hides the ordering container and circle view and moves the card. When collapsing, it
 * drops the side margins and the top anchor with an animated bounds change. When expanding, it
 * restores 20 dp margins and pins the card to the root top.
 */
package app.ordering.view

import android.os.Handler
import android.os.Looper
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.widget.dpToPx
import com.teldavex.vanclientv1.R
import kotlinx.android.synthetic.main.fragment_ordering.*

class DriverVisibilityTask(
    private val owner: OrderingVisibilityConsumer,
    private val visibility: Int,
    private val expanded: Boolean
) : Runnable {

    override fun run() {
        // The fragment's view may be gone by the time this delayed task runs, and then nothing is
        // changed.
        if (this.owner.fragment.vDriver == null) {
            return
        }
        this.owner.fragment.vDriver.visibility = this.visibility
        // expanded true means the card is being hidden, so it fades out; otherwise it fades in.
        this.owner.fragment.vDriver.startAnimation(
            AnimationUtils.loadAnimation(
                this.owner.fragment.requireContext(),
                if (this.expanded) R.anim.fade_out else R.anim.fade_in
            )
        )
        // The layout change waits another 3000 ms, so it lands about 6000 ms after the consumer
        // saw the new value.
        Handler(Looper.getMainLooper()).postDelayed({
            if (this.owner.fragment.vOrderingContainer == null) {
                return@postDelayed
            }
            this.owner.fragment.vOrderingContainer.visibility =
                if (this.expanded) View.VISIBLE else View.INVISIBLE
            this.owner.fragment.circleView.visibility =
                if (!this.expanded) View.INVISIBLE else View.VISIBLE
            if (!this.expanded) {
                (this.owner.fragment.vDriver.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.leftMargin = 0
                    this.rightMargin = 0
                }
                // Assigning the mutated params back makes the view request a new layout, so the
                // margin change takes effect.
                this.owner.fragment.vDriver.layoutParams =
                    (this.owner.fragment.vDriver.layoutParams as ConstraintLayout.LayoutParams)
                this.owner.fragment.vDriverBtn.visibility = View.VISIBLE
                // animation
                val set = ConstraintSet()
                set.clone(this.owner.fragment.cl)
                set.clear(R.id.vDriver, ConstraintSet.TOP)
                val transition = ChangeBounds()
                Fade().also {
                    it.mode = Fade.IN
                }
                // Tension 1 makes the card pull back slightly before it moves; the bounds change
                // lasts 1000 ms.
                transition.interpolator = AnticipateInterpolator(1F)
                transition.duration = 1000
                // This must run before set.applyTo applies the new constraints, so the transition
                // records the old bounds.
                TransitionManager.beginDelayedTransition(
                    (this.owner.fragment.cl),
                    transition
                )
                set.applyTo((this.owner.fragment.cl))
            } else {
                (this.owner.fragment.vDriver.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.leftMargin = 20.dpToPx()
                    this.rightMargin = 20.dpToPx()
                }
                this.owner.fragment.vDriver.layoutParams =
                    (this.owner.fragment.vDriver.layoutParams as ConstraintLayout.LayoutParams)

                val constraintSet = ConstraintSet().apply {
                    clone((this@DriverVisibilityTask.owner.fragment.cl))
                }

                // Re-anchor the driver card to the root layout and unset its other anchors
                constraintSet.apply {
                    connect(R.id.vDriver, ConstraintSet.TOP, R.id.cl, ConstraintSet.TOP)
                }


                // This is applied without a transition, so the card jumps to the top at once.
                constraintSet.apply {
                    this.applyTo(this@DriverVisibilityTask.owner.fragment.cl)
                }
            }
        }, 3000)
    }
}
