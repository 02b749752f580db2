// Stand-in for DSBridge-Android (wendu.dsbridge): a small working replacement written from the app's calls (the library is not served by any registry here).
package wendu.dsbridge;

/** Handed to an asynchronous bridge method; whatever it completes with goes back to the page. */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
