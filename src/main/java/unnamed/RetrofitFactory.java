package unnamed;

import com.squareup.moshi.Moshi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import o.t.b.u_2;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Each mode builds a new Retrofit for one base URL. Every base URL ends in '/', which Retrofit
 * requires.
 */
public final class RetrofitFactory extends Lambda implements Function2<y.a.c.n.a, y.a.c.k.a, Retrofit> {
    public static final RetrofitFactory modeZero = new RetrofitFactory(0);
    public static final RetrofitFactory modeOne = new RetrofitFactory(1);
    public static final RetrofitFactory modeTwo = new RetrofitFactory(2);
    public static final RetrofitFactory modeThree = new RetrofitFactory(3);

    public final int mode;

    public RetrofitFactory(int mode) {
        // Lambda arity is 2, matching the two invoke arguments. The second argument is never read.
        super(2);
        this.mode = mode;
    }

    @Override
    public final Retrofit invoke(y.a.c.n.a $receiver, y.a.c.k.a it) {
        switch (this.mode) {
            case 0: {
                y.a.c.n.a $receiver2 = $receiver;
                // createAsync makes calls run asynchronously through the OkHttp client, so
                // observers do not need to subscribe on a background scheduler.
                return new Retrofit.Builder().baseUrl("https://v2.minibus.example/api/r2/").addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(MoshiConverterFactory.create((Moshi) $receiver2.b(u_2.a(Moshi.class), null, null))).client((OkHttpClient) $receiver2.b(u_2.a(OkHttpClient.class), null, null)).build();
            }
            case 1: {
                y.a.c.n.a $receiver3 = $receiver;
                return new Retrofit.Builder().baseUrl("https://evo.minibus.example/api/").addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(MoshiConverterFactory.create((Moshi) $receiver3.b(u_2.a(Moshi.class), null, null))).client((OkHttpClient) $receiver3.b(u_2.a(OkHttpClient.class), null, null)).build();
            }
            case 2: {
                y.a.c.n.a $receiver4 = $receiver;
                return new Retrofit.Builder().baseUrl("https://config.minibus.example/").addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(MoshiConverterFactory.create((Moshi) $receiver4.b(u_2.a(Moshi.class), null, null))).client((OkHttpClient) $receiver4.b(u_2.a(OkHttpClient.class), null, null)).build();
            }
            case 3: {
                y.a.c.n.a $receiver5 = $receiver;
                // This endpoint uses the SimpleXml converter, so this mode needs no Moshi. It
                // shares the receiver's OkHttpClient with the other modes.
                return new Retrofit.Builder().baseUrl("https://www.td.gov.hk/").addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(SimpleXmlConverterFactory.create()).client((OkHttpClient) $receiver5.b(u_2.a(OkHttpClient.class), null, null)).build();
            }
            default:
                // Any mode other than 0 to 3 throws NullPointerException.
                throw null;
        }
    }
}
