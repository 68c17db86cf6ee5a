/*
 * Lists stage options; DEFAULT is the only value.
 */
package stages

enum class StageOptions { DEFAULT }
