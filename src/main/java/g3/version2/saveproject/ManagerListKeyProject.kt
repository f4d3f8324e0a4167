package g3.version2.saveproject

/** Keys of the saved projects, oldest first. */
class ManagerListKeyProject(var listKeyProject: ArrayList<String> = ArrayList())
