/*
 * Feeds each frame of a ValueAnimator into a TransparentCircle. The animated value becomes either
 * the hole radius or the arc start angle, and the view is invalidated so that the next draw uses
 * the new value.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.teldavex.vanclientv1.extension.TransparentCircle;

/**
 * Mode 0 shrinks the hole of the circle, mode 1 turns its arc; both redraw the view.
 */
public final class CircleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final TransparentCircle view;

    public CircleAnimatorListener(int mode, TransparentCircle view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.mode) {
            case 0:
                // The animator must produce Integer values: one built from floats would fail here
                // with ClassCastException.
                view.setCircleRadius((Integer) animation.getAnimatedValue());
                view.invalidate();
                return;
            case 1:
                view.setArcStartAngle((Integer) animation.getAnimatedValue());
                view.invalidate();
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
