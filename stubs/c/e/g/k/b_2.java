package c.e.g.k;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Dynamic Links builder under its shrunk name: a(Uri) sets the deep link,
 * a(String) the domain prefix, a(a_2) / a(c_2) the Android / iOS parameters, and a() builds the
 * link without a server, as a long dynamic link: prefix?link=<deep link>&apn=<package>.
 */
public class b_2 {
    private Uri link;
    private String domainUriPrefix;
    private a_2 androidParameters;

    b_2() {
    }

    /** setLink */
    public b_2 a(Uri link) {
        this.link = link;
        return this;
    }

    /** setDomainUriPrefix */
    public b_2 a(String domainUriPrefix) {
        this.domainUriPrefix = domainUriPrefix;
        return this;
    }

    /** setAndroidParameters */
    public b_2 a(a_2 parameters) {
        androidParameters = parameters;
        return this;
    }

    /** setIosParameters; a link opened here never reaches iOS. */
    public b_2 a(c_2 parameters) {
        return this;
    }

    /** buildShortDynamicLink */
    public Task<f_2> a() {
        if (link == null || domainUriPrefix == null) {
            return Tasks.forException(new IllegalArgumentException("link and domain prefix are required"));
        }
        Uri.Builder builder = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
        if (androidParameters != null) {
            builder.appendQueryParameter("apn", androidParameters.packageName);
        }
        return Tasks.forResult(new f_2(builder.build()));
    }
}
