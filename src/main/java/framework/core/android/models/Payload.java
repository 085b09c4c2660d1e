/*
 * Holds one untyped value; the one-argument constructor goes through setData, so an override of
 * setData applies there too.
 */
package framework.core.android.models;

public class Payload {

    private Object data;

    public Payload() {
    }

    public Payload(Object data) {
        setData(data);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
