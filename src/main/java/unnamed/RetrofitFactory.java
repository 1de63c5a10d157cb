/*
 * Builds Retrofit clients as Koin definition lambdas, one mode per backend base URL: modes 0 to 2
 * convert JSON through Moshi and mode 3 converts XML through SimpleXml. Every mode asks the Koin
 * scope for its OkHttpClient, and every mode makes its calls asynchronous through
 * RxJava2CallAdapterFactory.createAsync. Each invoke builds a new Retrofit and ignores the
 * DefinitionParameters.
 */
package unnamed;

import com.squareup.moshi.Moshi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Reflection;

import okhttp3.OkHttpClient;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class RetrofitFactory extends Lambda<Retrofit> implements Function2<Scope, DefinitionParameters, Retrofit> {
    /**
     * Shared instances, one per mode; they hold no state beyond the mode, so one instance can
     * serve every call.
     */
    public static final RetrofitFactory modeZero = new RetrofitFactory(0);
    public static final RetrofitFactory modeOne = new RetrofitFactory(1);
    public static final RetrofitFactory modeTwo = new RetrofitFactory(2);
    public static final RetrofitFactory modeThree = new RetrofitFactory(3);

    public final int mode;

    public RetrofitFactory(int mode) {
        // Arity 2 matches the invoke of Function2, which takes the scope and the parameters.
        super(2);
        this.mode = mode;
    }

    /**
     * The system property "backend.host" (for example http://localhost:8080) takes the place of
     * the scheme and host of a base URL; without it the URL stands as written.
     */
    public static String baseUrl(String url) {
        // The property is read on every call, so setting it before a definition is first resolved
        // redirects that client.
        String host = System.getProperty("backend.host");
        return host == null ? url : url.replaceFirst("^https://[^/]+", host);
    }

    @Override
    public final Retrofit invoke(Scope scope, DefinitionParameters parameters) {
        switch (this.mode) {
            case 0: {
                // Moshi and OkHttpClient are looked up by class with no qualifier, so the scope
                // must define an unqualified one of each, or Koin throws when this runs.
                return new Retrofit.Builder().baseUrl(baseUrl("https://v2.minibus.example/api/r2/")).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(MoshiConverterFactory.create((Moshi) scope.get(Reflection.getOrCreateKotlinClass(Moshi.class), null, null))).client((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null)).build();
            }
            case 1: {
                return new Retrofit.Builder().baseUrl(baseUrl("https://evo.minibus.example/api/")).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(MoshiConverterFactory.create((Moshi) scope.get(Reflection.getOrCreateKotlinClass(Moshi.class), null, null))).client((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null)).build();
            }
            case 2: {
                return new Retrofit.Builder().baseUrl(baseUrl("https://config.minibus.example/")).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(MoshiConverterFactory.create((Moshi) scope.get(Reflection.getOrCreateKotlinClass(Moshi.class), null, null))).client((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null)).build();
            }
            case 3: {
                // This endpoint uses the SimpleXml converter, so this mode needs no Moshi. It
                // shares the scope's OkHttpClient with the other modes.
                return new Retrofit.Builder().baseUrl(baseUrl("https://www.td.gov.hk/")).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).addConverterFactory(SimpleXmlConverterFactory.create()).client((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null)).build();
            }
            default:
                // Modes outside 0 to 3 make invoke throw NullPointerException.
                throw null;
        }
    }
}
