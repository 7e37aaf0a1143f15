// Stand-in for the React Native host's Arguments: makes the values handed to JS.
package com.facebook.react.bridge;

public final class Arguments {
  public static WritableArray createArray() {
    return new WritableArray();
  }
}
