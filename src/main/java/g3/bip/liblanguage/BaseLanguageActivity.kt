package g3.bip.liblanguage

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity

/** Base of the screens whose language the user can switch: `updateLocale(Locale)` restarts them in it. */
open class BaseLanguageActivity : LocaleAwareCompatActivity()
