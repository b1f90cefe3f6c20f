/*
 * Defines the form module's constants: enums that map each constant to a string used as an
 * attribute key, button code, JDBC type, SQL operator or macro type, plus the code generator's
 * output root. Each enum keeps its string in a final field and hands it back through a getter, so
 * callers compare or pass those strings rather than the constant itself. Generator reads its
 * setting once, when the nested class is first loaded, so a setting changed at runtime is not
 * picked up.
 */
package ixrano.platform6.eform;

import java.io.File;

import stubs.Settings;

/**
 * 表单模块常量
 */
public class EformConstant {

    /**
     * Private, so the class serves only as a namespace for the nested constants.
     */
    private EformConstant() {
    }

    /**
     * 字段属性：表单设计器为每个字段保存的属性JSON（.eleattr-span 中的内容、字段明细）里的键名，
     * 生成器的控件模板按这些键读取字段属性。
     */
    public enum ColProp {
        /** 绑定的通用代码（系统代码类型） */
        attribute01("attribute01"),
        /** 小数位数 */
        attribute02("attribute02"),
        /** 字段长度 */
        colLength("colLength"),
        /** 字段名称 */
        colName("colName"),
        /** 控件ID */
        domId("domId"),
        /** 控件类型，也是控件模板名（domType.vm） */
        domType("domType"),
        /** 元素类型 */
        elementType("elementType"),
        /** 宏表达式 */
        marco("marco"),
        /** 宏类型 */
        marcoType("marcoType"),
        /** 最大值 */
        maxValue("maxValue"),
        /** 最小值 */
        minValue("minValue"),
        /** 多行文本的行数 */
        rows("rows"),
        /** 选项显示值，逗号分隔 */
        selectedoption("selectedoption"),
        /** 选项值，逗号分隔 */
        selectedvalues("selectedvalues");

        private final String key;

        ColProp(String key) {
            this.key = key;
        }

        /**
         * Every key here equals its constant's own name, so name() and getKey() give the same
         * string for this enum.
         */
        public String getKey() {
            return key;
        }
    }

    /**
     * 默认按钮类型，code 为按钮编码（buttonCode）
     */
    public enum ButtonType {
        /** 保存（添加页） */
        insert("insert"),
        /** 保存（编辑页） */
        update("update"),
        /** 删除 */
        delete("delete");

        private final String code;

        ButtonType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 字段的 JDBC 类型，value 为 MyBatis 参数的 jdbcType
     */
    public enum ColJdbcTypeEnum {
        /**
         * Both values equal the constant names and are passed as the jdbcType of a MyBatis
         * parameter.
         */
        DATE("DATE"),
        TIMESTAMP("TIMESTAMP");

        private final String value;

        ColJdbcTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 字段查询方式，value 为 SQL 中的比较运算符
     */
    public enum ColSelectTypeEnum {
        /**
         * The value is lowercase "like", while the constant is uppercase, so name() and getValue()
         * differ for this enum.
         */
        LIKE("like");

        private final String value;

        ColSelectTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 宏类型，code 为宏定义中保存的 marcoType
     */
    public enum MarcoType {
        /** 返回列表（getReturnListValue） */
        list("list"),
        /** 返回字符串（getReturnValue） */
        string("string");

        private final String code;

        MarcoType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 代码生成器
     */
    public static class Generator {

        /**
         * Private, since Generator holds only the static output path.
         */
        private Generator() {
        }

        /**
         * 生成代码的输出根目录（配置项 generator.path），以路径分隔符结尾，模块名直接拼接在其后。
         */
        public static String GENERATOR_PATH = withSeparator(Settings.get("generator.path"));

        /**
         * A null setting is returned unchanged, and so is a path that already ends in "/" or the
         * platform separator. Otherwise one separator is appended: on Windows "D:\gen" becomes
         * "D:\gen\", while "D:/gen/" stays as it is.
         */
        private static String withSeparator(String path) {
            if (path == null || path.endsWith("/") || path.endsWith(File.separator)) {
                return path;
            }
            return path + File.separator;
        }
    }
}
