/*
 * Lists the outcomes a transaction can report in an ActivityItem's result.
 */
package com.lannono.sdk.activityfeed.model;

public enum ResultType {

  COMPLETED_UNKNOWN_OUTCOME,

  CONFIRM_BINDING,

  RETRY,

  SUCCESS,

  /**
   * Transaction Failed
   */
  FAILURE,

  ABANDONED,

  REJECT,

  CANCELLED,

  NOT_CHOSEN,

  NOT_POSSIBLE,

  ERROR

}
