/*
 * Two reachability states for the network.
 */
package connectivity

enum class NetworkStatus { REACHABLE, UNREACHABLE }
