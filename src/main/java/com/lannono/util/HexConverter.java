package com.lannono.util;

/**
 * Converts between bytes and hexadecimal text.
 */
public final class HexConverter {

        /**
         * Letter case of the hex digits a-f in the output.
         */
        public enum OutputCase {
                UPPERCASE,
                LOWERCASE
        }

        private static final char[] UPPER_DIGITS = "0123456789ABCDEF".toCharArray();
        private static final char[] LOWER_DIGITS = "0123456789abcdef".toCharArray();

        private final char[] digits;
        private final Character separator;

        /**
         * Two digits per byte with no separator.
         */
        public HexConverter(final OutputCase outputCase) {
                this.digits = outputCase == OutputCase.LOWERCASE ? LOWER_DIGITS : UPPER_DIGITS;
                this.separator = null;
        }

        /**
         * Two digits per byte, with {@code separator} between bytes (e.g. "AB:01:FF").
         */
        public HexConverter(final OutputCase outputCase, final char separator) {
                this.digits = outputCase == OutputCase.LOWERCASE ? LOWER_DIGITS : UPPER_DIGITS;
                this.separator = separator;
        }

        /**
         * The bytes as hex text; an empty array gives an empty string.
         */
        public String encode(final byte[] bytes) {
                final StringBuilder builder = new StringBuilder(bytes.length * 3);
                for (int i = 0; i < bytes.length; i++) {
                        if (i > 0 && separator != null) {
                                builder.append(separator.charValue());
                        }
                        builder.append(digits[(bytes[i] >> 4) & 0x0F]);
                        builder.append(digits[bytes[i] & 0x0F]);
                }
                return builder.toString();
        }

        /**
         * Parses hex text (either case, no separators) into bytes.
         *
         * @throws IllegalArgumentException when the length is odd or a character is not a hex digit
         */
        public static byte[] hexToBytes(final String hex) {
                final int length = hex.length();
                if (length % 2 != 0) {
                        throw new IllegalArgumentException("Hex string must have an even length");
                }
                final byte[] bytes = new byte[length / 2];
                for (int i = 0; i < length; i += 2) {
                        final int high = Character.digit(hex.charAt(i), 16);
                        final int low = Character.digit(hex.charAt(i + 1), 16);
                        if (high < 0 || low < 0) {
                                throw new IllegalArgumentException("Not a hex digit at " + i + " in " + hex);
                        }
                        bytes[i / 2] = (byte) ((high << 4) | low);
                }
                return bytes;
        }
}
