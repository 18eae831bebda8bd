// Stand-in for the UC game SDK's listener (outside code, not served).
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {
    void callback(int statuscode, T data);
}
