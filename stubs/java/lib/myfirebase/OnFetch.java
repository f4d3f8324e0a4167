// Stand-in for the maker's Firebase helper library: result of a remote-config fetch.
package lib.myfirebase;

public interface OnFetch {
    void OnSuccess(String data);

    void OnFail();
}
