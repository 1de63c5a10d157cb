/*
 * For each order item, clears the fulfillment label, closes the circle animation if one is open,
 * and hides the van animation and the ordering panel. The item is only cast to ClientOrderModel;
 * none of its fields are read. requireView throws when the fragment has no view, so items must
 * arrive while it exists.
 */
package app.ordering.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.airbnb.lottie.LottieAnimationView
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.extension.TransparentCircle
import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Consumer

class LayoutUpdateConsumer<T> constructor(private val owner: OrderingFragment): Consumer<T> {
    override fun accept(t: T) {
        (t as ClientOrderModel).also {
            owner.requireView().findViewById<AppCompatTextView>(R.id.lblFulfillment).also {
                it.text = ""
            }
            owner.requireView().findViewById<TransparentCircle>(R.id.circleView).also {
                // At radius 0 both animators are left untouched; only a nonzero radius pauses
                // rotation and starts the close.
                if (it.circleRadius != 0) {
                    it.rotateAnimator.pause()
                    it.closeAnimator.start()
                }
            }
            owner.requireView().findViewById<LottieAnimationView>(R.id.vAnimateVan).also {
                it.visibility = View.GONE
            }
            owner.requireView().findViewById<LinearLayoutCompat>(R.id.vOrdering).also {
                it.visibility = View.GONE
            }
        }
    }

}
