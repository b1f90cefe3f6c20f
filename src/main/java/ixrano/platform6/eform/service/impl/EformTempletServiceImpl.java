/*
 * Serves the template catalogue as trees, where each template row has a parent id and a type: type
 * "C" marks a template leaf and any other type a folder. getTempletTree and getTempletTreeGrid
 * walk down from a parent id to a requested depth, running one query for each folder they open.
 * The grid variant also ticks every node that a template-table link row ties to the given table.
 * The search methods go upward instead: they query by name, store each hit in a caller-supplied
 * map keyed by id, then climb parent links, reusing or creating parent nodes in that map so hits
 * end up under shared ancestors. Insert and update refuse a template code that another row already
 * holds.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eform.dao.EformTabTableTempletDao;
import ixrano.platform6.eform.dao.EformTempletInfoDao;
import ixrano.platform6.eform.dto.EformTabTableTemplet;
import ixrano.platform6.eform.dto.EformTempletInfo;
import ixrano.platform6.eform.dto.TreeGridNode;
import ixrano.platform6.eform.service.EformTempletService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * 自由表单模板服务实现
 */
@Service
public class EformTempletServiceImpl implements EformTempletService
{
	@Autowired
	private EformTempletInfoDao eformTempletInfoDao;

	@Autowired
	private EformTabTableTempletDao eformTabTableTempletDao;

	/**
	 * Builds one level per call and recurses into folders. Level counts the levels to return: 0
	 * gives null and -1 means up to 100. For example, level 2 becomes 1 after the decrement, so
	 * child folders open and recurse with 1, which drops to 0, leaving the grandchild folders
	 * closed with no children loaded.
	 */
	@Override
	public List<TreeNode> getTempletTree(String appId, String parentId, int level)
	{
		List<TreeNode> tree = new ArrayList<>();
		EformTempletInfo eformTempletInfo = new EformTempletInfo();
		eformTempletInfo.setParentId(parentId);
		eformTempletInfo.setSysApplicationId(appId);
		// 层次为0时，返回空
		if (level == 0) {
			// Recursion only passes a level above 0, so null reaches only a caller that asked for
			// 0.
			return null;
		}
		// 层次为-1时，所有层次都展开，设置深度为100，展开所有层次的目录
		if (level == -1) {
			level = 100;
		}
		// 深度减1
		level--;
		// One query per call, so a deep expansion issues one query for each folder it opens.
		List<EformTempletInfo> templetlist = eformTempletInfoDao.selectList(eformTempletInfo);
		if (templetlist.size() > 0) {
			for (EformTempletInfo templet : templetlist) {
				TreeNode node = new TreeNode();
				node.set_parentId(templet.getParentId());
				node.setId(templet.getId());
				node.setText(templet.getTempName());
				HashMap<String, Object> attr = new HashMap<>(1);
				attr.put("type", templet.getTempType());
				node.setAttributes(attr);

				// "C" 表示模板叶子节点，其余为目录
				if (!"C".equals(templet.getTempType())) {
					node.setIconCls("icon-folder");
					// 如果level大于0，递归生成
					if (level > 0) {
						// Open folders carry their loaded children, while closed folders never get
						// setChildren called here.
						node.setState("open");
						node.setChildren(getTempletTree(appId, templet.getId(), level));
					}
					else {
						node.setState("closed");
					}
				}
				else {
					// Leaves are always open here, unlike in the grid variant.
					node.setIconCls("icon-file");
					node.setState("open");
				}
				tree.add(node);
			}
		}
		return tree;
	}

	/**
	 * Returns, in input order, the ids that at least one template-table link row uses. Each id
	 * costs one query, and a duplicated input id is reported once per occurrence.
	 */
	@Override
	public List<String> doCheckTempletUsed(String[] templetIds)
	{
		List<String> res = new ArrayList<>();
		for (String templetId : templetIds) {
			EformTabTableTemplet cttt = new EformTabTableTemplet();
			cttt.setTempletId(templetId);
			List<EformTabTableTemplet> ctttList = eformTabTableTempletDao.selectList(cttt);
			if (ctttList.size() > 0) {
				res.add(templetId);
			}
		}
		return res;
	}

