// Stand-in for the UC pay SDK's listener (outside code, not served).
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
    void onSuccessful(int statusCode, Response response);

    void onErrorResponse(SDKError error);
}
