/*
 * Holds the process-wide PromptApi, a PromptDisplay until setInstance replaces it.
 */
package app.toast;

public class PromptHolder {
    public static PromptApi instance = new PromptDisplay();

    public static PromptApi getInstance() {
        return instance;
    }

    public static void setInstance(PromptApi instance) {
        PromptHolder.instance = instance;
    }
}
