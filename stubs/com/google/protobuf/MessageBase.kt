// Stand-in for the serialization library's message base class: a message and its bytes.
package com.google.protobuf

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

abstract class MessageBase : Serializable {
    fun toByteArray(): ByteArray {
        val bytes = ByteArrayOutputStream()
        // The bytes come from Java serialization, not the protobuf wire format.
        ObjectOutputStream(bytes).use { it.writeObject(this) }
        return bytes.toByteArray()
    }

    companion object {
        @JvmStatic
        fun parseFrom(bytes: ByteArray): MessageBase =
            ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as MessageBase }
    }
}
