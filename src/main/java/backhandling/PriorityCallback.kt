/*
 * A BackCallback subtype that adds nothing beyond its bridge.
 */
package backhandling

import flutterhost.BackCallbackBridge

class PriorityCallback(callback: BackCallbackBridge) : BackCallback(callback)
