/*
 * Holds a numeric user id, which PropertiesLoader sends as the userid query parameter.
 */
package com.melmerel.properties;

public class UserAccount {
  private long userId;

  public UserAccount(long userId) {
    this.userId = userId;
  }

  public long getUserId() {
    return userId;
  }
}
