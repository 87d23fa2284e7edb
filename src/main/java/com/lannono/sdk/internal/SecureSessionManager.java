package com.lannono.sdk.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.lannono.util.DependencyProvider;
import com.lannono.util.HexConverter;

/**
 * Every field is assigned once in the constructor and never changes afterwards.
 */
public final class SecureSessionManager {
    final ContentResolver contentResolver;
    final Context context;
    final ResourceStringDecoder cryptoHelper;
    final DeviceSource listener;
    final KeyStoreManager secureStorage;
    final Object sessionState;
    final EmptyMarker marker;

    public SecureSessionManager(Context context, DeviceSource deviceSource) {
        // Reading the holder forces the device info to be initialised
        DeviceInfoHolder deviceInfoHolder = DeviceInfoHolder.Holder.INSTANCE;
        this.contentResolver = context.getContentResolver();
        context.getSystemService("accessibility");
        this.listener = deviceSource;
        CryptoManager crypto = DependencyProvider.getInstance().getCrypto();
        HexConverter.OutputCase outputCase = HexConverter.OutputCase.LOWERCASE;
        this.cryptoHelper = new ResourceStringDecoder(crypto);
        this.secureStorage = new KeyStoreManager(context);
        CryptoManager crypto2 = DependencyProvider.getInstance().getCrypto();
        Object state;
        try {
            // Instantiates the session state class resolved at runtime
            float length = PointF.length(0.0f, 0.0f);
            // The class loaded here must have a constructor taking a CryptoManager, or building
            // the manager fails.
            state = ((Class) ReflectionHelper.loadClass(TextUtils.indexOf("", '0') + 42, (char) ((length > 0.0f ? 1 : length == 0.0f ? 0 : -1) + 60344), 40 - TextUtils.lastIndexOf("", '0', 0, 0))).getDeclaredConstructor(CryptoManager.class).newInstance(crypto2);
        } catch (ClassNotFoundException hidden) {
            // The class name is hidden text, blank in these sources: there is no session state
            // then, and the one task that reads it (ResultFetcher) reports an error alone.
            state = null;
        } catch (Throwable th) {
            // Reflection wraps constructor failures, so the cause is rethrown when present and the
            // throwable itself otherwise, both unchecked.
            Throwable cause = th.getCause();
            if (cause == null) {
                throw sneakyThrow(th);
            }
            throw sneakyThrow(cause);
        }
        this.sessionState = state;
        this.marker = new EmptyMarker();
        this.context = context;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
