package app.order

import io.reactivex.functions.Function

class ServiceCountSum: Function<List<SelectService>, Int>{

    override fun apply(services: List<SelectService>): Int {

        // Adds up the charges of the selected services. An empty list gives 0.
        return services.map { it.service.pricing.charge }.sum()

    }


}