	/**
	 * Same depth rules as getTempletTree, but code and type are set as node fields. A node is
	 * checked when any link row for tableId names its id. Leaf nodes are closed here.
	 */
	@Override
	public List<TreeGridNode> getTempletTreeGrid(String appId, String parentId, int level, String tableId)
	{
		// The links are queried before the level check and again on every recursive call, so even
		// a level 0 call costs one query.
		EformTabTableTemplet cttt = new EformTabTableTemplet();
		cttt.setTableId(tableId);
		List<EformTabTableTemplet> ctttList = eformTabTableTempletDao.selectList(cttt);
		List<TreeGridNode> tree = new ArrayList<>();
		EformTempletInfo eformTempletInfo = new EformTempletInfo();
		eformTempletInfo.setParentId(parentId);
		eformTempletInfo.setSysApplicationId(appId);
		if (level == 0) {
			return null;
		}
		if (level == -1) {
			level = 100;
		}
		level--;
		List<EformTempletInfo> templetlist = eformTempletInfoDao.selectList(eformTempletInfo);
		if (templetlist.size() > 0) {
			for (EformTempletInfo templet : templetlist) {
				TreeGridNode node = new TreeGridNode();
				node.set_parentId(templet.getParentId());
				node.setId(templet.getId());
				node.setText(templet.getTempName());
				node.setCode(templet.getTempCode());
				node.setType(templet.getTempType());
				if (!"C".equals(templet.getTempType())) {
					node.setIconCls("icon-folder");
					if (level > 0) {
						node.setState("open");
						node.setChildren(getTempletTreeGrid(appId, templet.getId(), level, tableId));
					}
					else {
						node.setState("closed");
					}
				}
				else {
					node.setIconCls("icon-file");
					node.setState("closed");
				}
				// Scans every link for each node, with no early exit, so several matching links
				// still just set checked once.
				for (EformTabTableTemplet ct : ctttList) {
					if (ct.getTempletId().equals(node.getId())) {
						node.setChecked(true);
					}
				}
				tree.add(node);
			}
		}
		return tree;
	}

	/**
	 * Checks the code before assigning an id; on a clash a DaoException is thrown and nothing is
	 * written. A null or empty code always passes the check.
	 */
	@Override
	public String insertEformTempletInfo(EformTempletInfo eformTempletInfo) throws DaoException
	{
		if (this.checkTempletInfoCode(eformTempletInfo.getTempCode())) {
			String id = ComUtil.getId();
			eformTempletInfo.setId(id);
			PojoUtil.setSysProperties(eformTempletInfo, PlatformConstant.OpType.insert);
			this.insert(eformTempletInfo);
			return id;
		}
		else {
			throw new DaoException("模板编号不允许重复！");
		}
	}

	/**
	 * Deletes only this row by primary key; this method touches neither child rows nor
	 * template-table links.
	 */
	@Override
	public void deleteEformTempletInfoById(String id) throws DaoException
	{
		this.delete(id);
	}

	/**
	 * True when no stored template has this code. A node without a code clashes with none.
	 */
	private boolean checkTempletInfoCode(String code)
	{
		boolean flag = true;
		if (code == null || "".equals(code)) {
			return flag;
		}
		EformTempletInfo eformTempletInfo = new EformTempletInfo();
		eformTempletInfo.setTempCode(code);
		// Only tempCode is set on the example, so no application or parent filter is applied to
		// the clash check.
		List<EformTempletInfo> list = eformTempletInfoDao.selectList(eformTempletInfo);
		// 存在编号时，返回
		if (list.size() > 0) {
			flag = false;
		}
		return flag;
	}

	@Override
	public EformTempletInfo getEformTempletInfoById(String id) throws DaoException
	{
		return eformTempletInfoDao.selectByPrimaryKey(id);
	}

	@Override
	public List<EformTempletInfo> getEformTempletInfoByParentId(String parentId, String appId) throws DaoException
	{
		EformTempletInfo param = new EformTempletInfo();
		param.setParentId(parentId);
		param.setSysApplicationId(appId);
		return eformTempletInfoDao.selectList(param);
	}

	/**
	 * System fields are stamped first, then the stored row is loaded to compare codes. Uniqueness
	 * is checked only when the code changes, so a row saved with its own code never clashes with
	 * itself. Changing code A to a code B held by another row throws; resaving with A updates.
	 */
	@Override
	public void updateEformTempletInfo(EformTempletInfo eformTempletInfo) throws DaoException
	{
		PojoUtil.setSysProperties(eformTempletInfo, PlatformConstant.OpType.update);
		EformTempletInfo old = this.getEformTempletInfoById(eformTempletInfo.getId());
		if (!Objects.equals(old.getTempCode(), eformTempletInfo.getTempCode())) {
			if (this.checkTempletInfoCode(eformTempletInfo.getTempCode())) {
				this.update(eformTempletInfo);
			}
			else {
				throw new DaoException("模板编号不允许重复！");
			}
		} else {
			this.update(eformTempletInfo);
		}
	}

