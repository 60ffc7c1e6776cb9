// Stand-in for DSBridge (wendu.dsbridge): a WebView that exposes annotated Java methods to the page's dsbridge.js and calls its handlers.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The page's dsbridge.js calls _dsbridge.call(method, argJson), with method "namespace.name" (no
 * namespace for objects added under null or "") and argJson {"data": arg, "_dscbstub": callback}.
 * A method (Object) returning a value answers at once as {"code":0,"data":value}; a method
 * (Object, CompletionHandler) answers later by calling the page's callback. callHandler calls
 * window._handleMessageFromNative; the page answers through _dsb.returnValue.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String INNER_NAMESPACE = "_dsb";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<String, Object>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<Integer, OnReturnValue>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        addJavascriptObject(new InnerJavascriptObject(), INNER_NAMESPACE);
    }

    /** The one object the page sees (as _dsbridge); it routes every call to dispatch. */
    public class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return dispatch(methodName, argStr);
        }
    }

    /** Exposes obj's @JavascriptInterface methods under the namespace (null means none). */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    private String dispatch(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = dot < 0 ? methodName : methodName.substring(dot + 1);
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                Log.e(TAG, "no Java object for namespace \"" + namespace + "\"");
                return ret.toString();
            }
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            Object arg = args.opt("data");
            final String callback = args.optString("_dscbstub", null);
            Method method = findMethod(target.getClass(), name, callback != null);
            if (method == null) {
                Log.e(TAG, "no @JavascriptInterface method " + methodName);
                return ret.toString();
            }
            method.setAccessible(true);
            if (callback != null) {
                CompletionHandler<Object> handler = new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        answerCallback(callback, retValue);
                    }
                };
                if (method.getParameterTypes().length == 2) {
                    method.invoke(target, arg, handler);
                } else {
                    method.invoke(target, handler);
                }
                ret.put("code", 0);
            } else {
                Object value = method.getParameterTypes().length == 1 ? method.invoke(target, arg) : method.invoke(target);
                ret.put("code", 0);
                ret.put("data", value == null ? JSONObject.NULL : value);
            }
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
        }
        return ret.toString();
    }

    private static Method findMethod(Class<?> type, String name, boolean async) {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || method.getAnnotation(JavascriptInterface.class) == null) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            boolean hasHandler = params.length > 0 && params[params.length - 1] == CompletionHandler.class;
            if (async == hasHandler) {
                return method;
            }
        }
        return null;
    }

    private void answerCallback(String callback, Object value) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", 0);
            data.put("data", value == null ? JSONObject.NULL : value);
            String encoded = URLEncoder.encode(data.toString(), "UTF-8").replace("+", "%20");
            runJavaScript("try{" + callback + "(JSON.parse(decodeURIComponent(\"" + encoded + "\")).data);"
                    + "delete window." + callback + ";}catch(e){};");
        } catch (Exception e) {
            Log.e(TAG, "complete failed", e);
        }
    }

    /** Calls the page's handler `method` with args; the handler's answer goes to handler. */
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++callID;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        try {
            JSONObject message = new JSONObject();
            message.put("method", method);
            message.put("callbackId", id);
            message.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
            runJavaScript("window._handleMessageFromNative(" + message + ")");
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method + " failed", e);
        }
    }

    private void runJavaScript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** The bridge's own methods, called by dsbridge.js under the _dsb namespace. */
    private class InnerJavascriptObject {

        @JavascriptInterface
        public boolean hasNativeMethod(Object args) throws JSONException {
            JSONObject jsonObject = (JSONObject) args;
            String name = jsonObject.getString("name").trim();
            String type = jsonObject.getString("type").trim();
            int dot = name.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : name.substring(0, dot));
            if (target == null) {
                return false;
            }
            String method = dot < 0 ? name : name.substring(dot + 1);
            boolean syn = findMethod(target.getClass(), method, false) != null;
            boolean asyn = findMethod(target.getClass(), method, true) != null;
            return ("all".equals(type) && (syn || asyn)) || ("asyn".equals(type) && asyn) || ("syn".equals(type) && syn);
        }

        @JavascriptInterface
        public void returnValue(final Object args) {
            final JSONObject jsonObject = (JSONObject) args;
            mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    int id = jsonObject.optInt("id");
                    boolean complete = jsonObject.optBoolean("complete", true);
                    OnReturnValue handler;
                    synchronized (DWebView.this) {
                        handler = complete ? handlerMap.remove(id) : handlerMap.get(id);
                    }
                    if (handler != null) {
                        handler.onValue(jsonObject.opt("data"));
                    }
                }
            });
        }

        @JavascriptInterface
        public void dsinit(Object args) {
        }
    }
}
