/*
 * Declares LibraryLoader as a class with no state or members.
 */
package nativelib

class LibraryLoader
