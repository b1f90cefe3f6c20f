package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's REST body of 5 values (dto1..dto5): a plain bean.
 */
public class Muti5Bean<T1, T2, T3, T4, T5> {
    private T1 dto1;
    private T2 dto2;
    private T3 dto3;
    private T4 dto4;
    private T5 dto5;

    public T1 getDto1() { return dto1; }
    public void setDto1(T1 dto1) { this.dto1 = dto1; }
    public T2 getDto2() { return dto2; }
    public void setDto2(T2 dto2) { this.dto2 = dto2; }
    public T3 getDto3() { return dto3; }
    public void setDto3(T3 dto3) { this.dto3 = dto3; }
    public T4 getDto4() { return dto4; }
    public void setDto4(T4 dto4) { this.dto4 = dto4; }
    public T5 getDto5() { return dto5; }
    public void setDto5(T5 dto5) { this.dto5 = dto5; }
}
