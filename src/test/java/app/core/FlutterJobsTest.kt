/*
 * Runs ValueHolder's Flutter helpers under Robolectric: a message channel that replies and then
 * unregisters, locating the native library and logging, and turning text plus attributes into a
 * Spannable string.
 */
package app.core

import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.view.LocaleStringAttribute
import io.flutter.view.StringAttribute
import java.nio.ByteBuffer
import messaging.MessageCodec
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FlutterJobsTest {
    /**
     * Decoding reads the whole backing array, which works here because encodeMessage wraps exactly
     * the encoded bytes.
     */
    private object Text : MessageCodec {
        override fun encodeMessage(message: Any?) = message?.let { ByteBuffer.wrap("$it".toByteArray()) }
        override fun decodeMessage(message: ByteBuffer?) = message?.let { String(it.array()) }
    }

    @Test
    fun channelRepliesAndUnregisters() {
        val m = DartMessenger()
        // Both holders share one messenger and the channel name c, so the client's sends reach the
        // server's handler.
        val server = ValueHolder(m, "c", Text, null, 0)
        val client = ValueHolder(m, "c", Text, null, 0)
        server.setMessageHandler { msg, reply -> reply.reply((msg as String).uppercase()) }
        val answers = ArrayList<Any?>()
        client.send("hi") { answers.add(it) }
        server.setMessageHandler(null)
        client.send("hi") { answers.add(it) }
        // Asserting right after the sends relies on each answer arriving before send returns; once
        // the handler is removed, the answer is null.
        assertEquals(listOf("HI", null), answers)
    }

    @Test
    fun libraryFileAndLog() {
        val ctx = RuntimeEnvironment.getApplication()
        val lib = ValueHolder(17)
        assertEquals(java.io.File(ctx.getDir("lib", 0), "libflutter.so"), lib.getFlutterLibraryFile(ctx))
        // Logging stays off until fourth is true, so only the formatted line is recorded.
        lib.log("skipped")
        lib.fourth = true
        lib.log("loaded %d of %d", 2, 3)
        assertEquals(listOf("loaded 2 of 3"), ShadowLog.getLogsForTag("FlutterJNI").map { it.msg })
    }

    @Test
    fun spannableText() {
        // The expected spans are a verbatim TtsSpan for the 5 to 12 attribute, a French LocaleSpan
        // over 0 to 4, and whole-text spans for the URL and the en locale.
        val s = ValueHolder("Call 5551234", listOf(StringAttribute(5, 12, 1), LocaleStringAttribute(0, 4, 2, "fr")), "en", "https://example.org", 0)
            .toSpannableString()!!
        val spans = s.getSpans(0, 12, Any::class.java).map {
            val v = when (it) { is TtsSpan -> it.type; is LocaleSpan -> it.locale!!.toLanguageTag(); else -> (it as URLSpan).url }
            "$v ${s.getSpanStart(it)}-${s.getSpanEnd(it)}"
        }
        assertEquals(setOf("android.type.verbatim 5-12", "fr 0-4", "https://example.org 0-12", "en 0-12"), spans.toSet())
        // Null attributes with an empty locale and URL give text with no spans, and null text
        // gives null.
        assertEquals(0, ValueHolder("x", null, "", "", 0).toSpannableString()!!.getSpans(0, 1, Any::class.java).size)
        assertNull(ValueHolder(null, null, "en", null, 0).toSpannableString())
    }
}
