/*
 * Callback for a click, passing one state string to the implementer.
 */
package util;

/**
 * 定义接口
 */

public interface EventClick {
    void eventClick(String state);
}
