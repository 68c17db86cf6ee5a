package app.core

import com.google.android.gms.internal.firebase_auth_api.*
import java.security.GeneralSecurityException
import org.junit.Assert.*
import org.junit.*

class CryptoBuildersTest {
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
        fourth = e5_2.z
        fails("IV", aead)
        setIvSize(16)
        fails("Tag", aead)
        useDefaultTagSize()
        assertEquals(h6_2(24, 16, 16, e5_2.z), aead())
        useDefaultIvSize()
        assertEquals(e6_2(24, 12, 16, e5_2.z), buildCipherParameters())
    }

    @Test
    fun hmac() {
        fun hmac(key: Int, tag: Int, hash: fb_2 = fb_2.d) = ValueHolder(key, tag, hash, e5_2.A, 0).buildHmacParameters()
        assertEquals(gb_2(32, 32, e5_2.A, fb_2.d), hmac(32, 32))
        fails("least 16") { hmac(8, 16) }
        fails("least 10") { hmac(16, 8) }
        fails("most 32") { hmac(16, 33) }
        fails("most 20") { hmac(16, 21, fb_2.b) }
    }

    @Test
    fun hpke() = with(ValueHolder(0, false)) {
        val build = this::buildHpkeParameters
        fails("KEM", build)
        first = h8_2.h
        fails("KDF", build)
        second = g8_2.e
        fails("AEAD", build)
        third = f8_2.e
        fails("variant", build)
        fourth = e5_2.y
        fails("X-Wing", build)
        second = g8_2.d
        assertEquals(i8_2(h8_2.h, g8_2.d, f8_2.e, e5_2.y), build())
    }

    @Test
    fun aesCtrHmacKey() {
        fun bytes(n: Int) = h9_2(e_2(ByteArray(n)))
        fun key(v: e5_2, aes: Int = 16, id: Int? = 258, hmac: Any? = bytes(32)) =
            ValueHolder(a6_2(16, 32, v), bytes(aes), hmac, id, 0).buildAesCtrHmacAeadKey().d.a
        fails("key material") { key(e5_2.z, hmac = null) }
        fails("AES key") { key(e5_2.z, 32) }
        fails("HMAC key") { key(e5_2.z, hmac = bytes(16)) }
        fails("key without") { key(e5_2.z, id = null) }
        fails("key with ID") { key(e5_2.A) }
        assertEquals(0, key(e5_2.A, id = null).size)
        assertArrayEquals(byteArrayOf(1, 0, 0, 1, 2), key(e5_2.z))
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 2), key(e5_2.y))
    }
}
