package com.teldavex.vanclientv1.base.viewModel

import com.jakewharton.rxrelay2.PublishRelay

/**
 * The variance allows an implementation with a narrower Output to be used where a more general
 * ViewModelType is expected.
 */
interface ViewModelType<Input, out Output>{

    fun observe(input: PublishRelay<Input>)

    val output: Output
}
