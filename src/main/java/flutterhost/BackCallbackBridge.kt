package flutterhost

// type 0: target is a FlutterFragmentHost, 2: a FragmentManager.
class BackCallbackBridge(@JvmField val type: Int, @JvmField val target: Any?, @JvmField var enabled: Boolean = true)
