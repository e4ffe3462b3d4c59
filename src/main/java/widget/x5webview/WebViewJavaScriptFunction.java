/*
 * Declares one callback that receives a single string named tag.
 */
package widget.x5webview;

/**
 * 网页脚本调用的接口；页面以 addJavascriptInterface 给的名字调用带 @JavascriptInterface 的方法。
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
