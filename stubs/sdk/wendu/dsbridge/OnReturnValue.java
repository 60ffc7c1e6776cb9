// Stand-in for DSBridge (wendu.dsbridge): receives what a JavaScript handler returned to callHandler.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
