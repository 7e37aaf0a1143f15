// Stand-in for the React Native host's generated view manager interface (marker).
package com.facebook.react.uimanager;

public interface ManagerInterface {
}
