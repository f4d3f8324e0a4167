/*
 * Downloads the top-app list on the IO scheduler, parses it with Gson, and delivers it to
 * onSuccess on the main thread or any failure to onError. The subscription is added to the
 * caller's CompositeDisposable, so disposing that composite drops the result. readDataTopApp only
 * hands on the list of an already loaded response.
 */
package g3.videov2.module.uihome.retrofit.remote

import com.google.gson.Gson
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL

/** Fetches the top-app JSON (baseUrl + url) off the main thread and answers on it. */
class TopAppDataFactory {
    fun getDataTopApp(
        composite: CompositeDisposable,
        baseUrl: String,
        url: String,
        onSuccess: (TopAppResponseModel) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        composite.add(
            Observable.fromCallable {
                val connection = URL(baseUrl + url).openConnection() as HttpURLConnection
                try {
                    // Any status but 200 becomes an error, so a 404, for example, reaches onError
                    // instead of being parsed.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw java.io.IOException("HTTP ${connection.responseCode} for $baseUrl$url")
                    }
                    val text = connection.inputStream.bufferedReader().use { it.readText() }
                    val data = Gson().fromJson(text, TopAppResponseModel::class.java)
                    // icons are given relative to the list's own address
                    TopAppResponseModel(ArrayList(data.listApp.map {
                        // Each icon is resolved against the list's own address. A relative name
                        // like img/a.png is taken from the list's folder, while an absolute icon
                        // address is kept as it is.
                        it.copy(topAppIcon = URL(URL(baseUrl + url), it.topAppIcon).toString())
                    }))
                } finally {
                    // Disconnecting in finally closes the connection on errors too.
                    connection.disconnect()
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError)
        )
    }

    fun readDataTopApp(data: TopAppResponseModel, onRead: (ArrayList<TopAppDataModel>) -> Unit) {
        onRead(data.listApp)
    }
}
