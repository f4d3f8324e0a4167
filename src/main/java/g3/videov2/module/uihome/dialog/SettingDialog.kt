/*
 * Shows the settings screen over a UiHomeActivity and keeps it in step with a SettingModel stored
 * in Hawk. onCreate loads the model, or a fresh default, fills the quality, image count and save
 * folder labels, hides the premium row for VIP users, then wires the rows through onClick. Picking
 * a value in a child dialog updates its label, changes the same in-memory model and writes the
 * whole model back, so each put also saves the other two fields. The other rows just forward to
 * OnSettingInterface, which must be set before show() for onCallAds in onCreate to be reached.
 */
package g3.videov2.module.uihome.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.Locales
import com.zeugmasolutions.localehelper.currentLocale
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnSettingInterface
import g3.videov2.module.uihome.entities.SettingModel
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import g3.videov2.module.uihome.utils.UtilDialog
import java.io.File
import java.util.Locale

/**
 * Full-screen settings dialog. Its values are read from, and the choices written to, Hawk under
 * "HAWK_SETTING".
 */
class SettingDialog(private val mActivity: UiHomeActivity, private val mIsVip: Boolean) :
    Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    /**
     * Loaded once in onCreate. The three pick callbacks change this same instance before each
     * Hawk.put, so each stored copy holds the latest of all three choices made here.
     */
    private var mSettingModel: SettingModel? = null
    /**
     * Null-checked at every use. When it is unset, the forwarding rows do nothing, but the child
     * dialogs still update the labels and storage.
     */
    var mOnSettingInterface: OnSettingInterface? = null
    /**
     * Assigned in onCreate. Because it is lateinit, reading it before onCreate has run throws.
     */
    lateinit var mSettingLayoutAds: LinearLayout
    fun setOnSettingInterface(callback: OnSettingInterface) {
        this.mOnSettingInterface = callback
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        // The layout must be set before any of the findViewById lookups that follow.
        setContentView(R.layout.setting_main_activity)
        mSettingLayoutAds = findViewById<View>(R.id.uiSettingLayoutAds) as LinearLayout
        // Hawk is initialised here before the first get, so the reads and writes in this dialog do
        // not depend on earlier setup.
        Hawk.init(mActivity).build()
        // With no stored entry, a new SettingModel built from the activity is used. It is not
        // written back until the user makes a choice.
        mSettingModel = Hawk.get<SettingModel>("HAWK_SETTING", SettingModel(mActivity))
        var textView = findViewById<View>(R.id.uiSettingTvEffectSelect) as TextView
        textView.text = mSettingModel?.mQualityText
        textView = findViewById<View>(R.id.uiSettingTvNumberOfImage) as TextView
        textView.text = mSettingModel?.mTotalImage.toString()
        // With no saved path, the folder label keeps whatever text the layout gives it.
        if (mSettingModel?.mPathSave != null) {
            textView = findViewById<View>(R.id.uiSettingTvSaveFolder) as TextView
            textView.text = mSettingModel?.mPathSave
        }
        if (mIsVip) {
            findViewById<RelativeLayout>(R.id.uiSettingLayoutGetPremium).visibility = View.GONE
        }
        checkTextLanguage()
        onClick()
        UiHomeAppUtils().getScreenWidth(mActivity)
        UiHomeAppUtils().dpToPx(40.0f, mActivity)
        // onCreate runs on the first show(), so this callback fires only if setOnSettingInterface
        // was called before the dialog was shown.
        if (mOnSettingInterface != null) {
            mOnSettingInterface!!.onCallAds()
        }
    }

    private fun onClick() {
        findViewById<View>(R.id.uiSettingLayoutLanguage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val languageDiaLog = LanguageDiaLog()
                languageDiaLog.setCallbackLanguage(object : LanguageDiaLog.BottomSheetListener {
                    override fun onBSBottomClick(position: Int) {
                        // Position 0 is Vietnamese. The label is rebuilt from the activity's
                        // current locale.
                        if (mOnSettingInterface != null) {
                            mOnSettingInterface!!.onChangeLanguage(position == 0)
                        }
                        // The label is read from mActivity.currentLocale right after
                        // onChangeLanguage returns. It reflects the new language only if that call
                        // has already switched the activity's locale.
                        setTextLanguage(mActivity.currentLocale)
                    }
                })
                languageDiaLog.show(mActivity.supportFragmentManager, "language")
            }
        })
        findViewById<View>(R.id.uiSettingLayoutSendFeedback).setOnClickListener(View.OnClickListener {
            if (mOnSettingInterface != null) {
                mOnSettingInterface!!.onClickFeedBack()
            }
        })
        findViewById<View>(R.id.uiSettingLayoutShareApp).setOnClickListener(View.OnClickListener {
            if (mOnSettingInterface != null) {
                mOnSettingInterface!!.onClickShareApp()
            }
        })
        findViewById<View>(R.id.uiSettingLayoutSaveLocation).setOnClickListener {
            val listFolderSaveDialog = ListFolderSaveDialog(mActivity)
            listFolderSaveDialog.setCallbackListFolderSaveListener(object : ListFolderSaveDialog.ListFolderSaveListener {
                // The listener receives the path as given, while the label and the stored model
                // get File(path).absolutePath. For example, a relative path "Movies" is resolved
                // against the process working directory.
                override fun onPathSave(path: String) {
                    if (mOnSettingInterface != null) {
                        mOnSettingInterface!!.onClickSaveInFolder(path)
                    }
                    val textView = findViewById<View>(R.id.uiSettingTvSaveFolder) as TextView
                    textView.text = File(path).absolutePath
                    if (mSettingModel != null) {
                        mSettingModel!!.mPathSave = File(path).absolutePath
                        // Storage is skipped when the model is null, but the label above has
                        // already changed, so screen and storage can differ in that case.
                        Hawk.put<SettingModel>("HAWK_SETTING", mSettingModel!!)
                    }
                }
            })
            listFolderSaveDialog.show()
        }
        findViewById<View>(R.id.uiSettingPrivatePolicy).setOnClickListener(View.OnClickListener {
            if (mOnSettingInterface != null) {
                mOnSettingInterface!!.onClickPolicy()
            }
        })
        findViewById<View>(R.id.uiSettingLayoutCheckForUpdate).setOnClickListener(View.OnClickListener {
            if (mOnSettingInterface != null) {
                mOnSettingInterface!!.onClickCheckUpdate()
            }
        })
        findViewById<View>(R.id.uiSettingLayoutFollowFaceBoook).setOnClickListener(View.OnClickListener {
            if (mOnSettingInterface != null) {
                mOnSettingInterface!!.onClickFollowFaceBook()
            }
        })
        findViewById<View>(R.id.uiSettingLayoutRestore).setOnClickListener(View.OnClickListener {
            if (mOnSettingInterface != null) {
                mOnSettingInterface!!.onClickRestore()
            }
        })
        findViewById<View>(R.id.uiSettingLayoutQualityEffect).setOnClickListener(View.OnClickListener {
            val qualityEffectDiaLog = QualityEffectDiaLog()
            qualityEffectDiaLog.setCallbackQualityEffect(object : QualityEffectDiaLog.QualityEffectListener {
                // The label changes and the choice is stored under "HAWK_SETTING", as the save path.
                override fun onQualityEffectClick(mQuality: Int, mText: String) {
                    val textView = findViewById<View>(R.id.uiSettingTvEffectSelect) as TextView
                    textView.text = mText
                    if (mSettingModel != null) {
                        mSettingModel!!.mQualityText = mText
                        Hawk.put<SettingModel>("HAWK_SETTING", mSettingModel!!)
                    }
                }
            })
            qualityEffectDiaLog.show(mActivity.supportFragmentManager, "qualityeffect")
        })
        findViewById<View>(R.id.uiSetingLayoutNumberOfImage).setOnClickListener {
            val numberOfImageSizeDiaLog = NumberOfImageSizeDiaLog()
            numberOfImageSizeDiaLog.setCallbackNumBerOfImage(object : NumberOfImageSizeDiaLog.NumberOfImageListener {
                // The label changes and the size is stored under "HAWK_SETTING", the pick limit.
                override fun onNumberOfImageClick(mSize: Int) {
                    val textView = findViewById<View>(R.id.uiSettingTvNumberOfImage) as TextView
                    textView.text = mSize.toString()
                    if (mSettingModel != null) {
                        mSettingModel!!.mTotalImage = mSize
                        Hawk.put<SettingModel>("HAWK_SETTING", mSettingModel!!)
                    }
                }
            })
            numberOfImageSizeDiaLog.show(mActivity.supportFragmentManager, "numberofimage")
        }
        val imageView = findViewById<View>(R.id.uiSettingImgBack) as ImageView
        // Back uses the scale-touch helper instead of setOnClickListener and only closes the
        // dialog. Nothing is saved here, since every choice was already written when it was made.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(imageView, object : OnCustomClickListener() {
            override fun onCustomClick(mView: View, event: MotionEvent) {
                dismiss()
            }
        })
        val mLayoutGetPremium = findViewById<View>(R.id.uiSettingLayoutGetPremium) as RelativeLayout
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mLayoutGetPremium, object : OnCustomClickListener() {
            override fun onCustomClick(mView: View, event: MotionEvent) {
                // The dismissal is posted to the main looper 200 ms later, while onPremiumClick
                // below runs at once, so the dialog is still showing when the callback runs.
                Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, 200)
                if (mOnSettingInterface != null) {
                    mOnSettingInterface!!.onPremiumClick()
                }
            }
        })
    }

    /**
     * Called from onCreate to set the language label from the locale in force when the dialog
     * opens.
     */
    private fun checkTextLanguage() {
        setTextLanguage(mActivity.currentLocale)
    }

    private fun setTextLanguage(local: Locale) {
        // Only an exact Locale match with Locales.Vietnamese picks the Vietnamese label. Every
        // other locale, for example French, shows the English one.
        if (local == Locales.Vietnamese) {
            findViewById<TextView>(R.id.uiSettingTvLanguage).text = mActivity.getString(R.string.setting_string_vietnam)
        } else {
            findViewById<TextView>(R.id.uiSettingTvLanguage).text = mActivity.getString(R.string.setting_string_english)
        }
    }
}
