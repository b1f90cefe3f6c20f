package ixrano.platform6.eformbpms.generator.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码生成：模板生成的 controller 方法与 service 方法。
 *
 * A list stays null until methods of that kind are set or added, so callers can tell "no template
 * of this kind" (null) from "a template that produced no method" (empty list).
 */
public class GeneratorEntity {

    /**
     * controller 方法
     */
    private List<GenMethod> controller;

    /**
     * service 方法
     */
    private List<GenMethod> service;

    public List<GenMethod> getController() {
        return controller;
    }

    public void setController(List<GenMethod> controller) {
        this.controller = controller;
    }

    public List<GenMethod> getService() {
        return service;
    }

    public void setService(List<GenMethod> service) {
        this.service = service;
    }

    /**
     * Sets the methods produced by a template of the given type, the type attribute of the template
     * in generator-config.xml: "controller" or "service" (case ignored). Methods of any other type
     * have no place in this entity and are dropped.
     *
     * @param templateType 模板类型 controller/service
     * @param methods      该模板生成的方法
     */
    public void setMethods(String templateType, List<GenMethod> methods) {
        // A null template type matches neither branch, so its methods are dropped.
        if ("controller".equalsIgnoreCase(templateType)) {
            // The list is stored, not copied. Entries added later through addEntity land in the
            // caller's list too.
            this.controller = methods;
        } else if ("service".equalsIgnoreCase(templateType)) {
            this.service = methods;
        }
    }

    /**
     * Appends the controller and service methods of another entity. A method already held (the
     * same object) is not added twice, because CodeGeneratorImpl adds a component's entity once
     * per template of that component.
     *
     * @param entity 另一个实体，可为 null
     */
    public void addEntity(GeneratorEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.getController() != null) {
            // The list is created only when the other entity has methods of this kind, so null
            // still means none were ever given.
            if (this.controller == null) {
                this.controller = new ArrayList<GenMethod>();
            }
            addAbsent(this.controller, entity.getController());
        }
        if (entity.getService() != null) {
            if (this.service == null) {
                this.service = new ArrayList<GenMethod>();
            }
            addAbsent(this.service, entity.getService());
        }
    }

    private static void addAbsent(List<GenMethod> target, List<GenMethod> source) {
        // If both are the same list, every method is already present. Returning early skips a full
        // scan that would add nothing.
        if (target == source) {
            return;
        }
        for (GenMethod method : source) {
            // GenMethod does not override equals, so this compares by object identity. Two equal
            // methods built apart are both kept. The check costs one scan of target per added
            // method.
            if (!target.contains(method)) {
                target.add(method);
            }
        }
    }
}
