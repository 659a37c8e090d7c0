// Stand-in for the Vitamio SDK's initialiser (io.vov.vitamio): there are no native decoders to
// unpack, so the library counts as initialised.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
