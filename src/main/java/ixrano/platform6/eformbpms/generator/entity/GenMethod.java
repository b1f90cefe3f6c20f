package ixrano.platform6.eformbpms.generator.entity;

/**
 * 代码生成：从模板输出中解析出的一个 Java 方法。
 *
 * GeneratorServerUtils.convertJavaVm fills one per "@methodstart(...) ... @methodend" block; the
 * parameter classes and the view/web extras read it to assemble controllers and services and to
 * rewrite the urls of generated pages.
 */
public class GenMethod {

    /**
     * 方法代码（块内的完整方法文本）
     */
    private String method;

    /**
     * 方法名（参数 name）
     */
    private String name;

    /**
     * 生成前页面使用的原地址（参数 oldpath），生成的页面用 path 替换它
     */
    private String oldpath;

    /**
     * 方法的请求路径：@RequestMapping 的 value，参数 newpath 优先
     */
    private String path;

    /**
     * 保存逻辑中的位置（参数 savetype）：before 或 after
     */
    private String saveType;

    /**
     * 产生该方法的控件ID，公共模板为空串
     */
    private String comId;

    /**
     * 参数类型列表（参数 paratype，按 "," 拆分）
     */
    private String[] methodPara;

    /**
     * 方法类型（参数 methodtype）
     */
    private String methodtype;

    /**
     * 返回类型（参数 returntype）
     */
    private String returnType;

    /**
     * Holds the whole method text as cut from the template output, ready to paste into a class
     * body.
     */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldpath() {
        return oldpath;
    }

    public void setOldpath(String oldpath) {
        this.oldpath = oldpath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Only before and after carry meaning. Any other value fits neither side of the save logic.
     */
    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    /**
     * An empty string, not null, marks a method from a common template, so test for both when
     * telling them apart.
     */
    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * The array is returned as is. Editing its entries changes this method's parameter types.
     */
    public String[] getMethodPara() {
        return methodPara;
    }

    public void setMethodPara(String[] methodPara) {
        this.methodPara = methodPara;
    }

    public String getMethodtype() {
        return methodtype;
    }

    public void setMethodtype(String methodtype) {
        this.methodtype = methodtype;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }
}
