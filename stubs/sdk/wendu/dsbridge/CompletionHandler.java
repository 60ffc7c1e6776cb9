// Stand-in for DSBridge (wendu.dsbridge): lets an asynchronous native method answer JavaScript.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
