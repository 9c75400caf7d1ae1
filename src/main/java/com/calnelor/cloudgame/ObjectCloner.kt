/*
 * Copies by writing the object to an in-memory Java serialization stream and reading it back.
 * Every object it reaches must therefore be Serializable, or writeObject throws
 * NotSerializableException.
 */
package com.calnelor.cloudgame

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Deep copies of Serializable beans.
 */
object ObjectCloner {
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> cloneObj(obj: T): T {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as T }
    }
}
