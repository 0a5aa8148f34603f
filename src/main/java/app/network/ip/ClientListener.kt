/*
 * Callback that is handed a Client; because it is a fun interface, a lambda can implement it.
 */
package app.network.ip

fun interface ClientListener {
	fun onClient(client: Client)
}
