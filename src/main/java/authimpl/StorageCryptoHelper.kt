/*
 * Provides one AEAD key set per name, cached for the life of the process. getInstance looks up or
 * builds the helper under the map's lock, and construction runs load. load registers the AEAD key
 * types, then parses the JSON key set stored in that name's shared preferences, or generates a new
 * AES-256-GCM key set and saves it. Any exception is logged and leaves keysetManager null.
 */
package authimpl

import android.content.Context
import android.util.Log
import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.TinkJsonProtoKeysetFormat
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.aead.PredefinedAeadParameters

class StorageCryptoHelper private constructor(context: Context, name: String) {
    // Null when the key set can't be had. Declared non-null (through an unchecked cast) so that callers
    // can dereference it after their own null check.
    @JvmField
    val keysetManager: KeysetManager = unchecked(load(context, name))

    class KeysetManager(@JvmField val keysetHandle: KeysetHandle)

    companion object {
        // One helper per name.
        @JvmField
        val instances = HashMap<String, StorageCryptoHelper>()

        @JvmStatic
        fun getInstance(context: Context, name: String) = synchronized(instances) {
            // Construction runs inside the lock, so two threads asking for the same new name share
            // one load. A failed load is cached too and is never retried.
            instances.getOrPut(name) { StorageCryptoHelper(context, name) }
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> unchecked(value: Any?) = value as T

        // The key set is kept in clear in the app's private preferences: no key store wraps it here.
        private fun load(context: Context, name: String) = try {
            // Registration must come before parsing or generating, because both resolve AEAD key
            // types through RegistryConfiguration.
            AeadConfig.register()
            val prefs = context.getSharedPreferences("crypto.$name", Context.MODE_PRIVATE)
            val access = InsecureSecretKeyAccess.get()
            val stored = prefs.getString("keyset", null)
            KeysetManager(
                if (stored != null) TinkJsonProtoKeysetFormat.parseKeyset(stored, RegistryConfiguration.get(), access)
                else KeysetHandle.generateNew(PredefinedAeadParameters.AES256_GCM, RegistryConfiguration.get()).also {
                    // apply writes asynchronously, so the new handle is returned without waiting
                    // for the write to finish.
                    prefs.edit().putString("keyset", TinkJsonProtoKeysetFormat.serializeKeyset(it, RegistryConfiguration.get(), access)).apply()
                }
            )
        } catch (e: Exception) {
            Log.e("FirebearStorageCryptoHelper", "Cannot load or create the key set: " + e.message)
            null
        }
    }
}
