/*
 * MyBatis mapper for equipment ledger records covering search, lookup by id, insert, update and
 * delete. Its int returns are row counts that the service checks for zero.
 */
package ixrano.platform6.eform.tutorial.demoequip.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.sfn.intercept.SelfDefined;
import ixrano.platform6.eform.tutorial.demoequip.dto.DemoEquipDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @Description 全功能示例 设备台账
 */
@MyBatisRepository
public interface DemoEquipDao
{
    Page<DemoEquipDTO> searchDemoEquipByPage(@Param("bean") DemoEquipDTO demoEquipDTO, @Param("sfnConditions") SelfDefined sfnConditions);

    List<DemoEquipDTO> searchDemoEquip(DemoEquipDTO demoEquipDTO);

    DemoEquipDTO findDemoEquipById(String demoEquipDTOId);

    int insertDemoEquip(DemoEquipDTO demoEquipDTO);

    int updateDemoEquipSensitive(DemoEquipDTO demoEquipDTO);

    int updateDemoEquipAll(DemoEquipDTO demoEquipDTO);

    int deleteDemoEquipById(String demoEquipDTOId);

    String findCodeByValue(String value);
}
