/*
 * Callback contract that receives a selected piece of text as a String.
 */
package app.click;

public interface TextSelectionCallback {
    void onTextSelected(String text);

}
