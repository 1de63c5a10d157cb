/*
 * Runs the startup splash screen. A fetched backend config is chained into an anonymous login, and
 * a successful login into a cache fetch, while the first animation plays. Once config reports no
 * update, the first animation has ended and a session succeeds, the screen swaps to a second
 * animation. When that animation ends, MainActivity opens with this activity's intent data and
 * extras, and the splash finishes. Alerts and update notices are shown as confirm dialogs, and the
 * config Fetch input is sent only after every subscription is attached.
 */
package com.teldavex.vanclientv1.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.dispose.AutoDisposeActivity
import app.data.AlertStore
import app.data.AuthManager
import app.data.RevisionCache
import app.order.ConfigPresenter
import app.dialog.ConfirmDialog
import com.airbnb.lottie.LottieAnimationView
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import org.koin.android.ext.android.get

class SplashActivity : AutoDisposeActivity() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Each dependency is resolved from Koin on first access. NONE skips locking, so these must
     * only be read on one thread, as onCreate does on the main thread.
     */
    val configPresenter : ConfigPresenter by lazy(LazyThreadSafetyMode.NONE) {
        get<ConfigPresenter>()
    }
    val cacheManager : RevisionCache by lazy(LazyThreadSafetyMode.NONE) {
        get<RevisionCache>()
    }
    val authManager : AuthManager by lazy(LazyThreadSafetyMode.NONE) {
        get<AuthManager>()
    }
    val alertManager : AlertStore by lazy(LazyThreadSafetyMode.NONE) {
        get<AlertStore>()
    }

    /**
     * BehaviorRelays keep their latest value, so a late subscriber still sees an animation end.
     * animationEndRelay feeds the zip below, and splashEndRelay triggers navigation.
     */
    val animationEndRelay = BehaviorRelay.create<Unit>()
    val splashEndRelay = BehaviorRelay.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator?) {}
            override fun onAnimationEnd(animator: Animator?) { animationEndRelay.accept(Unit) }
            override fun onAnimationCancel(animator: Animator?) {}
            override fun onAnimationStart(animator: Animator?) {}
        })

        val animationView2 = findViewById<LottieAnimationView>(R.id.animation2_view)
        animationView2.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator?) {}
            override fun onAnimationEnd(animator: Animator?) { splashEndRelay.accept(Unit) }
            override fun onAnimationCancel(animator: Animator?) {}
            override fun onAnimationStart(animator: Animator?) {}
        })

        //startup dependencies
        configPresenter.output.backend.take(1)
            .map(BackendConfigMapper)
            .subscribe(authManager.inputRelay)
            .autoDispose()
        // Only the first login success is forwarded as a cache fetch; later successes are ignored.
        authManager.output.loginSuccess.take(1)
            .map(AuthResponseMapper)
            .subscribe(cacheManager.inputRelay)
            .autoDispose()

        //front end animation
        Observables.zip(configPresenter.output.noUpdate, animationEndRelay, authManager.output.sessionSuccess)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The zip pairs the nth emission of each source, so this block first runs once all
                // three have emitted. observeOn keeps these view changes on the main thread.
                findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.animation2_view).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.vContainer).background = this@SplashActivity.baseContext.getDrawable(R.color.colorC4VWhite)
                // When this animation ends, its listener pushes into splashEndRelay, which opens
                // the main screen.
                findViewById<LottieAnimationView>(R.id.animation2_view).playAnimation()
            }
            .subscribe()
            .autoDispose()

        //open the main screen once the splash has ended
        splashEndRelay
            .subscribe {
                // The launch intent's data URI and extras are copied so MainActivity receives what
                // the splash was started with.
                val mainIntent = Intent(this, MainActivity::class.java).apply {
                    data = this@SplashActivity.intent.data
                    putExtras(this@SplashActivity.intent)
                }

                startActivity(mainIntent)
                finish()
            }
            .autoDispose()

        // Only the first alert is shown, with its text as the message. Any dialog result sends
        // Dismiss back to the alert store.
        alertManager.output.showAlert
                .take(1)
                .flatMap {
                    ConfirmDialog.show(
                            supportFragmentManager,
                            baseContext.getString(R.string.oops),
                            it,
                            baseContext.getString(R.string.ok))
                }
                .subscribe {
                    alertManager.inputRelay.accept(AlertStore.AlertAction.Dismiss)
                }
                .autoDispose()

        // There is no take(1) here, so each forceUpdate emission opens a new dialog. Whatever that
        // dialog emits leads to the store.
        configPresenter.output.forceUpdate
                .flatMap {
                    ConfirmDialog.show(
                            supportFragmentManager,
                            baseContext.getString(R.string.app_update),
                            baseContext.getString(R.string.app_update_content),
                            baseContext.getString(R.string.app_update_now)
                            )
                }
                .subscribe {
                    MapService.navigateToPlayStore(this)
                }
                .autoDispose()

        configPresenter.output.recommendUpdate
                .flatMap {
                    ConfirmDialog.show(
                            supportFragmentManager,
                            baseContext.getString(R.string.app_update),
                            baseContext.getString(R.string.app_update_content),
                            baseContext.getString(R.string.app_update_now),
                            baseContext.getString(R.string.app_update_later)
                    )
                }
                .subscribe {
                    // The dialog's Boolean result picks the path: true opens the store, and false
                    // sends SkipUpdate to the config presenter.
                    if (it) {
                        MapService.navigateToPlayStore(this)
                    } else {
                        configPresenter.inputRelay.accept(ConfigPresenter.Input.SkipUpdate)
                    }
                }
                .autoDispose()

        // This is sent last, once every subscription above exists, and starts the config fetch
        // that drives the startup chain.
        configPresenter.inputRelay.accept(ConfigPresenter.Input.Fetch)

    }
}
