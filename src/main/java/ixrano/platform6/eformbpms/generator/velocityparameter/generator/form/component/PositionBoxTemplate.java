/*
 * Passes a position selector's upper-cased column name and its selectModel parameter to the
 * Velocity template.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

public class PositionBoxTemplate extends FormComTempParaBase {
    @Override
    public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){

        Map<String, Object> paraMap = com.getParaMap();
        String colName = (String)paraMap.get(EformConstant.ColProp.colName.getKey());
        // toUpperCase requires the column-name parameter to be set, otherwise it throws; "post_id"
        // becomes "POST_ID". selectModel is forwarded unchanged, even when absent.
        colName  =colName.toUpperCase();
        String selectModel = (String)paraMap.get("selectModel");

        context.put("colName",colName);
        context.put("selectModel",selectModel);
    }
}
