package g3.version2.text.entities

/** A text style folder of the content server: its name and how many templates it holds (from 1). */
class ListDatumTemplate(var name: String? = null, var total: Int? = null)
