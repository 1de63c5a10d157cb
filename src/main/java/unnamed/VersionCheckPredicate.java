package unnamed;

import com.teldavex.vanclientv1.model.ConfigModel;
import com.teldavex.vanclientv1.model.VersionConfig;

import io.reactivex.functions.Predicate;

/**
 * Mode 0 tests the minimum version, mode 1 tests the recommended version, and mode 2 is true only
 * when neither exceeds 158.
 */
public final class VersionCheckPredicate<T> implements Predicate<T> {
    public static final VersionCheckPredicate<ConfigModel> modeZero = new VersionCheckPredicate<>(0);
    public static final VersionCheckPredicate<ConfigModel> modeOne = new VersionCheckPredicate<>(1);
    public static final VersionCheckPredicate<ConfigModel> modeTwo = new VersionCheckPredicate<>(2);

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
                // 158 itself fails. With a minimum of 150 and a recommended version of 160, mode
                // 0 is false, mode 1 is true and mode 2 is false.
                return it2.getApp().getClient().getVersion().getAndroidMinVersion() > 158;
            }
            case 1: {
                ConfigModel it3 = (ConfigModel) it;
                return it3.getApp().getClient().getVersion().getAndroidRecommendVersion() > 158;
            }
            case 2: {
                ConfigModel it4 = (ConfigModel) it;
                VersionConfig versionConfig = it4.getApp().getClient().getVersion();
                // This is exactly the negation of mode 0 or mode 1, so keep the three thresholds
                // equal.
                return versionConfig.getAndroidMinVersion() <= 158 && versionConfig.getAndroidRecommendVersion() <= 158;
            }
            default:
                throw null;
        }
    }
}