	public void update(EformTempletInfo eformTempletInfo) throws DaoException
	{
		eformTempletInfoDao.update(eformTempletInfo);
	}

	public void insert(EformTempletInfo eformTempletInfo) throws DaoException
	{
		eformTempletInfoDao.insert(eformTempletInfo);
	}

	public void delete(String id) throws DaoException
	{
		eformTempletInfoDao.deleteByPrimaryKey(id);
	}

	/**
	 * Returns its result through mapTree, not a return value. For example, hits X and Y both under
	 * folder F, which sits under the root: climbing from X builds F with child X, then climbing
	 * from Y finds F in the map and adds Y, giving F the children X and Y.
	 */
	@Override
	public void getSearchTreeNode(String appId, String searchText, Map<String, TreeNode> mapTree)
   	{
		EformTempletInfo entity = new EformTempletInfo();
		entity.setSysApplicationId(appId);
		entity.setTempName(searchText);
		List<EformTempletInfo> list = eformTempletInfoDao.selectList(entity);
		// Keeps the hits apart from the map, because climbing adds parent nodes to the map and
		// only the hits should start a climb.
		List<TreeNode> treeList = new ArrayList<TreeNode>(list.size());
		if (list.size() > 0) {
			for (EformTempletInfo temp : list) {
				TreeNode node = new TreeNode();
				String id = temp.getId();
				node.setId(id);
				node.setText(temp.getTempName());
				node.set_parentId(temp.getParentId());
				HashMap<String, Object> attr = new HashMap<String, Object>(1);
				attr.put("type", temp.getTempType());
				node.setAttributes(attr);
				// Both folders and leaves are opened so the matched path shows expanded.
				if (!"C".equals(temp.getTempType())) {
					node.setIconCls("icon-folder");
					node.setState("open");
				}
				else {
					node.setIconCls("icon-file");
					node.setState("open");
				}
				treeList.add(node);
				mapTree.put(id, node);
			}
		}
		for (TreeNode treeNode : treeList) {
			getParentTreeNode(treeNode.getId(), appId, mapTree);
		}
	}

	/**
	 * 
	 * 递归获取子树的父节点
	 * 
	 * @param id
	 * @param appId
	 * @param mapTree
	 */
	private void getParentTreeNode(String id, String appId, Map<String, TreeNode> mapTree)
	{
		TreeNode parentNode = new TreeNode();
		EformTempletInfo entity = new EformTempletInfo();
		entity.setSysApplicationId(appId);
		entity.setId(id);
		// Reloads this node's own row to learn its parent; if no row is found, the climb stops.
		List<EformTempletInfo> menuList = eformTempletInfoDao.selectList(entity);
		if (menuList.size() == 0) {
			return;
		}

		String pid = menuList.get(0).getParentId();
		parentNode.setId(pid);

		if (EformTempletInfo.ROOT.equals(pid)) {
			// 添加第一层子目录
			return;
		}

		// A parent already in the map, whether a hit or built by an earlier climb, has its own
		// ancestors linked by that climb, so attaching here is enough.
		if (mapTree.containsKey(pid)) {
			// map中已经有此父节点，则添加此节点返回
			mapTree.get(pid).setState("open");
			mapTree.get(pid).getChildren().add(mapTree.get(id));
			return;
		}
		else {
			// A new parent node is built from the parent's own row, fetched by pid, with this node
			// as its only child. Unlike the hits, it gets no icon or attributes.
			parentNode.setState("open");
			EformTempletInfo entityParent = new EformTempletInfo();
			entityParent.setSysApplicationId(appId);
			entityParent.setId(pid);
			List<EformTempletInfo> parentParentNodes = eformTempletInfoDao.selectList(entityParent);
			parentNode.set_parentId(parentParentNodes.get(0).getParentId());
			parentNode.setText(parentParentNodes.get(0).getTempName());
			List<TreeNode> child = new ArrayList<TreeNode>();
			child.add(mapTree.get(id));
			// The parent is stored before the climb continues, so later hits under it reuse this
			// node instead of building another.
			parentNode.setChildren(child);
			mapTree.put(pid, parentNode);
			if (!EformTempletInfo.ROOT.equals(id)) {
				getParentTreeNode(pid, appId, mapTree);
			}
		}
	}

