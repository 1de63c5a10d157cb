/*
 * Shows a titled message with a confirm button and an optional cancel button, then closes and
 * emits the choice on resultRelay: true for confirm, false for cancel.
 */
package app.ordering.view

import android.view.View
import app.base.ui.BaseDialogFragment
import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import kotlinx.android.synthetic.main.fragment_ordering_dialog.*

class ConfirmDialog: BaseDialogFragment() {
	override fun getLayoutId() = R.layout.fragment_ordering_dialog
	
	// Set these before the dialog is shown, since initViews reads them and an unset lateinit
	// throws.
	lateinit var title: String
	lateinit var content: String
	
	lateinit var confirm: String
	var cancelText: String? = null
	
	val resultRelay = PublishRelay.create<Boolean>()
	
	override fun initViews() {
		lblTitle.text = title
		lblContent.text = content
		
		btnConfirm.text = confirm
		btnCancel.text = cancelText
		
		// With no cancel text only true can ever be emitted.
		if (cancelText == null) {
			btnCancel.visibility = View.GONE
		}
	}
	
	override fun initData() {
		btnConfirm.clicks()
			.subscribe {
				resultRelay.accept(true)
				dismiss()
			}.autoDispose()
		
		btnCancel.clicks()
			.subscribe {
				resultRelay.accept(false)
				dismiss()
			}.autoDispose()
	}
	
	companion object
}
