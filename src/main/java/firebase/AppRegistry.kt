/*
 * A registry for the whole process that keeps apps by name behind one lock.
 */
package firebase

class AppRegistry private constructor(@JvmField val name: String) {
    companion object {
        private val apps = HashMap<String, AppRegistry>()

        // Registers the app of that name once; later calls give the same app.
        @JvmStatic
        fun register(name: String) = synchronized(apps) { apps.getOrPut(name) { AppRegistry(name) } }

        /**
         * Throws IllegalArgumentException when no app was registered under the name.
         */
        @JvmStatic
        fun getInstance(name: String) = synchronized(apps) { requireNotNull(apps[name]) { "No app named $name" } }
    }
}
