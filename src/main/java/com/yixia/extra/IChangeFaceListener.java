/*
 * Callback contract with a single method that receives a theme path string.
 */
package com.yixia.extra;

public interface IChangeFaceListener {
    public void changeFaceTheme(String themePath);
}
