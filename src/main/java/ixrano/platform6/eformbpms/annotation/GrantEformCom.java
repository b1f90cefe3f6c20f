package ixrano.platform6.eformbpms.annotation;

import ixrano.platform6.core.component.GrantCom;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 表单模型组件授权标记
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Inherited
@GrantCom(
        name = "表单模型组件",
        code = "eform"
)
public @interface GrantEformCom
{
    
}
