/*
 * Turns each ConfigModel in an Rx stream into one URL from its version config, run through
 * replaceLocalize with the owner's locale: mode 0 takes the news URL, mode 1 the surcharge URL,
 * mode 2 the Tnc URL.
 */
package unnamed;

import app.data.ConfigViewModel;
import app.locale.LocaleUtils;
import app.ui.widget.AppUtilsKt;

import com.teldavex.vanclientv1.model.ConfigModel;

import io.reactivex.functions.Function;

/**
 * The owner must be the ConfigViewModel. Its context is read on every call, so the URL is localized
 * at the time each value arrives.
 */
public final class ConfigUrlMapper<T, R> implements Function<T, R> {
    /**
     * Any value other than 0, 1 or 2 makes apply throw NullPointerException.
     */
    public final int mode;
    public final Object owner;

    public ConfigUrlMapper(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    public final R apply(T t) {
        switch (this.mode) {
            case 0:
                ConfigModel configModel = (ConfigModel) t;
                // The app, client and version getters are chained with no null checks, so a
                // missing level throws NullPointerException, which RxJava delivers downstream as
                // an error.
                return (R) AppUtilsKt.replaceLocalize(configModel.getApp().getClient().getVersion().getNewsUrl(), LocaleUtils.INSTANCE.getLocale(((ConfigViewModel) this.owner).getContext()));
            case 1:
                ConfigModel configModel2 = (ConfigModel) t;
                return (R) AppUtilsKt.replaceLocalize(configModel2.getApp().getClient().getVersion().getSurchargeUrl(), LocaleUtils.INSTANCE.getLocale(((ConfigViewModel) this.owner).getContext()));
            case 2:
                ConfigModel configModel3 = (ConfigModel) t;
                return (R) AppUtilsKt.replaceLocalize(configModel3.getApp().getClient().getVersion().getTncUrl(), LocaleUtils.INSTANCE.getLocale(((ConfigViewModel) this.owner).getContext()));
            default:
                throw null;
        }
    }
}
