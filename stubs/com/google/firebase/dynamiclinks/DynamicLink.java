package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Dynamic Links' DynamicLink and its builders.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    /**
     * The Android parameters: the app package (the minimum version is left out).
     */
    public static final class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            /**
             * The version is dropped; a real long link carries it as amv.
             */
            public Builder setMinimumVersion(int minimumVersion) {
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    /**
     * The iOS parameters (bundle id, App Store id, minimum version). The stand-in link leaves them
     * out.
     */
    public static final class IosParameters {

        IosParameters() {
        }

        public static final class Builder {

            public Builder(String bundleId) {
            }

            public Builder setAppStoreId(String appStoreId) {
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                return this;
            }

            public IosParameters build() {
                return new IosParameters();
            }
        }
    }

    /**
     * The link builder: buildShortDynamicLink builds the link without a server, as a long dynamic
     * link: prefix?link=<deep link>&apn=<package>.
     */
    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            androidParameters = parameters;
            return this;
        }

        /** A link opened here never reaches iOS. */
        public Builder setIosParameters(IosParameters parameters) {
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null) {
                return Tasks.forException(new IllegalArgumentException("link and domain prefix are required"));
            }
            Uri.Builder builder = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                builder.appendQueryParameter("apn", androidParameters.packageName);
            }
            return Tasks.forResult(new ShortDynamicLink(builder.build()));
        }
    }
}
