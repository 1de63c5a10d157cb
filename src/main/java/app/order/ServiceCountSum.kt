package app.order

import io.reactivex.functions.Function

class ServiceCountSum: Function<List<SelectService>, Int>{

    override fun apply(services: List<SelectService>): Int {

        // Adds up the counts of the selected services. An empty list gives 0.
        return services.map { it.service.info.count }.sum()

    }


}
