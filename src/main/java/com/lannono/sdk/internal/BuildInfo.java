/*
 * Reports device make, model and OS version strings. DefaultDeviceInfo reads each value from
 * android.os.Build at call time, except getSdkVersion, which returns a fixed string constant
 * rather than a Build field.
 */
package com.lannono.sdk.internal;

public interface BuildInfo {
    String getManufacturer();
    String getModel();
    String getIncrementalVersion();
    String getReleaseVersion();
    String getSdkVersion();

    final class DefaultDeviceInfo implements BuildInfo {

        @Override
        public final String getManufacturer() {
            return android.os.Build.MANUFACTURER;
        }

        @Override
        public final String getModel() {
            return android.os.Build.MODEL;
        }

        @Override
        public final String getIncrementalVersion() {
            return android.os.Build.VERSION.INCREMENTAL;
        }

        @Override
        public final String getReleaseVersion() {
            return android.os.Build.VERSION.RELEASE;
        }

        /**
         * Unlike the other getters, this returns the same literal on every device.
         */
        @Override
        public final String getSdkVersion() {
            return "5.8.2.1166632.86690351";
        }
    }

}
