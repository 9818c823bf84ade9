package unnamed;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/** Answers a page's prompt() in an X5 web page; true when it did. */
public interface JsPromptHandler {
    boolean handlePrompt(String message, JsPromptResult result);
}
