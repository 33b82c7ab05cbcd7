/*
 * Keeps a singly linked list of distinct listeners; add and remove lock on the instance, and the
 * head is volatile so it can be read without the lock.
 */
package com.velvovik.sdk.base

/** A chain of listeners: each node holds one listener. */
class CASEvent<T> {

    class Node<T>(@JvmField val value: T, @JvmField var next: Node<T>?)

    @Volatile
    @JvmField
    var head: Node<T>? = null

    fun add(listener: T) {
        synchronized(this) {
            var node = head ?: run { head = Node(listener, null); return }
            while (true) {
                // Duplicates by equals are skipped, so each listener appears once and new ones go
                // at the tail.
                if (node.value == listener) return
                node = node.next ?: break
            }
            node.next = Node(listener, null)
        }
    }

    fun remove(listener: T) {
        synchronized(this) {
            var prev: Node<T>? = null
            var node = head
            while (node != null) {
                if (node.value == listener) {
                    // Only the first match is unlinked; removing the head moves head to the next
                    // node.
                    if (prev == null) head = node.next else prev.next = node.next
                    return
                }
                prev = node
                node = node.next
            }
        }
    }
}
