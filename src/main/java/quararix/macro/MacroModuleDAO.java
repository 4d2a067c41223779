/*
 * Singleton DAO for MacroModule that runs the entity's named queries and a bulk delete by
 * resource. The instance is built when the class loads, using the DAO module from MacroService, so
 * MacroService must be usable at that point.
 */
package quararix.macro;

import java.util.List;

import org.hibernate.Query;

import quararix.repository.AbstractDAO;

public class MacroModuleDAO extends AbstractDAO<MacroModule, String>
{
	private static MacroModuleDAO instance = new MacroModuleDAO();

	public static MacroModuleDAO getInstance()
	{
		return instance;
	}

	MacroModuleDAO()
	{
		super(MacroService.getInstance().getDaoModule());
	}
	
	public List<MacroModule> findModules(String resourceId, String targetName, String eventName) {
		return findByNamedQuery("MacroModule.findModules", new Object[]{resourceId, targetName, eventName});
	}
	
	public List<MacroModule> findModulesByResId(String resourceId){
		return findByNamedQuery("MacroModule.findModulesByResId", new Object[]{resourceId});
	}
	
	public List<MacroModule> findModulesByResIdAndName(String resourceId,String name){
		return findByNamedQuery("MacroModule.findModulesByResIdAndName", new Object[]{resourceId,name});
	}
	
	public List<MacroModule> findModulesByTargetName(String targetName){
		return findByNamedQuery("MacroModule.findModulesByTargetName", new Object[]{targetName});
	}
	
	public void deleteByResourceId(Object resourceId)
	{
		String hql = "delete from MacroModule macroModule where resourceId = ?";
		Query query = (Query) daoModule.createQuery(hql);
		// String.valueOf turns a null argument into the text null, so the bulk HQL delete then
		// matches rows whose resourceId is that string. The delete runs directly as a query,
		// without loading the entities.
		query.setParameter(0, String.valueOf(resourceId));

		query.executeUpdate();
	}
}
