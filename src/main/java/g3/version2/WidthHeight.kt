/*
 * A mutable pair of pixel sizes, width then height.
 */
package g3.version2

class WidthHeight(var width: Int, var height: Int)
