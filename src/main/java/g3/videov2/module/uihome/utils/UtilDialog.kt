/*
 * Makes the library's UtilDialog usable under this package's name, so callers here need no library
 * import.
 */
package g3.videov2.module.uihome.utils

typealias UtilDialog = mylibsutil.util.UtilDialog
