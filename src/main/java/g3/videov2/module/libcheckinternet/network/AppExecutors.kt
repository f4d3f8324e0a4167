package g3.videov2.module.libcheckinternet.network

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Background threads for network work (daemon threads, so they never keep the process up). */
class AppExecutors {
    val networkIO: Executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
}
