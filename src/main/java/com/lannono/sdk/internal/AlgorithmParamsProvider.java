/*
 * Supplies an algorithm name and, for a given key alias, its parameter spec, which can fail with
 * KeySource.KeyException.
 */
package com.lannono.sdk.internal;

import java.security.spec.AlgorithmParameterSpec;

public interface AlgorithmParamsProvider {
    String getAlgorithm();
    AlgorithmParameterSpec getParameterSpec(String keyAlias) throws KeySource.KeyException;
}
