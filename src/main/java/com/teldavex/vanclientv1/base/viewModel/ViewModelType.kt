package com.teldavex.vanclientv1.base.viewModel

import b.g.b.b_2

/**
 * The variance allows an implementation with a wider Input or narrower Output to be used where a
 * more specific ViewModelType is expected.
 */
interface ViewModelType<in Input, out Output>{

    fun observe(input: b_2<Input>)

    val output: Output
}
