package com.lannono.sdk.model;

/**
 * The decision types supported by the SDK
 */
public enum DecisionType {
  ALLOW,
  DENY,
  REFER,
  NO_RESULT,
  ERROR,
  NO_POLICY_MATCHED
}
