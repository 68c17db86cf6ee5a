/*
 * Declares LoadTracker as a class with no state or members.
 */
package tracking

class LoadTracker
