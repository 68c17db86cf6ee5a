/*
 * Base back callback holding the bridge whose enabled flag BackDispatcher checks.
 */
package backhandling

import flutterhost.BackCallbackBridge

open class BackCallback(@JvmField val callback: BackCallbackBridge)
