package com.lannono.util;

import androidx.annotation.Nullable;

/**
 * Text utility methods.
 */
public class TextUtils {

        /**
         * Checks whether the value is null or empty.
         *
         * @param value The value to search.
         * @return True if it is Null or Empty.
         */
        public boolean isEmpty(@Nullable final CharSequence value) {
                // Same result as the Android TextUtils.isEmpty, without needing the Android
                // framework.
                return (value == null) || (value.length() == 0);
        }
}
