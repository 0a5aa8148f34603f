/*
 * Declares a shared IOException signalling no connection, thrown by ConnectivityInterceptor.
 */
package cz.talsator.monitoring.network.exceptions

import java.io.IOException

object NoInternetException : IOException("No internet connection")
