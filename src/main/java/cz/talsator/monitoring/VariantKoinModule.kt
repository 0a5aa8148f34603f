/*
 * Declares the Koin definitions that build this variant's screen view models. Each block resolves
 * its use cases, repositories and Application from the same Koin container when a view model is
 * requested. Those definitions must come from other modules loaded with this one. The two getters
 * let startup code choose which modules to load.
 */
package cz.talsator.monitoring

import android.app.Application
import cz.talsator.monitoring.core.domain.CreateSubjectAuthUseCase
import app.domain.DeleteCameraUseCase
import app.domain.GetAllCamerasUseCase
import app.domain.GetCameraManufacturersUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.OnvifCheckCredentialsUseCase
import app.domain.OnvifDiscoveryUseCase
import app.domain.RegisterCameraUseCase
import app.domain.SendCameraAnalyticsUseCase
import app.domain.UpdateCameraUseCase
import cz.talsator.monitoring.core.repositories.alleTor.AlleTorRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.ui.ipCamera.CameraVM
import cz.talsator.monitoring.ui.pairing.fragments.start.OtherCamerasVM
import cz.talsator.monitoring.ui.alleTor.TimePlanDetailVM
import cz.talsator.monitoring.ui.alleTor.AlleTorVM
import cz.talsator.monitoring.ui.alleTor.newActivity.NewActivityVM
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Has no definitions, so loading it adds nothing to the container.
 */
private val emptyModule = module { }

/**
 * Each block is a lambda that runs only when a view model is requested. A missing dependency
 * therefore fails at that request, not when the module loads.
 */
private val viewModelModule = module {

  viewModel<CameraVM> {
    // Arguments are passed by position, so their order must match the CameraVM constructor.
    CameraVM(
      get<GetAllCamerasUseCase>(),
      get<RegisterCameraUseCase>(),
      get<OnvifCheckCredentialsUseCase>(),
      get<DeleteCameraUseCase>(),
      get<UpdateCameraUseCase>(),
      get<OnvifDiscoveryUseCase>(),
      get<IsUserAccountPremiumUseCase>()
    )
  }

  viewModel<OtherCamerasVM> {
    OtherCamerasVM(
      get<GetCameraManufacturersUseCase>(),
      get<SendCameraAnalyticsUseCase>()
    )
  }

  viewModel<AlleTorVM> {
    AlleTorVM(
      get<GetSubjectsWithStateUseCase>(),
      get<CreateSubjectAuthUseCase>(),
      get<AlleTorRepositoryApi>(),
      get<UserRepositoryApi>(),
      get<Application>()
    )
  }

  viewModel<TimePlanDetailVM> {
    TimePlanDetailVM(
      get<AlleTorRepositoryApi>()
    )
  }

  viewModel<NewActivityVM> {
    // Takes no dependencies, so nothing is resolved here.
    NewActivityVM(
    )
  }
}

/**
 * Returns the same module instance every call, built once when the file's values are first
 * initialised.
 */
fun getViewModelModule(): Module {
  return viewModelModule
}

fun getEmptyModule(): Module {
  return emptyModule
}
