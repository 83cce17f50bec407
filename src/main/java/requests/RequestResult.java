package requests;

/**
 * Outcome of a background request, posted to the register screens: which request, its result
 * code and any data it returned.
 */
public class RequestResult {
    private int requestCode;
    private int resultCode;
    private Object data;

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getData() {
        return data;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
