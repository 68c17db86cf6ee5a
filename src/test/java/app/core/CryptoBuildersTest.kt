/*
 * Checks that ValueHolder's parameter and key builders reject bad input with
 * GeneralSecurityException and produce the expected objects once every setting is valid. Each step
 * changes one setting, and the message fragment passed to fails shows which check a build reports
 * first.
 */
package app.core

import com.google.android.gms.internal.firebase_auth_api.*
import com.google.crypto.tink.util.SecretBytes
import java.security.GeneralSecurityException
import org.junit.Assert.*
import org.junit.*

class CryptoBuildersTest {
    // Passes only when block throws GeneralSecurityException with part in its message; any other
    // exception type fails the test.
    private fun fails(part: String, block: () -> Any) =
        assertTrue(assertThrows(GeneralSecurityException::class.java) { block() }.message!!.contains(part))

    @Test
    fun aesSizesAndAead() = with(ValueHolder(7, false)) {
        val aead = this::buildAeadParameters
        fails("size 20") { setKeySize(20) }
        fails("bytes 8") { setIvSize(8) }
        fails("Key", aead)
        setKeySize(24)
        fails("Variant", aead)
        fails("IV") { buildCipherParameters() }
        fourth = Variant.TINK
        fails("IV", aead)
        setIvSize(16)
        fails("Tag", aead)
        useDefaultTagSize()
        // With key size 24, IV size 16, the default tag size and TINK all set, the AEAD build
        // succeeds.
        assertEquals(AesGcmParameters(24, 16, 16, Variant.TINK), aead())
        useDefaultIvSize()
        assertEquals(AesEaxParameters(24, 12, 16, Variant.TINK), buildCipherParameters())
    }

    @Test
    fun hmac() {
        fun hmac(key: Int, tag: Int, hash: HashType = HashType.SHA256) = ValueHolder(key, tag, hash, Variant.NO_PREFIX, 0).buildHmacParameters()
        assertEquals(HmacParameters(32, 32, Variant.NO_PREFIX, HashType.SHA256), hmac(32, 32))
        // Keys under 16 fail, as do tags under 10, tags over 32, and tags over 20 with SHA1.
        fails("least 16") { hmac(8, 16) }
        fails("least 10") { hmac(16, 8) }
        fails("most 32") { hmac(16, 33) }
        fails("most 20") { hmac(16, 21, HashType.SHA1) }
    }

    @Test
    fun hpke() = with(ValueHolder(0, false)) {
        val build = this::buildHpkeParameters
        fails("KEM", build)
        first = HpkeKem.X_WING
        fails("KDF", build)
        second = HpkeKdf.HKDF_SHA384
        fails("AEAD", build)
        third = HpkeAead.AES_256_GCM
        fails("variant", build)
        fourth = Variant.CRUNCHY
        // X_WING with HKDF_SHA384 is rejected; switching the KDF to HKDF_SHA256 lets the same
        // build succeed.
        fails("X-Wing", build)
        second = HpkeKdf.HKDF_SHA256
        assertEquals(HpkeParameters(HpkeKem.X_WING, HpkeKdf.HKDF_SHA256, HpkeAead.AES_256_GCM, Variant.CRUNCHY), build())
    }

    @Test
    fun aesCtrHmacKey() {
        fun bytes(n: Int) = SecretBytes.randomBytes(n)
        fun key(v: Variant, aes: Int = 16, id: Int? = 258, hmac: Any? = bytes(32)) =
            ValueHolder(AesCtrHmacAeadParameters(16, 32, v), bytes(aes), hmac, id, 0).buildAesCtrHmacAeadKey().outputPrefix.toByteArray()
        // Each failing call breaks one input: no HMAC material, 32-byte AES material, 16-byte HMAC
        // material, TINK without an ID, or NO_PREFIX with one.
        fails("key material") { key(Variant.TINK, hmac = null) }
        fails("AES key") { key(Variant.TINK, 32) }
        fails("HMAC key") { key(Variant.TINK, hmac = bytes(16)) }
        fails("key without") { key(Variant.TINK, id = null) }
        fails("key with ID") { key(Variant.NO_PREFIX) }
        // NO_PREFIX with no ID gives an empty output prefix; TINK and CRUNCHY give five-byte
        // prefixes that differ only in their first byte.
        assertEquals(0, key(Variant.NO_PREFIX, id = null).size)
        assertArrayEquals(byteArrayOf(1, 0, 0, 1, 2), key(Variant.TINK))
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 2), key(Variant.CRUNCHY))
    }
}
