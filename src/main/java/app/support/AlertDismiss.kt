package app.support

import androidx.fragment.app.Fragment

/**
 * The page the order detail's "report" button pushes. The first commit lacks it and its callers
 * name only the no-argument constructor, so it shows nothing.
 */
class AlertDismiss : Fragment()
