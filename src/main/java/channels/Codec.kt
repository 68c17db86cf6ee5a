/*
 * An empty marker interface that declares no methods.
 */
package channels

interface Codec
