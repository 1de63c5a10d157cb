package app.order

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.order.contact.OrderContactFragment
import app.order.other.fragment.OtherOrderFragment
import app.order.other.fragment.SelectTipsFragment
import app.order.other.fragment.SpecialRequestFragment
import app.route.location.OrderLocationFragment
import app.route.location.SelectLocationFragment
import app.ui.order.state.OrderStateFragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import com.teldavex.vanclientv1.activity.MainActivity
import stubs.backend.Json
import stubs.backend.JsonMap

/** Drives the booking wizard through its screens, as a user would, up to the step under test. */
abstract class BookingWizardTest : StandInTest() {

    fun Fragment.find(id: Int): View = requireView().findViewById(id)

    /** Row [index] of the list [id], once the list shows it. */
    fun Fragment.row(id: Int, index: Int): View {
        val list = requireView().findViewById<RecyclerView>(id)
        waitFor { list.childCount > index }
        return list.getChildAt(index)
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The screen's own label [id], not one of the same id in the rows of its lists. */
    fun Fragment.label(id: Int): String = ownViews(requireView()).first { it.id == id }.let { (it as TextView).text.toString() }

    private fun ownViews(view: View): Sequence<View> =
        sequenceOf(view) + if (view is ViewGroup && view !is RecyclerView) view.children.flatMap(::ownViews) else emptySequence()

    fun Fragment.type(id: Int, text: String) = (find(id) as EditText).run { requestFocus(); setText(text) }

    /** The wizard step shown under the stepper. */
    fun OrderStateFragment.step(): Fragment {
        var step: Fragment? = null
        waitFor { step = childFragmentManager.fragments.lastOrNull { it.isVisible }; step != null }
        return step!!
    }

    /** The body of the last request to [endpoint]. */
    fun lastBody(endpoint: String): JsonMap? =
        backend.requests.lastOrNull { it.path.endsWith(endpoint) }?.let { Json.parse(it.body) as JsonMap }

    /** Finds a place for stop [index] in the stop screen and saves it. */
    fun MainActivity.setStop(index: Int, query: String) {
        val state = top() as OrderStateFragment
        (state.step() as OrderLocationFragment).row(R.id.rv, index).performClick()
        waitFor { top() is SelectLocationFragment }
        val search = top()
        search.type(R.id.tfLocation, query)
        search.row(R.id.rvResult, 0).performClick()
        waitFor { search.find(R.id.btnSave).isEnabled }
        search.click(R.id.btnSave)
        waitFor { top() is OrderStateFragment }
    }

    /** From the start: a van now from the create tab, two stops and the contact; the wizard then shows other requests. */
    fun MainActivity.bookUntilOtherRequests(): OrderStateFragment {
        val create = tab(R.id.navigation_c4v)
        create.row(R.id.rv, 0)
        create.click(R.id.btnCreate)
        waitFor { top() is OrderStateFragment }
        setStop(0, "Central")
        setStop(1, "Tsim Sha Tsui")
        val state = top() as OrderStateFragment
        waitFor { state.find(R.id.btnNext).isEnabled && state.text(R.id.lblAmount) != "--" }
        state.click(R.id.btnNext)
        waitFor { shownDialog() != null }
        shownDialog()!!.click(R.id.btnConfirm)
        waitFor { state.step() is OrderContactFragment }
        val contact = state.step()
        waitFor { !state.find(R.id.btnNext).isEnabled }
        contact.type(R.id.tfContactName, "Chan Tai Man")
        contact.type(R.id.tfContactPhone, "91234567")
        waitFor { state.find(R.id.btnNext).isEnabled }
        state.click(R.id.btnNext)
        waitFor { state.step() is OtherOrderFragment }
        waitFor { lastBody("clientenquiryprice")?.get("Passengers") != null }
        return state
    }

    /** In other requests: opens service group [group], taps its rows [rows] and saves. */
    fun MainActivity.chooseServices(group: Int, vararg rows: Int) {
        ((top() as OrderStateFragment).step()).row(R.id.rvService, group).performClick()
        waitFor { top() is SpecialRequestFragment }
        val screen = top()
        rows.forEach { screen.row(R.id.rv, it).performClick() }
        screen.click(R.id.btnSave)
        waitFor { top() is OrderStateFragment }
    }

    /** In other requests: opens the tips, taps row [row] and saves. */
    fun MainActivity.chooseTip(row: Int) {
        (top() as OrderStateFragment).step().click(R.id.vTips)
        waitFor { top() is SelectTipsFragment }
        val screen = top()
        screen.row(R.id.rv, row).performClick()
        screen.click(R.id.btnSave)
        waitFor { top() is OrderStateFragment }
    }

    /** Taps the add or reduce button of counter row [row] (0 persons, 1 hours). */
    fun OrderStateFragment.count(row: Int, button: Int) = step().row(R.id.rvCounter, row).findViewById<View>(button).performClick()
}
