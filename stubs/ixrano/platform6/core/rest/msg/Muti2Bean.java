package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's REST body of 2 values (dto1..dto2): a plain bean.
 */
public class Muti2Bean<T1, T2> {
    private T1 dto1;
    private T2 dto2;

    public T1 getDto1() { return dto1; }
    public void setDto1(T1 dto1) { this.dto1 = dto1; }
    public T2 getDto2() { return dto2; }
    public void setDto2(T2 dto2) { this.dto2 = dto2; }
}
