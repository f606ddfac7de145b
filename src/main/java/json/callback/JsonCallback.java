package json.callback;

import org.json.JSONObject;

/**
 * Receives a JSON response together with the name of the event whose request produced it.
 */
public interface JsonCallback {

  /**
   * 处理结果
   *
   * @param event    请求事件
   * @param response json返回
   */
  void onResult(String event, JSONObject response);
}
