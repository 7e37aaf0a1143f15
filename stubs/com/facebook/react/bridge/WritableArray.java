// Stand-in for the React Native host's WritableArray: an array handed to JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * In React Native WritableArray is an interface; here it is a plain class over a list.
 */
public class WritableArray {
  private final ArrayList<Object> values = new ArrayList<>();

  public void pushString(String value) {
    values.add(value);
  }

  public ArrayList<Object> toArrayList() {
    return values;
  }
}