	/**
	 * Same flow as getSearchTreeNode, with code, type and a checked flag set from the table's link
	 * rows. Those rows are queried once here and passed down the climb.
	 */
	@Override
	public void getSearchTreeGridNode(String appId, String searchText, String tableId, Map<String, TreeGridNode> mapTree)
	{
		EformTabTableTemplet cttt = new EformTabTableTemplet();
		cttt.setTableId(tableId);
		List<EformTabTableTemplet> ctttList = eformTabTableTempletDao.selectList(cttt);
		EformTempletInfo entity = new EformTempletInfo();
		entity.setSysApplicationId(appId);
		entity.setTempName(searchText);
		List<EformTempletInfo> list = eformTempletInfoDao.selectList(entity);
		List<TreeGridNode> treeList = new ArrayList<TreeGridNode>(list.size());
		if (list.size() > 0) {
			for (EformTempletInfo temp : list) {
				TreeGridNode node = new TreeGridNode();
				String id = temp.getId();
				node.setId(id);
				node.setText(temp.getTempName());
				node.set_parentId(temp.getParentId());
				node.setCode(temp.getTempCode());
				node.setType(temp.getTempType());
				HashMap<String, Object> attr = new HashMap<String, Object>(1);
				attr.put("type", temp.getTempType());
				node.setAttributes(attr);
				if (!"C".equals(temp.getTempType())) {
					node.setIconCls("icon-folder");
					node.setState("open");
				}
				else {
					node.setIconCls("icon-file");
					node.setState("open");
				}
				// A hit is checked when any link row for the table names its id.
				for (EformTabTableTemplet ct : ctttList) {
					if (ct.getTempletId().equals(node.getId())) {
						node.setChecked(true);
					}
				}
				treeList.add(node);
				mapTree.put(id, node);
			}
		}
		for (TreeGridNode treeNode : treeList) {
			getParentTreeGridNode(treeNode.getId(), appId, ctttList, mapTree);
		}
	}

	/**
	 * Mirrors getParentTreeNode, except that created parents also get code, type and a checked
	 * flag from the same link rows.
	 */
	private void getParentTreeGridNode(String id, String appId, List<EformTabTableTemplet> ctttList, Map<String, TreeGridNode> mapTree)
	{
		TreeGridNode parentNode = new TreeGridNode();

		EformTempletInfo entity = new EformTempletInfo();
		entity.setSysApplicationId(appId);
		entity.setId(id);
		List<EformTempletInfo> menuList = eformTempletInfoDao.selectList(entity);
		if (menuList.size() == 0) {
			return;
		}

		String pid = menuList.get(0).getParentId();
		parentNode.setId(pid);

		if (EformTempletInfo.ROOT.equals(pid)) {
			// 添加第一层子目录
			return;
		}

		if (mapTree.containsKey(pid)) {
			// map中已经有此父节点，则添加此节点返回
			mapTree.get(pid).setState("open");
			mapTree.get(pid).getChildren().add(mapTree.get(id));
			return;
		}
		else {
			parentNode.setState("open");

			EformTempletInfo entityParent = new EformTempletInfo();
			entityParent.setSysApplicationId(appId);
			entityParent.setId(pid);
			List<EformTempletInfo> parentParentNodes = eformTempletInfoDao.selectList(entityParent);
			parentNode.set_parentId(parentParentNodes.get(0).getParentId());
			parentNode.setText(parentParentNodes.get(0).getTempName());
			parentNode.setCode(parentParentNodes.get(0).getTempCode());
			parentNode.setType(parentParentNodes.get(0).getTempType());

			for (EformTabTableTemplet ct : ctttList) {
				if (ct.getTempletId().equals(parentNode.getId())) {
					parentNode.setChecked(true);
				}
			}

			List<TreeGridNode> child = new ArrayList<TreeGridNode>();
			child.add(mapTree.get(id));
			parentNode.setChildren(child);
			mapTree.put(pid, parentNode);
			if (!EformTempletInfo.ROOT.equals(id)) {
				getParentTreeGridNode(pid, appId, ctttList, mapTree);
			}
		}
	}
}
