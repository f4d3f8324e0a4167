package g3.version2.other

/** The editor's timeline items other than photos: the music. */
class ManagerCustomViewItemInTimeLine(val customViewItemMusic: CustomViewItemMusic?)
