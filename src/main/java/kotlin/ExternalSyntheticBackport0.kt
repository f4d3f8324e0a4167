/*
 * Exposes a few Android platform and JDK instance calls as static functions that take the receiver
 * as their first argument and return what the call returns. The builder setters return a builder,
 * so they can be chained. The future helpers return a new stage. Nothing here holds state or needs
 * a call order.
 */
package kotlin

import android.adservices.customaudience.CustomAudience
import android.adservices.measurement.DeletionRequest
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import java.time.Instant
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.concurrent.Executor
import java.util.function.BiConsumer
import java.util.function.BiFunction
import java.util.function.Consumer
import java.util.stream.IntStream

/** Static forwarders to platform and JDK methods. */
object ExternalSyntheticBackport0 {
    @JvmStatic
	fun withStart(builder: DeletionRequest.Builder, start: Instant): DeletionRequest.Builder {
        return builder.setStart(start)
    }

    /**
     * Surrogate pairs count as one value here, unlike streamChars: a character outside the Basic
     * Multilingual Plane gives one code point but two chars.
     */
    @JvmStatic
	fun streamCodePoints(charSequence: CharSequence): IntStream {
        return charSequence.codePoints()
    }

    @JvmStatic
	fun withExpirationTime(builder: CustomAudience.Builder, expirationTime: Instant): CustomAudience.Builder {
        return builder.setExpirationTime(expirationTime)
    }

    @JvmStatic
	fun withActivationTime(builder: CustomAudience.Builder, activationTime: Instant): CustomAudience.Builder {
        return builder.setActivationTime(activationTime)
    }

    /**
     * Returns at once, and the consumer later receives the location, or null, on the given
     * executor.
     */
    @JvmStatic
	fun requestCurrentLocation(
        locationManager: LocationManager,
        provider: String,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        consumer: Consumer<Location?>
    ) {
        locationManager.getCurrentLocation(provider, cancellationSignal, executor, consumer)
    }

    @JvmStatic
	fun streamChars(charSequence: CharSequence): IntStream {
        return charSequence.chars()
    }

    @JvmStatic
	fun withEnd(builder: DeletionRequest.Builder, end: Instant): DeletionRequest.Builder {
        return builder.setEnd(end)
    }

    /**
     * On success the function gets the result and a null throwable. On failure it gets a null
     * result and the throwable. Its return value completes the new future in both cases.
     */
    @JvmStatic
	fun <T, U> handleFuture(
        completableFuture: CompletableFuture<T>,
        biFunction: BiFunction<in T, Throwable?, out U>
    ): CompletableFuture<U> {
        return completableFuture.handle(biFunction)
    }

    /**
     * The returned stage keeps the original result or exception rather than the consumer's
     * outcome.
     */
    @JvmStatic
	fun <T> whenCompleteStage(
        completionStage: CompletionStage<T>,
        biConsumer: BiConsumer<in T, in Throwable?>
    ): CompletionStage<T> {
        return completionStage.whenComplete(biConsumer)
    }

    @JvmStatic
	fun <T, U> handleStage(
        completionStage: CompletionStage<T>,
        biFunction: BiFunction<in T, Throwable?, out U>
    ): CompletionStage<U> {
        return completionStage.handle(biFunction)
    }
}
