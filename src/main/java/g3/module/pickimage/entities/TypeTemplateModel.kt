/*
 * Kind of slot; only unlocked PHOTO slots take picked photos.
 */
package g3.module.pickimage.entities

enum class TypeTemplateModel { PHOTO, STICKER }
