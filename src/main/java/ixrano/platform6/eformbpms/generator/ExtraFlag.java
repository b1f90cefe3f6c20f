/*
 * Keeps a map of extra parameters per thread: a caller stores it with setExtraPara, later code on
 * the same thread reads it, and clear drops it.
 */
package ixrano.platform6.eformbpms.generator;

import java.util.Map;

/**
 *
 * 当前线程的附加参数
 *
 */
public class ExtraFlag
{
    /**
     * Each thread sees only its own map, which is null until set.
     */
    private static final ThreadLocal<Map<String, Object>> local = new ThreadLocal<Map<String, Object>>();

    /**
     *
     * getExtraPara: <br/>
     * @return 返回Map对象
     */
    public static Map<String, Object> getExtraPara()
    {
        return local.get();
    }

    /**
     *
     * setExtraPara: <br/>
     * @param extraPara
     */
    public static void setExtraPara(Map<String, Object> extraPara)
    {
        local.set(extraPara);
    }

    /**
     *
     * clear: <br/>
     */
    public static void clear()
    {
        local.remove();
    }
}
