package com.teldavex.vanclientv1.viewModel

/**
 * The tips a customer can add to an order, in HKD.
 */
enum class TipsAmount(val amount: Int, val title: String) {
    NoTips(0, "No tips"),
    Tips10(10, "HKD$10"),
    Tips20(20, "HKD$20"),
    Tips50(50, "HKD$50"),
    Tips100(100, "HKD$100")
}
