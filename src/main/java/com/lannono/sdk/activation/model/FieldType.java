package com.lannono.sdk.activation.model;

public enum FieldType {
  /**
   * values() returns WORK, PERSONAL, MOBILE in this declaration order.
   */
  WORK,

  PERSONAL,

  /**
   * the mobile number of the subscriber
   */
  MOBILE

}
