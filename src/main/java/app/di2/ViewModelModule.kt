/*
 * Builds a Koin module that registers each view model as a factory, so every injection creates a
 * new instance whose constructor arguments Koin resolves by type through get(). A second module
 * with no definitions is exposed alongside it.
 */
package app.di2

import app.timeplan.detail.TimePlanDetailVM
import app.timeplan.detail.AlleTorVM
import cz.talsator.monitoring.ui.ipCamera.CameraVM
import cz.talsator.monitoring.ui.pairing.fragments.start.OtherCamerasVM
import cz.talsator.monitoring.ui.alleTor.newActivity.NewActivityVM
import org.koin.core.module.Module
import org.koin.dsl.module

private val viewModelModule = module {
    viewModelDefinitions()
}

private val empryModule = module {


}

fun getEmptyModule(): Module{
    return empryModule
}


fun getViewModelModule(): Module {
    return viewModelModule
}

private fun Module.viewModelDefinitions() {
    // Each of the seven get() calls must find a matching definition in the loaded modules, or
    // resolution fails at creation time.
    factory {
        CameraVM(get(),get(),get(),get(),
            get(),get(),get())
    }

    factory {
        OtherCamerasVM(get(),get())
    }

    factory {
        AlleTorVM(get(),get(),get(),get(),get())
    }

    factory {
        TimePlanDetailVM(get())
    }

    factory {
        NewActivityVM()
    }
}
