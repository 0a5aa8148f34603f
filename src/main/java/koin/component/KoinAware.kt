/*
 * Lets an implementer reach the default global Koin context through getKoin without having it
 * passed in.
 */
package koin.component

import org.koin.core.Koin
import org.koin.mp.KoinPlatformTools

interface KoinAware {

    /**
     * Current application Koin
     */
    fun getKoin(): Koin = KoinPlatformTools.defaultContext().get()
}
