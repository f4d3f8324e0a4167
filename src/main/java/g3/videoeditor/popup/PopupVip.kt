/*
 * Shows a full-screen subscription offer dialog that fills its trial and price text from Play
 * Billing product details. onCreate binds the views and first shows placeholder text built from
 * string resources. It then wires up the close, trial and privacy actions and creates an InApp
 * helper. The first callback passed to init queries the product details and, on the UI thread,
 * replaces the placeholder text. The second callback shows a toast and closes the dialog, and the
 * third only closes it. show sends an analytics event, and dismiss calls init on a fresh InApp
 * with empty callbacks before the dialog closes.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.billingclient.api.ProductDetails

import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import lib.myfirebase.MyFirebase

import mylibsutil.util.T
import mylibsutil.util.UtilDialog
import mylibsutil.util.UtilLib

class PopupVip(context: Context, activity: Activity) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    lateinit var mPopupVipBgTop: RelativeLayout
    lateinit var mBtnClosePopupVip: ImageView
    lateinit var mBtnTrialFree7Day: RelativeLayout
    private val activity: Activity

    lateinit var mTxtPrivacy: TextView
    lateinit var mTxtDayFree: TextView
    lateinit var txtDayFree1: TextView
    lateinit var mTxtPrice: TextView

    var inApp: InApp? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        setContentView(R.layout.popup_vip)
        mPopupVipBgTop = findViewById(R.id.popupVipBgTop)
        mBtnClosePopupVip = findViewById(R.id.btnClosePopupVip)
        mBtnTrialFree7Day = findViewById(R.id.btnTrialFree7Day)
        mTxtPrivacy = findViewById(R.id.txtPrivacy)
        mTxtDayFree = findViewById(R.id.txtDayFree)
        txtDayFree1 = findViewById(R.id.txtDayFree1)
        mTxtPrice = findViewById(R.id.txtPrice)
        // The text uses the resource price and the 7-day label until real product details replace
        // it.
        val newInappSub = String.format(activity.getString(R.string.only_2_00_after_trial_for_year), activity.getString(R.string.price), activity.getString(R.string.day7))
        mTxtPrice.setText(newInappSub)

        val displayMetrics = UiHomeAppUtils().displayMetrics
        val widthTitle = displayMetrics.widthPixels
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mBtnClosePopupVip, object : OnCustomClickListener() {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                dismiss()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mBtnTrialFree7Day, object : OnCustomClickListener() {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // inApp is assigned later in onCreate, so a tap before that point does nothing
                // instead of throwing.
                inApp?.launchBilling()
            }
        })

        mTxtPrivacy.setOnClickListener {
            // The policy URL opens only from the confirmation dialog's callback, not directly from
            // the tap.
            PopupConfirmGoOut(activity) {
                UtilLib.getInstance().actionView(activity, activity.getResources().getString(R.string.url_privacy_policy))
            }.show()
        }

        inApp = InApp()
        inApp!!.init(activity, {
            inApp?.querySkuDetailsAsync { skuDetails: ProductDetails ->
                activity.runOnUiThread {
                    // The first pricing phase of the first offer is taken as the trial. Its ISO
                    // 8601 period, such as "P7D", is mapped to a label. An offer with no details
                    // or no phases makes the !! or the index throw.
                    var freeTrialPeriod = skuDetails.getSubscriptionOfferDetails()!![0].getPricingPhases().pricingPhaseList[0].billingPeriod
                    freeTrialPeriod = convertTextFreeTrialPeriod(freeTrialPeriod)

                    // The recurring payment is the offer's last pricing phase.
                    val subscriptionPeriod = skuDetails.getSubscriptionOfferDetails()!![0].getPricingPhases().pricingPhaseList.last().billingPeriod
                    // For example, "P1Y" becomes the year1 string. Any period not listed becomes
                    // an empty string, which is still placed into the price text.
                    var textSubscriptionPeriod = convertTextSubscriptionPeriod(subscriptionPeriod)

                    val priceLocale = skuDetails.getSubscriptionOfferDetails()!![0].getPricingPhases().pricingPhaseList.last().formattedPrice
                    // A trial period other than P3D or P7D maps to an empty string, so both trial
                    // labels are hidden rather than left showing placeholder text.
                    if (freeTrialPeriod.length > 0) {
                        mTxtDayFree.setText(String.format(activity.getString(R.string.free_try_7_days), freeTrialPeriod))
                    } else {
                        mTxtDayFree.setVisibility(View.GONE)
                        txtDayFree1.setVisibility(View.GONE)
                    }

                    val newInappSub1 = String.format(activity.getString(R.string.only_2_00_after_trial_for_year), priceLocale, textSubscriptionPeriod)
                    mTxtPrice.setText(newInappSub1)
                }
            }
        }, {
            T.show(R.string.message_connect_inapp_fail)
            dismiss()
        }, { dismiss() })
    }

    /**
     * The event is sent only after super.show() returns, on every call.
     */
    override fun show() {
        super.show()
        MyFirebase.sendEvent(activity, "SHOW_POPUP_VIP")
    }

    /**
     * Only three-day and seven-day trials get a label, and all other periods return an empty
     * string.
     */
    private fun convertTextFreeTrialPeriod(freeTrialPeriod: String): String {
        if (freeTrialPeriod == "P3D") {
            return activity.getString(R.string.day3)
        } else if (freeTrialPeriod == "P7D") {
            return activity.getString(R.string.day7)
        }
        return ""
    }

    /**
     * The supported periods are P1W, P1M, P3M, P6M and P1Y, each mapped to its own string
     * resource.
     */
    private fun convertTextSubscriptionPeriod(subscriptionPeriod: String): String {
        when (subscriptionPeriod) {
            "P1M" -> {
                return activity.getString(R.string.month1)
            }

            "P6M" -> {
                return activity.getString(R.string.month6)
            }

            "P1Y" -> {
                return activity.getString(R.string.year1)
            }

            "P3M" -> {
                return activity.getString(R.string.month3)
            }

            "P1W" -> {
                return activity.getString(R.string.week1)
            }

            else -> {
                return ""
            }
        }
    }

    override fun dismiss() {
        val onVip: () -> Unit = { }
        // A new InApp is created here instead of reusing the inApp field, and all three callbacks
        // do nothing.
        InApp().init(activity, { }, { }, onVip)
        super.dismiss()
    }

    init {
        // Kotlin runs this block during construction, so activity is set before onCreate, show or
        // dismiss can read it.
        this.activity = activity
    }
}
