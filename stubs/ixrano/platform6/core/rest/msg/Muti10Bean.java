package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's REST body of 10 values (dto1..dto10): a plain bean.
 */
public class Muti10Bean<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
    private T1 dto1;
    private T2 dto2;
    private T3 dto3;
    private T4 dto4;
    private T5 dto5;
    private T6 dto6;
    private T7 dto7;
    private T8 dto8;
    private T9 dto9;
    private T10 dto10;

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
    public T6 getDto6() { return dto6; }
    public void setDto6(T6 dto6) { this.dto6 = dto6; }
    public T7 getDto7() { return dto7; }
    public void setDto7(T7 dto7) { this.dto7 = dto7; }
    public T8 getDto8() { return dto8; }
    public void setDto8(T8 dto8) { this.dto8 = dto8; }
    public T9 getDto9() { return dto9; }
    public void setDto9(T9 dto9) { this.dto9 = dto9; }
    public T10 getDto10() { return dto10; }
    public void setDto10(T10 dto10) { this.dto10 = dto10; }
}
