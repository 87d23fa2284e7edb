/*
 * Plain holder that groups a token, a SdkParams kind and a map of string parameters in public,
 * mutable fields.
 */
package com.lannono.sdk.internal;

import java.util.Map;

public class AuthRequest {
  public Map<String, String> params;
  public String token;
  public SdkParams kind;

  public AuthRequest() {
  }

  public AuthRequest(String token, SdkParams kinds, Map<String, String> params) {
    this.token = token;
    this.kind = kinds;
    this.params = params;
  }
}
