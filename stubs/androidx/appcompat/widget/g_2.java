// Stand-in for androidx.appcompat.widget.g_2, the obfuscated name the Brivetor SDK uses for
// AppCompatCheckBox (its remember-me box).
package androidx.appcompat.widget;

import android.content.Context;

public class g_2 extends AppCompatCheckBox {

    public g_2(Context context) {
        super(context);
    }
}
