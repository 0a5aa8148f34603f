/*
 * Enumerates the IP address families to choose from: IPv4, IPv6 or All.
 */
package app.network.ip

enum class IpVersion {
	IPv4,
	IPv6,
	All,
}
