// Stand-in for the React Native host's Promise: how a module method answers JS.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(Throwable throwable);
}
