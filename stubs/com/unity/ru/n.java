// Plain stand-in for an outside SDK that MainActivity calls first in onCreate; its purpose does not show in the code,
// so r does nothing.
package com.unity.ru;

import android.app.Activity;

public class n {
    public static void r(Activity activity) {
    }
}
