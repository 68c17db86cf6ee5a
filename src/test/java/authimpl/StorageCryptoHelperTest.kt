/*
 * Checks string encryption into SharedPreferences through ValueHolder wrappers named per user.
 * Stored values carry an ENCRYPTED: prefix and hide the plaintext. Reads return plain values as
 * they are and null for missing, corrupt or foreign data. StorageCryptoHelper caches instances, so
 * each test clears that cache first.
 */
package authimpl

import app.core.ValueHolder
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StorageCryptoHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("p", 0)

    private fun vh(name: String = "u") = ValueHolder(app, name, prefs, null, 0)

    @Before
    fun forget() = StorageCryptoHelper.instances.clear()

    @Test
    fun roundTrip() {
        vh().putEncrypted("t", "s3cret")
        val stored = prefs.getString("t", null)!!
        assertTrue(stored.startsWith("ENCRYPTED:") && "s3cret" !in stored)
        forget()
        assertEquals("s3cret", vh().getDecrypted("t"))
    }

    @Test
    fun plainMissingAndCorrupt() {
        prefs.edit().putString("plain", "v").putString("bad", "ENCRYPTED:%").commit()
        // Encrypted under the name other, so the helper for u cannot read it and gives null.
        vh("other").putEncrypted("foreign", "x")
        assertEquals("v", vh().getDecrypted("plain"))
        assertNull(vh().getDecrypted("missing"))
        assertNull(vh().getDecrypted("bad"))
        assertNull(vh().getDecrypted("foreign"))
        // A broken keyset under crypto.k makes the helper for k write nothing at all.
        app.getSharedPreferences("crypto.k", 0).edit().putString("keyset", "{").commit()
        vh("k").putEncrypted("t", "x")
        assertFalse(prefs.contains("t"))
        assertEquals(4, ShadowLog.getLogsForTag("FirebearStorageCryptoHelper").size)
    }
}
