package g3.videoeditor.database

/** The background library (api/background/list.json): its folders, read from [linkFolder]. */
class BackgroundModel(var listFolder: List<ListFolder>? = null) {
    /** Base URL of the folders, set by [APIFactory.getLibraryBackground]. */
    @Transient
    var linkFolder: String = ""
}
