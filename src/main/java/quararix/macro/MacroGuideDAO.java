/*
 * Data access for macro guides. It finds guides by resource id and name through the entity's named
 * queries, and deletes all of a resource's guides in one HQL update. It also deletes one guide,
 * optionally with the two modules it names.
 */
package quararix.macro;

import java.util.List;

import org.hibernate.Query;

import quararix.repository.AbstractDAO;
import quararix.util.StringUtil;

public class MacroGuideDAO extends AbstractDAO<MacroGuide, String> {

    /**
     * Created at class load, which needs MacroService's DAO module to be available by then.
     */
    private static MacroGuideDAO instance = new MacroGuideDAO();

    public static MacroGuideDAO getInstance() {
        return instance;
    }

    MacroGuideDAO() {
        super(MacroService.getInstance().getDaoModule());
    }

    public List<MacroGuide> findGuidesByResId(String resourceId) {
        return findByNamedQuery("MacroGuide.findGuidesByResId",
                new Object[] { resourceId });
    }

    public List<MacroGuide> findGuidesByResIdAndName(String resourceId,
                                                     String name) {
        return findByNamedQuery(
                "MacroGuide.findGuidesByResIdAndName", new Object[] { resourceId,
                name });
    }

    public void deleteByResourceId(Object resourceId) {
        String hql = "delete from MacroGuide macroGuide where resourceId = :resourceId";
        Query query = ((Query) daoModule.createQuery(hql));
        // String.valueOf turns the id into a string, so a null id is sent as "null".
        query.setString("resourceId", String.valueOf(resourceId));
        query.executeUpdate();
    }

    public void delete(String id, boolean isDelModule) {
        String linkId = null;
        String actionId = null;
        // The guide is loaded before deletion so its link and action ids can still be read; a null
        // or empty id skips that module delete.
        if (isDelModule) {
            MacroGuide guide = load(id);
            if (guide != null) {
                linkId = guide.getLinkId();
                actionId = guide.getActionId();
            }
        }
        this.deleteById(id);
        if (!StringUtil.isNullOrEmpty(linkId)) {
            MacroModuleDAO.getInstance().deleteById(linkId);
        }

        if (!StringUtil.isNullOrEmpty(actionId)) {
            MacroModuleDAO.getInstance().deleteById(actionId);
        }
    }
}
