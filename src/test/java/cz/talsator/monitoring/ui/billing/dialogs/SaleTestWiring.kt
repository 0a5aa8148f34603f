package cz.talsator.monitoring.ui.billing.dialogs

import android.app.Application
import android.os.Looper
import com.android.billingclient.api.PlayBillingStandIn
import com.google.gson.Gson
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryImpl
import cz.talsator.monitoring.device.billing.BillingImpl
import cz.talsator.monitoring.device.billing.PurchaseManager
import cz.talsator.monitoring.device.log.LogWriter
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.ui.billing.BillingVM
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * Koin for the sale screens until App starts in tests: the program's BillingVM and billing use cases over
 * BillingRepositoryImpl and BillingImpl on the unpaid Play Billing stand-in. The account (a user without a
 * trial e-mail) and the parts a purchase never reaches answer from small proxies.
 */
object SaleTestWiring {
    private val user = Gson().fromJson("""{"email":"parent@example.cz","hasTrialEmail":false}""", User::class.java)

    private fun part(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        when (method.name.substringBefore('-')) {
            "getUser" -> user // the inner value of a successful Result
            "write", "toString" -> Unit.toString()
            else -> null
        }
    }

    private fun create(type: KClass<*>, part: (KClass<*>) -> Any): Any =
        type.constructors.first().let { c -> c.call(*c.parameters.map { part(it.type.classifier as KClass<*>) }.toTypedArray()) }

    fun start(app: Application) {
        stopKoin()
        startKoin {
            androidContext(app)
            modules(module {
                single<LogWriter> { part(LogWriter::class.java) as LogWriter }
                single<PurchaseManager> { BillingImpl(app) { PlayBillingStandIn(it) } }
                single<BillingRepository> {
                    create(BillingRepositoryImpl::class) { if (it == PurchaseManager::class) get<PurchaseManager>() else part(it.java) } as BillingRepository
                }
                viewModel {
                    val repository = get<BillingRepository>()
                    create(BillingVM::class) { useCase -> create(useCase) { if (it == BillingRepository::class) repository else part(it.java) } } as BillingVM
                }
            })
        }
    }

    fun stop() { PlayBillingStandIn.paid.clear(); stopKoin() }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
}
