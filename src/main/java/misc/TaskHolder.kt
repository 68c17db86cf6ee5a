/*
 * Holds one mutable value of any type.
 */
package misc

class TaskHolder(@JvmField var value: Any?)
