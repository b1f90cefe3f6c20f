/*
 * Lists every role from the role API as single-entry maps, mapping role code to role name. It has
 * no macro expression.
 */
package ixrano.platform6.eformbpms.marco;

import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.service.EformMarco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description (当前角色列表)！！！获取所有的产品角色的名称，返回List<Map<String,String>>
 */
public class MarcoRoleList extends EformMarco {

    @Override
    public Object getReturnValue(){
        // Looks up the bean named "sysRoleAPI" through SpringFactory on every call.
        SysRoleAPI roleApi = (SysRoleAPI) SpringFactory.getBean("sysRoleAPI");
        List<Map<String,String>> rs = new ArrayList<Map<String,String>>();
        List<SysRole> allSysRoles = roleApi.getAllSysRoles();
        for (SysRole role : allSysRoles) {
            // Each map holds one entry keyed by the role code itself, not separate "key"/"value"
            // entries. Roles sharing a code still get separate maps.
            Map<String,String> map = new HashMap<String,String>();
            map.put(role.getRoleCode(), role.getRoleName());
            rs.add(map);
        }
        // Empty when the API returns no roles; the order follows getAllSysRoles.
        return rs;
    }
    @Override
    public String marcoExp(){
        return null;
    }
}
