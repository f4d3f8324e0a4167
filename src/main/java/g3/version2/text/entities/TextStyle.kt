package g3.version2.text.entities

/**
 * The text styles of the content server (api/text_style/list.json); linkFolder is the server folder
 * that holds them, set by whoever reads the list.
 */
class TextStyle(var listDatumTemplate: ArrayList<ListDatumTemplate>? = null, var linkFolder: String = "")
