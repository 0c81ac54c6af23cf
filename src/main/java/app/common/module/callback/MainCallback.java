/*
 * Host callbacks to switch to a tab by index with optional data, and to handle menu back.
 */
package app.common.module.callback;

public interface MainCallback {

    void showTab(int index, Object data);

    void onMenuBack();
}
