package com.lannono.sdk.model;

/**
 * A representation of a pending request, identified by {@link PendingRequest#getId()}.
 */
public class PendingRequest {

  private final String mId;

  /**
   * The id is stored as given, and null is accepted.
   */
  public PendingRequest(final String id) {
    mId = id;
  }

  /**
   * Returns the identifier of this request.
   *
   * @return the request identifier
   */
  public String getId() {
    return mId;
  }
}
