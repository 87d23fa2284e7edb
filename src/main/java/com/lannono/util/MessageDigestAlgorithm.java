package com.lannono.util;

/**
 * Message digest algorithms; {@link #toString()} gives the name {@code MessageDigest.getInstance}
 * takes.
 */
public enum MessageDigestAlgorithm {

        SHA1("SHA-1"),

        SHA256("SHA-256");

        private final String algorithmName;

        MessageDigestAlgorithm(final String algorithmName) {
                this.algorithmName = algorithmName;
        }

        @Override
        public String toString() {
                return algorithmName;
        }
}
