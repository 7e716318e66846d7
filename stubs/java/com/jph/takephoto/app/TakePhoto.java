// Stand-in for TakePhoto (not served): only the type is declared by the app, nothing is called on it.
package com.jph.takephoto.app;

public interface TakePhoto {
}
