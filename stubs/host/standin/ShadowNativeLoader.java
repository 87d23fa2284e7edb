// Stands in, under Robolectric, for the device's system loader (System.loadLibrary) behind
// NativeLoader: the native crypto library can't be loaded on the host, ShadowCryptoLib stands in
// for it, so loading is a no-op that only records the name asked for.
package standin;

import com.lannono.sdk.internal.NativeLoader;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLoader.class)
public class ShadowNativeLoader {

    private static final List<String> loaded = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void loadLibrary(String libraryName) {
        loaded.add(libraryName);
    }

    /** The names loadLibrary was asked for, in order. */
    public static List<String> loadedLibraries() {
        return Collections.unmodifiableList(loaded);
    }
}
