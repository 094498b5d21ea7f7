package dynamite.loader;

import android.content.Context;

/**
 * VersionSource that reports a fixed local version and a remote version of 0.
 */
public final class FixedDynamiteVersion implements VersionSource {

    public final int version;

    public FixedDynamiteVersion(int version) {
        this.version = version;
    }

    @Override
    public final int getLocalVersion(Context context, String moduleName) {
        return this.version;
    }

    @Override
    public final int getRemoteVersion(Context context, String moduleName, boolean preferRemote) {
        return 0;
    }
}
