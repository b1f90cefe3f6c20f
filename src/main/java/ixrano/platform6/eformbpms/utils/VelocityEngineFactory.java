package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.eformbpms.generator.factory.DbGeneratorFactory;
import ixrano.platform6.eformbpms.generator.factory.FormGeneratorFactory;
import ixrano.platform6.eformbpms.generator.factory.ViewGeneratorFactory;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * The Velocity engine of the code generator and the easyui view templates, and the factories of
 * the generator's template parameter classes.
 * <p>
 * Templates are loaded from the classpath by their path, e.g.
 * "ixrano/platform6/eformbpms/generator/template/...", and are read and written as UTF-8.
 */
public class VelocityEngineFactory {

    private VelocityEngineFactory() {
    }

    /**
     * Initialised once, on first use, and shared: an initialised VelocityEngine is thread-safe.
     */
    private static final class Holder {
        /**
         * The JVM initialises Holder once, on the first getInstance, under its class-init lock. If
         * createEngine throws, that call gets ExceptionInInitializerError and later calls get
         * NoClassDefFoundError.
         */
        private static final VelocityEngine INSTANCE = createEngine();
    }

    private static VelocityEngine createEngine() {
        VelocityEngine ve = new VelocityEngine();
        ve.setProperty(RuntimeConstants.RESOURCE_LOADER, "class");
        // The key is built from the loader name "class" set just above; the two names must match.
        ve.setProperty("class." + RuntimeConstants.RESOURCE_LOADER + ".class", ClasspathResourceLoader.class.getName());
        ve.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
        ve.setProperty(RuntimeConstants.OUTPUT_ENCODING, "UTF-8");
        // 不自动 reload velocity.vm 模板
        ve.setProperty(RuntimeConstants.VM_LIBRARY_AUTORELOAD, false);
        // Properties must all be set before init; changes made after init are not applied.
        ve.init();
        return ve;
    }

    /**
     * 获取初始化好的velocity引擎
     *
     * @return the shared engine with the classpath resource loader
     */
    public static VelocityEngine getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 数据库（dto、service、dao、mapper、rest）生成工厂
     */
    public static DbGeneratorFactory createDbGeneratorFactory() {
        // Each call returns a new factory.
        return new DbGeneratorFactory();
    }

    /**
     * 表单（controller、service及表单控件）生成工厂
     */
    public static FormGeneratorFactory createFormGeneratorFactory() {
        return new FormGeneratorFactory();
    }

    /**
     * 视图（controller、service及视图组件）生成工厂
     */
    public static ViewGeneratorFactory createViewGeneratorFactory() {
        return new ViewGeneratorFactory();
    }
}
