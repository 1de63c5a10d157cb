/*
 * A view holder that carries a CompositeDisposable named bag for subscriptions. The bag is created
 * lazily, the first time it is accessed.
 */
package com.teldavex.vanclientv1.base.adaptor

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import io.reactivex.disposables.CompositeDisposable

class DisposableViewHolder(view: View) : BaseViewHolder(view) {
    val bag by lazy { CompositeDisposable() }
}
