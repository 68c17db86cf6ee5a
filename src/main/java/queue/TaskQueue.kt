/*
 * Declares a marker interface with no methods.
 */
package queue

interface TaskQueue
