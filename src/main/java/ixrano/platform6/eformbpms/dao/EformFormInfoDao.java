package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.sfn.intercept.SelfDefined;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformFormView;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *EformFormInfoDao
 * 
 */
@MyBatisRepository
public interface EformFormInfoDao{
	/**
     *
     * 名        称: insert
     * 功        能: 添加
     * 输入参数:@param forminfo
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int insert(EformFormInfo forminfo);
    
    /**
     *
     * 名        称: deleteByPrimaryKey
     * 功        能: 删除
     * 输入参数:@param id
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int deleteByPrimaryKey(String id);
    
    
    /**
     *
     * 名        称: update
     * 功        能: 更新
     * 输入参数:@param forminfo
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int update(EformFormInfo forminfo);
    /**
     * 
     * getCount
     * @param forminfo
     * @return
     */
    public int getCount(EformFormInfo forminfo);

    /**
     *
     * 名        称: selectByPrimaryKey
     * 功        能: 查询
     * 输入参数:@param id
     * 输入参数:@return
     * 输 出 值: EformFormInfo
     *
     */
    public EformFormInfo selectByPrimaryKey(String id);

    /**
     *
     * selectList
     * 功        能: 查询
     * @param eformFormInfo
     * @return
     *
     */
    public List<EformFormInfo> selectList(EformFormInfo eformFormInfo);
    
    /**
     *
     * searchList
     * 功        能: 搜索
     * @param searchParm
     * @param orgId
     * @return
     *
     */
    public List<EformFormInfo> searchList(@Param("searchParm") String searchParm, @Param("orgId") String orgId);

    /**
     * 
     * searchEformFormViewByPage
     * @param cmfComponent
     * @param sfnConditions
     * @param P_OrderBy
     * @return
     */
    public Page<EformFormView> searchEformFormViewByPage(
            @Param("bean") EformFormView cmfComponent,
            @Param("sfnConditions") SelfDefined sfnConditions,
            @Param("P_OrderBy") String P_OrderBy);

    /**
     * 
     * searchEformFormViewByPageOr
     * @param cmfComponentByPageOr
     * @param sfnConditions
     * @param P_OrderBy
     * @return
     */
    public Page<EformFormView> searchEformFormViewByPageOr(
            @Param("bean") EformFormView cmfComponentByPageOr,
            @Param("sfnConditions") SelfDefined sfnConditions,
            @Param("P_OrderBy") String P_OrderBy);

    /**
     *
     * searchEformFormViewByComId
     * @param id
     * @return
     */
    public List<EformFormView> searchEformFormViewByComId(String id);

    /**
     *  根据组件ID 获取表单集合
     * @param componentId
     * @return
     */
    List<EformFormInfo> selectEformFormInfoListByComponentId(String componentId);
}
