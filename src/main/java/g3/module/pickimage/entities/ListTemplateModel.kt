/*
 * The template's slots in order; the picker reads and writes this as JSON.
 */
package g3.module.pickimage.entities

class ListTemplateModel(var list: ArrayList<ItemTemplateModel> = ArrayList())
