/*
 * Rating screen for one order: it fills in driver and vehicle details from the view model, sends
 * the star rating and comment to it on submit, and answers each submit result with a dialog.
 */
package app.ui.rating

import androidx.core.os.bundleOf
import app.base.ui.BaseFragment
import app.dialog.ConfirmDialog
import app.order.OrderFeedbackViewModel
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.fragment_rating.*

class RatingFragment() : BaseFragment() {
	// The order id is kept in the arguments, so that the system can recreate the screen.
	constructor(orderId: Int) : this() { arguments = bundleOf("orderId" to orderId) }
	// Reads the id stored by the secondary constructor; without those arguments requireArguments
	// throws.
	private val orderId get() = requireArguments().getInt("orderId")
	override fun getLayoutId() = R.layout.fragment_rating
	lateinit var vm: OrderFeedbackViewModel
	
	override fun initViews() {
		// vm is only assigned here, and initData subscribes to it, so initViews must run first.
		vm = OrderFeedbackViewModel(orderId)
	}
	
	override fun initData() {
		// 显示用户信息
		MapService.applySchedulers(vm.output.driver)
			.subscribe {
				lblDriver.text = it.nickname
			}.autoDispose()
		
		MapService.applySchedulers(vm.output.vehicle)
			.subscribe {
				lblLicense.text = it.license
				lblModel.text = it.model
			}.autoDispose()
		
		// A successful submit shows a dialog and returns to the root screen once the dialog emits.
		vm.output.didSubmit.filter { it }
			.flatMap {
				ConfirmDialog.show(
					mainActivity.supportFragmentManager,
					requireContext().getString(R.string.rating_title),
					requireContext().getString(R.string.submit_success),
					requireContext().getString(R.string.ok)
				)
			}
			.subscribe {
				showRootFragment()
			}.autoDispose()
		
		// A failed submit only shows a dialog and leaves the screen open, so the user can submit
		// again.
		vm.output.didSubmit.filter { !it }
			.flatMap {
				ConfirmDialog.show(
					mainActivity.supportFragmentManager,
					requireContext().getString(R.string.rating_title),
					requireContext().getString(R.string.submit_failed),
					requireContext().getString(R.string.ok)
				)
			}
			.subscribe()
			.autoDispose()
		
		btnSubmit
			.clicks()
			.map {
				val rating = ratingBar.rating
				val comment = tfComment.text.toString()
				OrderFeedbackViewModel.Input.Submit(rating, comment)
			}
			.subscribe(vm.inputRelay)
			.autoDispose()
		
		btnSkip.clicks().subscribe {
			showRootFragment()
		}.autoDispose()
	}
}
