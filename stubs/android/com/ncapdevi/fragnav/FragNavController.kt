/*
 * Replacement for FragNav (com.ncapdevi.fragnav), which no registry serves: one stack of fragments
 * per tab, kept in a FragmentManager container. Only the members the app calls are here.
 */
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.util.Stack

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType { PUSH, POP, REPLACE }

    var rootFragmentListener: RootFragmentListener? = null
    var transactionListener: TransactionListener? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    /** DETACH keeps the views of the fragments under the top one destroyed, HIDE keeps them hidden. */
    var fragmentHideStrategy = DETACH

    private val stacks = mutableListOf<Stack<Fragment>>()
    private var tagCount = 0

    var currentStackIndex = 0
        private set

    val currentStack: Stack<Fragment>?
        get() = stacks.getOrNull(currentStackIndex)

    val currentFrag: Fragment?
        get() = currentStack?.lastOrNull()

    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val count = rootFragmentListener?.numberOfRootFragments ?: 0
        val saved = savedInstanceState?.getBundle(KEY_STATE)
        repeat(count) { tab ->
            val tags = saved?.getStringArrayList("$KEY_STACK$tab").orEmpty()
            stacks += Stack<Fragment>().apply { tags.mapNotNullTo(this) { fragmentManager.findFragmentByTag(it) } }
        }
        tagCount = saved?.getInt(KEY_COUNT) ?: 0
        if (saved == null) switchTab(index) else currentStackIndex = saved.getInt(KEY_INDEX)
    }

    fun switchTab(index: Int) {
        // An index outside the tabs is ignored here, while FragNav throws
        // IndexOutOfBoundsException.
        if (index !in stacks.indices) return
        transaction { ft ->
            currentFrag?.let { hide(ft, it) }
            currentStackIndex = index
            val stack = stacks[index]
            if (stack.isEmpty()) add(ft, rootFragmentListener!!.getRootFragment(index)) else show(ft, stack.peek())
        }
        transactionListener?.onTabTransaction(currentFrag, index)
    }

    fun pushFragment(fragment: Fragment) {
        transaction { ft ->
            currentFrag?.let { hide(ft, it) }
            add(ft, fragment)
        }
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    fun popFragment(): Boolean = popFragments(1)

    fun popFragments(popDepth: Int): Boolean {
        val stack = currentStack ?: return false
        val depth = minOf(popDepth, stack.size - 1)
        if (depth <= 0) return false
        transaction { ft ->
            repeat(depth) { ft.remove(stack.pop()) }
            show(ft, stack.peek())
        }
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.POP)
        return true
    }

    /** Back to the root of the current tab. */
    fun clearStack() {
        currentStack?.let { popFragments(it.size - 1) }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(KEY_STATE, Bundle().apply {
            putInt(KEY_INDEX, currentStackIndex)
            putInt(KEY_COUNT, tagCount)
            stacks.forEachIndexed { tab, stack -> putStringArrayList("$KEY_STACK$tab", ArrayList(stack.map { it.tag })) }
        })
    }

    private fun transaction(body: (FragmentTransaction) -> Unit) {
        val ft = fragmentManager.beginTransaction()
        defaultTransactionOptions?.run { ft.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation) }
        body(ft)
        ft.commitNowAllowingStateLoss()
    }

    private fun add(ft: FragmentTransaction, fragment: Fragment) {
        ft.add(containerId, fragment, "$currentStackIndex-${tagCount++}")
        stacks[currentStackIndex].push(fragment)
    }

    private fun hide(ft: FragmentTransaction, fragment: Fragment) {
        if (fragmentHideStrategy == HIDE) ft.hide(fragment) else ft.detach(fragment)
    }

    private fun show(ft: FragmentTransaction, fragment: Fragment) {
        if (fragmentHideStrategy == HIDE) ft.show(fragment) else ft.attach(fragment)
    }

    companion object {
        const val DETACH = 0
        const val HIDE = 1
        private const val KEY_STATE = "fragnav"
        private const val KEY_INDEX = "index"
        private const val KEY_COUNT = "count"
        private const val KEY_STACK = "stack"
    }
}
