/*
 * Runs a full-screen dialog that lists the device's installed apps so the user can pick one. A
 * background AsyncTask builds the list: it skips this app's own package and any package with no
 * launch intent, and it pre-marks the app whose package name is already stored in Hawk. The
 * confirm button stays hidden until the list is ready. A tap on a row makes that app the current
 * choice. Confirm then writes its package name to Hawk under the chooser key, passes it to the
 * callback and closes the dialog.
 */
package g3.bip.screenrecordermodule.preferences

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.bip.screenrecordermodule.R
import g3.bip.screenrecordermodule.adapter.Apps
import g3.bip.screenrecordermodule.adapter.AppsListFragmentAdapter
import g3.bip.screenrecordermodule.ui.ScreenRecorderActivity

class AppPickerPreference(val mActivity: ScreenRecorderActivity) : Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen), AppsListFragmentAdapter.OnItemClicked {
    private var recyclerView: RecyclerView? = null
    private var progressBar: View? = null
    var appPickerPreferenceCallback: AppPickerPreferenceCallback? = null
    /**
     * Set only by onItemClick, so confirming without a tap saves nothing, even when an app was
     * pre-marked from storage.
     */
    private var mCurrentApp: Apps? = null
    var adapter: AppsListFragmentAdapter? = null
    /**
     * Filled by the background task and read by onItemClick, which uses the adapter position as an
     * index into it.
     */
    private var apps: ArrayList<Apps>? = null

    interface AppPickerPreferenceCallback {
        fun onAppSelected(app: Apps)
    }

    fun setCallbackAppPickerCallback(callback: AppPickerPreferenceCallback) {
        appPickerPreferenceCallback = callback
    }

    private fun setBackgroundTrans() {
        // Runs from onCreate before setContentView, since Android requires window features to be
        // requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(R.drawable.mylibsutil_bg_null)
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackgroundTrans()
        setContentView(R.layout.layout_apps_list_preference)
        progressBar = findViewById(R.id.appsProgressBar)
        recyclerView = findViewById(R.id.appsRecyclerView)
        init()
    }

    private fun init() {
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = layoutManager
        val btnConfirm = findViewById<TextView>(R.id.btnCancelDialog)
        // The btnCancelDialog view acts as the confirm button: it stores and reports the chosen
        // app when there is one, and always dismisses.
        btnConfirm?.setOnClickListener {
            if (mCurrentApp != null) {
                Hawk.put(mActivity.getString(R.string.preference_app_chooser_key), mCurrentApp!!.packageName)
                if (appPickerPreferenceCallback != null) {
                    appPickerPreferenceCallback!!.onAppSelected(mCurrentApp!!)
                }
            }
            dismiss()
        }
        val rootView = findViewById<LinearLayout>(R.id.rootViewDialogApp)
        // A tap on the root layout dismisses without storing anything.
        rootView?.setOnClickListener { dismiss() }
        // Started only after progressBar and recyclerView are found, because onPostExecute uses
        // both of them.
        GetApps().execute()
    }

    inner class GetApps : AsyncTask<Void?, Void?, ArrayList<Apps>?>() {
        var appSelected: String = ""
        override fun onPreExecute() {
            super.onPreExecute()
            // Read on the main thread before doInBackground runs, so the worker can compare each
            // package against it. The value defaults to an empty string when nothing is stored.
            appSelected = Hawk.get(mActivity.getString(R.string.preference_app_chooser_key), "")
            val btnConfirm = findViewById<TextView>(R.id.btnCancelDialog)
            btnConfirm?.visibility = View.GONE
        }

        override fun onPostExecute(apps: ArrayList<Apps>?) {
            super.onPostExecute(apps)
            progressBar!!.visibility = View.GONE
            adapter = AppsListFragmentAdapter(apps)
            recyclerView!!.adapter = adapter
            adapter?.setOnClick(this@AppPickerPreference)
            val btnConfirm = findViewById<TextView>(R.id.btnCancelDialog)
            btnConfirm?.visibility = View.VISIBLE
        }

        /**
         * Builds the list on a worker thread. For each installed package it skips this app itself
         * and packages without a launch intent, wraps the rest with label and icon, and marks the
         * one matching the stored package.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<Apps>? {
            val pm = context.packageManager
            //get a list of installed apps.
            apps = ArrayList()
            val packages = pm.getInstalledPackages(0)
            for (packageInfo in packages) {
                if (context.packageName != packageInfo.packageName) {
                    if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                        val app = Apps(packageInfo.applicationInfo!!.loadLabel(context.packageManager).toString(), packageInfo.packageName, packageInfo.applicationInfo!!.loadIcon(context.packageManager))
                        if (appSelected == app.packageName) {
                            app.selectedApp = true
                        }
                        apps!!.add(app)
                    }
                }
                // Sorts by the natural ordering of Apps. It sits inside the loop, so it runs once
                // for every package examined.
                apps!!.sort()
            }
            return apps
        }
    }

    /**
     * Example: tapping position 3 takes apps[3], clears selectedApp on every app, sets it on that
     * one and redraws the list. If apps is still null, the current choice becomes null.
     */
    override fun onItemClick(position: Int) {
        mCurrentApp = if (apps != null) apps!![position] else null
        resetSelectedApp()
        if (mCurrentApp != null) {
            mCurrentApp!!.selectedApp = true
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun resetSelectedApp() {
        if (apps != null) {
            for (app in apps!!) {
                app.selectedApp = false
            }
        }
    }
}
