package cz.talsator.monitoring.network.networks

/**
 * System property with the root URL ("http://host:port/") of a backend to use instead of the fixed
 * hosts; each service appends its own path to it.
 */
const val BACKEND_URL_PROPERTY = "backend.url"
