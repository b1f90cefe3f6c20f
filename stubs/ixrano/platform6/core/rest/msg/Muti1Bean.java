package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's REST body of one value (dto1): a plain bean.
 */
public class Muti1Bean<T> {
    private T dto1;

    public T getDto1() { return dto1; }
    public void setDto1(T dto1) { this.dto1 = dto1; }
}
