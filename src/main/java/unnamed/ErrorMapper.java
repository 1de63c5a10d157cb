/*
 * Mode 0 turns a network Throwable into a failed Single that carries one of the app's exception
 * types, so subscribers can tell offline, unreachable and HTTP failures apart. Mode 1 swallows the
 * error with a Single that never emits.
 */
package unnamed;

import com.teldavex.vanclientv1.api.HttpCallFailureException;
import com.teldavex.vanclientv1.api.NoNetworkException;
import com.teldavex.vanclientv1.api.ServerUnreachableException;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public final class ErrorMapper<T, R> implements Function<T, R> {
    /**
     * Shared instances, one per mode; the mode is fixed at construction.
     */
    public static final ErrorMapper<Throwable, Object> modeZero = new ErrorMapper<>(0);
    public static final ErrorMapper<Throwable, Object> modeOne = new ErrorMapper<>(1);

    public final int mode;

    public ErrorMapper(int mode) {
        this.mode = mode;
    }

    /**
     * Apply this function to the given value.
     *
     * @param it the input value
     * @return the output value
     */
    @Override
    public final R apply(T it) {
        switch (this.mode) {
            case 0: {
                Throwable it2 = (Throwable) it;
                // A timeout maps to NoNetworkException, an unknown host to
                // ServerUnreachableException and an HttpException to HttpCallFailureException,
                // each built from the original; any other Throwable is re-emitted unchanged.
                if (it2 instanceof SocketTimeoutException) {
                    return (R) Single.error(new NoNetworkException(it2));
                }
                if (it2 instanceof UnknownHostException) {
                    return (R) Single.error(new ServerUnreachableException(it2));
                }
                if (it2 instanceof HttpException) {
                    return (R) Single.error(new HttpCallFailureException(it2));
                }
                return (R) Single.error(it2);
            }
            case 1: {
                return (R) Single.never();
            }
            default:
                throw null;
        }
    }
}
