/*
 * Singleton DAO for ResourcePack entities, built on MacroService's DAO module. It runs the two
 * named queries declared on ResourcePack, each with one positional parameter.
 */
package quararix.macro;

import java.util.List;

import quararix.repository.AbstractDAO;

public class ResourcePackDAO extends AbstractDAO<ResourcePack, String> {
	/**
	 * Created when the class loads, so MacroService must supply its DAO module by then.
	 */
	private static ResourcePackDAO instance = new ResourcePackDAO();
	public static ResourcePackDAO getInstance() {
		return instance;
	}

	ResourcePackDAO() {
		super(MacroService.getInstance().getDaoModule());
	}

	public List<ResourcePack> findResourcePacks(String type) {
		return findByNamedQuery("ResourcePack.findResourcePacks", new Object[] { type } );
	}
	
	public void deleteLinks(String id) {
		executeNamedQuery(
				"ResourcePack.deleteMacroModuleLinks",
				new Object[] { id });
	}
}
