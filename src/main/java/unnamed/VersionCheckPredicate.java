package unnamed;

import com.teldavex.vanclientv1.BuildConfig;
import com.teldavex.vanclientv1.model.ConfigModel;
import com.teldavex.vanclientv1.model.VersionConfig;

import io.reactivex.functions.Predicate;

/**
 * Mode 0 tests the minimum version, mode 1 tests the recommended version, and mode 2 is true only
 * when neither exceeds the app's version code.
 */
public final class VersionCheckPredicate<T> implements Predicate<T> {
    public static final VersionCheckPredicate<ConfigModel> forceUpdate = new VersionCheckPredicate<>(0);
    public static final VersionCheckPredicate<ConfigModel> recommendUpdate = new VersionCheckPredicate<>(1);
    public static final VersionCheckPredicate<ConfigModel> noUpdate = new VersionCheckPredicate<>(2);

    public final int mode;

    public VersionCheckPredicate(int mode) {
        this.mode = mode;
    }

    /**
     * Test the given input value and return a boolean.
     *
     * @param it the value
     * @return the boolean result
     */
    @Override
    public final boolean test(T it) {
        switch (this.mode) {
            case 0: {
                ConfigModel it2 = (ConfigModel) it;
                // The app's version code itself fails. At 158, with a minimum of 150 and a
                // recommended version of 160, mode 0 is false, mode 1 is true and mode 2 is false.
                return it2.getApp().getClient().getVersion().getAndroidMinVersion() > BuildConfig.VERSION_CODE;
            }
            case 1: {
                ConfigModel it3 = (ConfigModel) it;
                return it3.getApp().getClient().getVersion().getAndroidRecommendVersion() > BuildConfig.VERSION_CODE;
            }
            case 2: {
                ConfigModel it4 = (ConfigModel) it;
                VersionConfig versionConfig = it4.getApp().getClient().getVersion();
                // This is exactly the negation of mode 0 or mode 1, so keep the three thresholds
                // equal.
                return versionConfig.getAndroidMinVersion() <= BuildConfig.VERSION_CODE && versionConfig.getAndroidRecommendVersion() <= BuildConfig.VERSION_CODE;
            }
            default:
                throw null;
        }
    }
}
