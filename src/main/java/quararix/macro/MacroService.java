/*
 * Stores, finds, runs, imports, exports and indexes macro scripts attached to catalog resources,
 * mostly by delegating to an IMacroManager, the catalog tree and the metadata module. An event
 * runs through fire, which gathers name/script pairs from the resource's own modules, from
 * matching resource packs and from the page that hosts the resource, then passes them in order to
 * fireIntern and MacroExecutor. A per-session map from client id to page module id links a
 * resource to its page. Dependencies must be injected through the setters, and activate must run
 * before use because it registers DAOs and builds the manager. Create, update and remove calls
 * re-index metadata and notify the catalog tree.
 */
package quararix.macro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.sax.TransformerHandler;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.wst.jsdt.debug.rhino.debugger.RhinoDebugger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import quararix.QuararixException;
import quararix.catalogtree.CatalogTreeErrorCode;
import quararix.catalogtree.ICatalogElement;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.catalogtree.PurviewType;
import quararix.decisionpanel.dashboard.DashboardBO;
import quararix.decisionpanel.portal.IPageBO;
import quararix.framework.IShutdownHook;
import quararix.freequery.managereport.MappingClientIdAndTabledata;
import quararix.freequery.report.SimpleReportBO;
import quararix.macro.adapters.ResourceAdapterFactory;
import quararix.macro.adapters.ResourceOutlineFactory;
import quararix.macro.adapters.page.PageOutline;
import quararix.macro.scriptable.HO_Logger;
import quararix.metadata.IMetadataModule;
import quararix.metadata.assist.CategoryResource;
import quararix.olap.query.OlapQueryBO;
import quararix.repository.IDAOModule;
import quararix.repository.IOperationLogModule;
import quararix.state.IStateModule;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;
import quararix.util.XmlUtility;

/**
 * shutdown, which IShutdownHook requires, stops the script debugger if one was started.
 */
public class MacroService implements IMacroService,IShutdownHook {
    private IMacroManager macroManager;
    private ICatalogTreeModule catalogTree;
    private IStateModule stateModule;
    private IMetadataModule metadataModule;
    private IOperationLogModule logModule;
    /**
     * In fire, each enabled module bound directly to a resource is checked against these listeners
     * in registration order, and the first one that answers false drops that module. Modules that
     * come from resource packs or pages are not checked.
     */
    private List<IMacroListener> macroListeners = new ArrayList<IMacroListener>();
    /**
     * Appended after "address=" to the socket transport string when startDebugger builds the
     * debugger; a null or empty value means startDebugger does nothing.
     */
    private String debugAddress = "12399";
    /**
     * getResourcePackageHelpers returns this list itself, so any helper added to it takes part in
     * getMatcherReportIds for every pack type the helper accepts.
     */
    private List<IResourcePackageHelper> resourcePackageHelpers = new ArrayList<IResourcePackageHelper>();

    public IOperationLogModule getLogModule() {
        return logModule;
    }

    public void setLogModule(IOperationLogModule logModule) {
        this.logModule = logModule;
    }

    @Override
    public void fire(Object resource, String targetName, String eventName,
            Object[] args,boolean failOnError) {
        // The adapter wraps the raw resource object. Its getResource() supplies the catalog id,
        // the client id and the resource type that the lookups below use.
        IResourceAdapter resourceAdapter = ResourceAdapterFactory.getInstance().createAdapter(resource, targetName, eventName, args);
        String pageId = null;
        if(resourceAdapter.getResource()!=null){
            // The session's associated-module map gives the page module that currently hosts this
            // client, or null when no page has been associated with it.
            pageId = getAssociatedModule(resourceAdapter.getResource().getClientId());
        }
        // When the resource is a page object, the method returns here before any script is looked
        // up or run, so firing an event on a page runs nothing through this path.
        if(IPageBO.class.isAssignableFrom(resource.getClass())){
            return;
        }
        List<? extends IMacroModule> macroModules;
        // Each entry is {module name, script source}. fireIntern uses the name only to label a
        // MacroException when failOnError is set.
        List<String[]> scripts = new ArrayList<String[]>();
        
        // First group: modules bound to this resource's id for exactly this target and event.
        macroModules = macroManager.getMacroModules(resourceAdapter.getResource().getId(),
                    targetName, eventName);

        for (int i = 0; i < macroModules.size(); i++) {
            IMacroModule module = macroModules.get(i);
            if (!module.isDisabled()) {
            	boolean macroValidation = true;
                // Every listener must approve the module. One refusal excludes it, and the
                // remaining listeners are not asked about it.
                for(IMacroListener macroListener : macroListeners){
                	if(!macroListener.shallMacroRun(module, pageId)){
                		macroValidation = false;
                		break;
                	}
                }
                if(macroValidation)
                	scripts.add(new String[] { module.getName(), module.getScript() });
            }
        }
        List<? extends IResourcePack> resourcePacks = null;
        // Second group: resource packs of the resource's catalog element type; a null type skips
        // packs entirely. Each pack decides through matches(resource) whether this resource object
        // belongs to it, and its enabled modules for the same target and event are appended.
        String elemType = resourceAdapter.getResource().getResourceType().getCatalogElementType();
        if(elemType!=null){
            resourcePacks = getResourcePacksByType(elemType);
            for(IResourcePack resourcePack : resourcePacks){
                if(!resourcePack.matches(resource)){
                    continue;
                }
                macroModules = macroManager.getMacroModules(resourcePack.getId(), targetName, eventName);
                for (int i = 0; i < macroModules.size(); i++) {
                    IMacroModule module = macroModules.get(i);
                    if (!module.isDisabled()) {
                        scripts.add(new String[] { module.getName(), module.getScript() });
                    }
                }
            }
        }
        // The third and fourth groups apply only when the client has a non-empty associated page
        // id. Page modules are kept when they are enabled, server-side and their target name
        // equals this resource's id. For example, a page module with target "R1" is added when
        // resource R1 fires.
        if(null != pageId && !pageId.equals("")){
            macroModules = macroManager.getMacroModulesByResId(pageId);
            for (int i = 0; i < macroModules.size(); i++) {
                IMacroModule module = macroModules.get(i);
                // The event name is not compared in this filter; getMacroModulesByResId returns
                // the page's modules without regard to event.
                if (!module.isDisabled() && module.getModuleType() == ModuleType.ServerSide && module.getTargetName().equals(resourceAdapter.getResource().getId())) {
                    scripts.add(new String[] { module.getName(), module.getScript() });
                }
            }
            // PAGE packs whose matcher accepts the page id add their enabled modules whose target
            // is this resource's id and whose event is this event.
            resourcePacks = getResourcePacksByType("PAGE");
            for(IResourcePack resourcePack : resourcePacks){
                if (!resourcePack.matches(pageId)) {
                    continue;
                }
                macroModules = macroManager.getMacroModules(resourcePack.getId(),resourceAdapter.getResource().getId(), eventName);
                for (int i = 0; i < macroModules.size(); i++) {
                    IMacroModule module = macroModules.get(i);
                    if (!module.isDisabled()) {
                        scripts.add(new String[] { module.getName(), module.getScript() });
                    }
                }
            }
        }
        // Scripts run in the order they were gathered: resource, resource packs, page, page packs.
        fireIntern(resourceAdapter,targetName,eventName,args,scripts,failOnError);
    }

    @Override
    public void fire(Object resource, String targetName, String eventName,
            Object[] args, List<String[]> scripts,boolean failOnError) {
		// Runs the scripts the caller supplies, with no lookup, no listener check and no page
		// handling. Each entry must be {name, script}.
		IResourceAdapter resourceAdapter = ResourceAdapterFactory.getInstance().createAdapter(
						resource, targetName, eventName, args);
		fireIntern(resourceAdapter, targetName, eventName, args, scripts,
				failOnError);
    }
	
	private void fireIntern(IResourceAdapter resourceAdapter, String targetName,
			String eventName, Object[] args,List<String[]> scripts,boolean failOnError){

        // Each script gets its own MacroExecutor. Only MacroException is handled. With failOnError
        // it is labelled with the script name and rethrown, so the remaining scripts are skipped.
        // Otherwise its trace is printed and the loop goes on. Any other runtime exception leaves
        // the loop at once.
        for (String[] script : scripts) {
            try {
                new MacroExecutor(resourceAdapter, targetName, eventName, args, script[1]).run();
            } catch (MacroException e) {
                if (failOnError) {
                    e.setScriptName(script[0]);
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    public IMacroManager getMacroManager() {
        return macroManager;
    }

    public void setMacroManager(IMacroManager macroManager) {
        this.macroManager = macroManager;
    }

    @Override
    public String createMacroModule(String resourceId, String name,
            ModuleType moduleType, String targetName, String eventName,
            String metaInfo, String script, boolean disabled) {
        // The manager assigns the id. The owning resource is then re-indexed and notified, and the
        // new module is registered as its own metadata entry through addMetadataDocument.
        String moduleId = macroManager.createMacroModule(resourceId, name, moduleType,
                targetName, eventName, metaInfo, script, disabled);
        notifyCatalogElementUpdated(resourceId);
        addMetadataDocument(moduleId);
        return moduleId;
    }
    @Override
    public void createMacroModuleWithId(String id,String resourceId, String name,
            ModuleType moduleType, String targetName, String eventName,
            String metaInfo, String script, boolean disabled) {
        // Takes the same steps as createMacroModule but keeps the caller's id; importMacroModule
        // depends on this when it creates a module from an export.
        macroManager.createMacroModule(id,resourceId, name, moduleType,
                targetName, eventName, metaInfo, script, disabled);
        notifyCatalogElementUpdated(resourceId);
        addMetadataDocument(id);
    }

    @Override
    public IMacroModule getMacroModuleById(String macroModuleId) {
        return macroManager.getMacroModuleById(macroModuleId);
    }

    @Override
    public ICatalogElement getResourceByMacroModuleId(String macroModuleId) {
        IMacroModule module = getMacroModuleById(macroModuleId);
        // Returns null when no module has this id; otherwise returns whatever the catalog tree
        // gives for the module's resource id.
        return module == null ? null : catalogTree.getCatalogElementById(module.getResourceId());
    }

    @Override
    public List<List<? extends IMacroModule>> getMacroModulesEvents(String clientId,
            String resourceId, String targetName, List<String> eventNames) {
        // Builds one list per event name, in the same order as eventNames. Each list comes from
        // getMacroModules with the same client, resource and target.
        List<List<? extends IMacroModule>> result = new ArrayList<List<? extends IMacroModule>>();
            for (String eventName : eventNames) {
                result.add(getMacroModules(clientId, resourceId, targetName, eventName));
            }
        return result;
    }
    
    @Override
    public List<? extends IMacroModule> getMacroModules(String clientId,String resourceId, String targetName,
            String eventName) {
    	// Gathers modules for one target and event from three sources: the resource itself,
    	// resource packs that match the session object stored under clientId, and PAGE packs that
    	// match resourceId. Lists are appended without removing duplicates.
    	List<IMacroModule> ret = new ArrayList<IMacroModule>();
        if(resourceId!=null){
            ret.addAll(macroManager.getMacroModules(resourceId, targetName, eventName));
        }
        Object resourceBO = null;
        // A null state module or null client id skips the session-object pack lookup, so only the
        // resource's own modules and the page packs remain.
        if(stateModule!=null&&clientId!=null){
            resourceBO = stateModule.getSessionAttribute(clientId);
        }
        if(resourceBO!=null){
			String elemType = null;
			// Known business object classes map to fixed element types. Any other session object
			// falls back to the catalog element's type, and an element that is not found leaves
			// elemType null, so no packs are read.
			if (resourceBO instanceof OlapQueryBO){
			    elemType = "OLAP_REPORT";
			}
			else if (resourceBO instanceof SimpleReportBO){
				elemType = "SIMPLE_REPORT";
			} else if (resourceBO instanceof MappingClientIdAndTabledata){
				elemType = "FREE_REPORT";
			} else if (resourceBO instanceof DashboardBO){
				elemType = "Dashboard";
			} else {
			    ICatalogElement element = catalogTree.getCatalogElementById(resourceId);
			    if(element!=null){
			        elemType = element.getType();
			    }
			}
            if(elemType!=null){
                List<? extends IResourcePack> resourcePacks = getResourcePacksByType(elemType);
                for(IResourcePack resourcePack : resourcePacks){
                    if(!resourcePack.matches(resourceBO)){
                        continue;
                    }
                    ret.addAll(macroManager.getMacroModules(resourcePack.getId(),
                        targetName, eventName));
                }
            }
        }
        // resourceId doubles as a page id here, so PAGE packs whose matcher accepts that id add
        // their modules for this target and event.
        String pageId = resourceId;
        if (null != pageId && !pageId.equals("")) {
            List<? extends IResourcePack> resourcePacks = getResourcePacksByType("PAGE");
            for (IResourcePack resourcePack : resourcePacks) {
                if (!resourcePack.matches(pageId)) {
                    continue;
                }
                ret.addAll(macroManager.getMacroModules(resourcePack.getId(), targetName,
                        eventName));
            }
        }
        return ret;
    }
    
    //根据resId获得数据
    @Override
    public List<? extends IMacroModule> getMacroModulesWithAllEvents(String clientId, String resourceId){
    	// The page id comes from the current request's "pageId" attribute, so this call needs a
    	// state module. A blank or missing page id means no page modules are added.
    	String pageId = (String) stateModule.getRequestAttribute("pageId");
    	return getMacroModulesWithInPage(clientId, resourceId, pageId);
    }
    
    public List<? extends IMacroModule> getMacroModulesWithInPage(String clientId,String resourceId,String pageId) {
        // Works like getMacroModules but across all events. Modules are read by resource id only,
        // packs matching the session object add all their modules, and when pageId is not blank
        // the page's modules aimed at this resource are appended.
        List<IMacroModule> ret = new ArrayList<IMacroModule>();
        if(resourceId!=null){
            ret.addAll(macroManager.getMacroModulesByResId(resourceId));
        }
        Object resourceBO = null;
        if(stateModule!=null&&clientId!=null){
            resourceBO = stateModule.getSessionAttribute(clientId);
        }
        if(resourceBO!=null){
            String elemType = null;
            if (resourceBO instanceof OlapQueryBO){
                elemType = "OLAP_REPORT";
            }
            else if (resourceBO instanceof SimpleReportBO){
                elemType = "SIMPLE_REPORT";
            } else if (resourceBO instanceof MappingClientIdAndTabledata){
                elemType = "FREE_REPORT";
            } else if (resourceBO instanceof DashboardBO){
                elemType = "Dashboard";
            } else {
                ICatalogElement element = catalogTree.getCatalogElementById(resourceId);
                if(element!=null){
                    elemType = element.getType();
                }
            }
            if(elemType!=null){
                List<? extends IResourcePack> resourcePacks = getResourcePacksByType(elemType);
                for(IResourcePack resourcePack : resourcePacks){
                    if(!resourcePack.matches(resourceBO)){
                        continue;
                    }
                    ret.addAll(macroManager.getMacroModulesByResId(resourcePack.getId()));
                }
            }
        }
        if(StringUtils.isNotBlank(pageId)){
        	List<? extends IMacroModule> pageModules = getAllMacroModulesWithInPage(pageId, resourceId);
        	ret.addAll(pageModules);
        }
        // Drops duplicates by id and keeps the first occurrence. A module reached both directly
        // and through a pack therefore appears once, at its first-seen position. Each check is a
        // linear scan of the result built so far.
        List<IMacroModule> result = new ArrayList<IMacroModule>();
        for(IMacroModule module : ret){
        	if(inResult(module,result)){
        		continue;
        	}else{
        		result.add(module);
        	}
        }
        return result;
    }
    
    /**
     * Compares by id rather than by object identity, so two objects for the same stored module
     * count as one.
     */
    private boolean inResult(IMacroModule module,List<IMacroModule> result){
    	for(IMacroModule m:result){
    		if(module.getId().equals(m.getId())){
    			return true;
    		}
    	}
    	return false;
    }
    
    @Override
    public List<? extends IMacroModule> getAllMacroModulesWithInPage(String pageId,String targetName) {
    	// Collects every module of the page and of each PAGE pack whose matcher accepts the page
    	// id. It keeps modules whose target name equals targetName, plus any module on one of the
    	// three chart events whatever its target. With targetName "R1", a module targeting "R2" on
    	// "pointClick" is kept, but one targeting "R2" on "onClick" is not.
    	List<IMacroModule> ret = new ArrayList<IMacroModule>();
    	ret.addAll(macroManager.getMacroModulesByResId(pageId));
    	List<? extends IResourcePack> resourcePacks = getResourcePacksByType("PAGE");
    	for(IResourcePack resourcePack : resourcePacks){
    		if(!resourcePack.matches(pageId)){
    			continue;
    		}
    		ret.addAll(macroManager.getMacroModulesByResId(resourcePack.getId()));
    	}
    	List<IMacroModule> modules = new ArrayList<IMacroModule>();
    	for(IMacroModule module : ret){
    		// Each collected module must have a non-null target name, since equals is called on
    		// it.
    		if(module.getTargetName().equals(targetName)){
    			modules.add(module);
    		}else{
    			String[] chartEvents = {"pointClick","beforeRenderer","afterRenderer"};
    			if(ArrayUtils.contains(chartEvents, module.getEventName())){
    				modules.add(module);
    			}
    		}
    	}
    	return modules;
    }

    @Override
    public List<? extends IMacroModule> getMacroModulesByResId(String resourceId) {
        return macroManager.getMacroModulesByResId(resourceId);
    }

    @Override
    public List<? extends IMacroModule> getMacroModulesByTargetName(String targetName) {
        return macroManager.getMacroModulesByTargetName(targetName);
    }

    @Override
    public void removeMacroModule(String macroModuleId) {
        // The module is read before removal because its resource id is still needed to notify the
        // owner afterwards. The metadata entry for the module id is deleted even when no module
        // was found.
        IMacroModule module = macroManager.getMacroModuleById(macroModuleId);
        macroManager.removeMacroModule(macroModuleId);
        if(module!=null){
            String resourceId = module.getResourceId();
            notifyCatalogElementUpdated(resourceId);
        }
        metadataModule.deleteDocument(macroModuleId);
    }

    @Override
    public void updateMacroModule(String macroModuleId,
            String resourceId, String name, String targetName, String eventName,
            String metaInfo,String script, boolean disabled) {
        // Notifies the resource id given in the call, then refreshes the module's own metadata
        // entry through addMetadataDocument.
        macroManager.updateMacroModule(macroModuleId, resourceId,
                name, targetName, eventName, metaInfo, script, disabled);
        notifyCatalogElementUpdated(resourceId);
        addMetadataDocument(macroModuleId);
    }
    
    @Override
    public String createMacroGuide(String name, String resourceId, String linkId, String actionId, String content,
            String metaInfo) {
        // Unlike module creation, this registers no metadata entry for the guide itself; only the
        // owning resource is re-indexed and notified.
        String result = macroManager.createMacroGuide(name, resourceId, linkId, actionId, content, metaInfo);
        notifyCatalogElementUpdated(resourceId);
        return result;
    }

    @Override
    public IMacroGuide getMacroGuideById(String macroGuideId) {
        return macroManager.getMacroGuideById(macroGuideId);
    }

    @Override
    public List<? extends IMacroGuide> getMacroGuidesByResId(String resourceId) {
        return macroManager.getMacroGuidesByResId(resourceId);
    }

    @Override
    public void removeMacroGuide(String id, boolean isDelModule) {
        // The guide is read before removal so that its owner, link id and action id are still
        // known. With isDelModule set, the link and action documents are also deleted from
        // metadata. When no guide is found, nothing beyond the manager call happens.
        IMacroGuide guide = macroManager.getMacroGuideById(id);
        macroManager.removeMacroGuide(id, isDelModule);
        if (guide != null) {
            String resourceId = guide.getResourceId();
            notifyCatalogElementUpdated(resourceId);
        }
        // 删除推荐联机, 单文档中的链接目标和动作目标
        if (isDelModule) {
            String linkId = null;
            String actionId = null;
            if (guide != null) {
                linkId = guide.getLinkId();
                actionId = guide.getActionId();
            }
            if (!StringUtil.isNullOrEmpty(linkId)) {
                metadataModule.deleteDocument(linkId);
            }
            if (!StringUtil.isNullOrEmpty(actionId)) {
                metadataModule.deleteDocument(actionId);
            }
        }
    }

    @Override
    public void updateMacroGuide(String id, String name, String resourceId, String linkId, String actionId,
            String content, String metaInfo) {
        macroManager.updateMacroGuide(id, name, resourceId, linkId, actionId, content, metaInfo);
        notifyCatalogElementUpdated(resourceId);
    }
    
    public boolean checkSameGuideName(String resourceId,String guideName){
        return macroManager.checkSameGuideName(resourceId,guideName);
    }
    public boolean checkUpdateSameGuideName(String resourceId,String guideId,String guideName){
        return macroManager.checkUpdateSameGuideName(resourceId,guideId,guideName);
    }
    
	/**
	 * Eagerly created shared instance. loadLocalCommonModule and loadLibraryCommonModule go
	 * through getInstance(), so they use this object's injected fields rather than those of the
	 * instance that called them.
	 */
	private static MacroService instance = new MacroService();
	public static MacroService getInstance() {
		return instance;
	}
	
	private IDAOModule daoModule;
	
	public IDAOModule getDaoModule() {
		return daoModule;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	
	
	public IMetadataModule getMetadataModule() {
        return metadataModule;
    }

    public void setMetadataModule(IMetadataModule metadataModule) {
        this.metadataModule = metadataModule;
    }

    public void activate(){
		// daoModule, catalogTree and metadataModule must be set before this runs. Module, guide
		// and resource pack classes are registered as persistent types before any DAO uses them.
		daoModule.addPOJOClass(MacroModule.class);
		daoModule.addPOJOClass(MacroGuide.class);
		daoModule.addPOJOClass(ResourcePack.class);
		// Deleting a catalog element of each listed type cascades to its macro modules. For every
		// listed type except MACRO_LIBRARY, it also cascades to its macro guides.
		MacroModuleDAO dao = MacroModuleDAO.getInstance();
		catalogTree.registerCascadeDeleteDAO("MACRO_LIBRARY", dao);
		catalogTree.registerCascadeDeleteDAO("OLAP_REPORT", dao);
		catalogTree.registerCascadeDeleteDAO("OLAP_REPORT", MacroGuideDAO.getInstance());
		catalogTree.registerCascadeDeleteDAO("SIMPLE_REPORT", dao);
		catalogTree.registerCascadeDeleteDAO("SIMPLE_REPORT", MacroGuideDAO.getInstance());
		catalogTree.registerCascadeDeleteDAO("Dashboard", dao);
		catalogTree.registerCascadeDeleteDAO("Dashboard", MacroGuideDAO.getInstance());
		catalogTree.registerCascadeDeleteDAO("DashboardMap", dao);
		catalogTree.registerCascadeDeleteDAO("DashboardMap", MacroGuideDAO.getInstance());
		catalogTree.registerCascadeDeleteDAO("PAGE", dao);
		catalogTree.registerCascadeDeleteDAO("PAGE", MacroGuideDAO.getInstance());
		catalogTree.registerCascadeDeleteDAO("SPREADSHEET_REPORT", dao);
		catalogTree.registerCascadeDeleteDAO("SPREADSHEET_REPORT", MacroGuideDAO.getInstance());
		catalogTree.registerCascadeDeleteDAO("OFFICE_REPORT", dao);
		catalogTree.registerCascadeDeleteDAO("OFFICE_REPORT", MacroGuideDAO.getInstance());
		// Resource packs get their own catalog DAO under the RESOURCE_PACK type name, the same
		// type createResourcePack gives its catalog elements.
		catalogTree.registerDAO(MacroConstants.RESOURCE_PACK.name(), ResourcePackDAO.getInstance());
		catalogTree.registerFolderType("OLD_JUMP_RULES");
		catalogTree.registerExporter(new MacroImporter(catalogTree), new MacroExporter(catalogTree));
		metadataModule.registerReference(new MacroReference());
		// The manager is created here and replaces any manager set earlier through
		// setMacroManager.
		macroManager =  new MacroManagerImpl();
		catalogTree.registerCascadeDuplicator(new MacroCascadeDuplicator());
	}

	public ICatalogTreeModule getCatalogTreeModule() {
		return catalogTree;
	}

	public void setCatalogTreeModule(ICatalogTreeModule catalogTreeModule) {
		this.catalogTree = catalogTreeModule;
	}

	public String getDebugAddress() {
		return debugAddress;
	}

	public void setDebugAddress(String debugAddress) {
		this.debugAddress = debugAddress;
	}

	@Override
	public Set<String> getOutlineTypes() {
		return ResourceOutlineFactory.getInstance().getOutlineTypes();
	}
	
	@Override
	public String[] getObjectNames(String resourceId, ModuleType moduleType) {
		// The outline is looked up by resource id and supplies the object names available to
		// modules of the given type.
		IResourceOutline outline = ResourceOutlineFactory.getInstance().createOutline(resourceId);
		return outline.getObjectNames(moduleType);
	}

	@Override
	public List<String[]> getEventNames(String resourceId, String targetName,
			ModuleType moduleType) {
		IResourceOutline outline = ResourceOutlineFactory.getInstance().createOutline(resourceId);
		return OutlineHelper.getEventNames(outline, targetName, moduleType);
	}

	@Override
	public HelpNode getMacroHelp(String resourceId, ModuleType moduleType,
			String targetName, String eventName) {
        IResourceOutline outline = ResourceOutlineFactory.getInstance().createOutline(resourceId);
        // Builds the help tree, then sorts every level below the root so that the whole tree is
        // ordered.
        HelpNode macroHelp = MacroHelpBuilder.buildMacroHelp(outline, moduleType, targetName, eventName);
        // Raw comparator. Nodes of the same kind sort by name ascending. Nodes of different kinds
        // sort by kind weight descending, which orders them Root, Class, Property, Method,
        // Parameter. For a Class node (4) against a Method node (2) it returns 2 - 4 = -2, putting
        // the Class first. It reports equal when either argument is null or not a HelpNode, or
        // when the first has an empty name.
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                if (arg0 != null && arg1 != null && arg0 instanceof HelpNode && arg1 instanceof HelpNode
                        && !StringUtil.isNullOrEmpty(((HelpNode) arg0).getName())) {
                    HelpNode helpNode0 = (HelpNode) arg0;
                    HelpNode helpNode1 = (HelpNode) arg1;
                    if (helpNode0.getKind() == helpNode1.getKind()) {
                        return helpNode0.getName().compareTo(helpNode1.getName());
                    } else {
                        return getHelpNodeCompareKindValue(helpNode1) - getHelpNodeCompareKindValue(helpNode0);
                    }
                } else {
                    return 0;
                }
            }
        };
        compareHelpNodeChildren(macroHelp.getChildrenList(), comp);
        return macroHelp;
	}

    /**
     * Weights used by the comparator. Any kind not listed gets 0 and sorts after Parameter.
     */
    private int getHelpNodeCompareKindValue(HelpNode helpNode) {
        switch (helpNode.getKind()) {
        case Root:
            return 5;
        case Class:
            return 4;
        case Property:
            return 3;
        case Method:
            return 2;
        case Parameter:
            return 1;
        }
        return 0;
    }

	/**
	 * Sorts each list before descending into each child's list; a null or empty list ends that
	 * branch.
	 */
	private void compareHelpNodeChildren(List<HelpNode> children, Comparator comp) {
	    if (children == null || children.size() == 0) {
	        return;
	    }
	    Collections.sort(children, comp);
	    for (HelpNode node : children) {
	        compareHelpNodeChildren(node.getChildrenList(), comp);
	    }
    }

    @Override
    public IMacroModule getLibraryModule(String[] packageName,
			String libraryName, String moduleName) {
        // The library root must be visible to the caller. When the normal lookup returns null, a
        // second lookup that ignores permissions tells the two failures apart. An absent root
        // raises CATALOG_ELEMENT_NOT_FOUND, and a present root raises NO_PERMISSION naming the REF
        // right.
        String ROOT_PACKAGE = MacroConstants.MACRO_LIBRARIES.name();
		ICatalogElement packageElement = catalogTree.getCatalogElementById(ROOT_PACKAGE);
		if (packageElement == null) {
		    ICatalogElement element=catalogTree.getCatalogElementByIdIgnorePurview(ROOT_PACKAGE);
		    if(element==null){
		        throw new QuararixException(CatalogTreeErrorCode.CATALOG_ELEMENT_NOT_FOUND)
	               .setDetail(" "+StringUtil.getLanguageValue("Resourcedoesnotexist")+" "+StringUtil.getLanguageValue("ResourceID")+":"+ROOT_PACKAGE);
		    }else{
		        throw new QuararixException(CatalogTreeErrorCode.NO_PERMISSION)
		            .setDetail(" "+StringUtil.getLanguageValue("You")+" "+element.getAlias()+" "
		        	            +StringUtil.getLanguageValue("Thereisno")+StringUtil.getLanguageValue("Leftdoublequote")
				        	    +PurviewType.REF.getAlias()+StringUtil.getLanguageValue("Rightdoublequote")+StringUtil.getLanguageValue("Permission")+", ID:"+element.getId());
		    }
		}

		// Package names are walked from the root down, and the library is then found under the
		// last package; any missing step returns null. The first module in that library whose name
		// equals moduleName exactly is returned.
		ICatalogElement libraryElement = getLibrary(packageElement, 0,
				packageName, libraryName);
		if (libraryElement == null) {
			return null;
		}
		List<? extends IMacroModule> modules = getMacroModulesByResId(libraryElement.getId());
		for (IMacroModule module : modules) {
			if (module.getName().equals(moduleName)) {
				return module;
			}
		}
		return null;
	}

    /**
     * Walks recursively by child name. With packageName {"a","b"} and library "L", it resolves a
     * under the root, b under a, then L under b. An empty array looks the library up directly
     * under the root.
     */
    private ICatalogElement getLibrary(ICatalogElement parentPackage, int index, String[] packageName, String libraryName) {
        if (index < packageName.length) {
            parentPackage = catalogTree.getChildElementByName(parentPackage.getId(), packageName[index]);
            if (parentPackage == null) {
                return null;
            }
            return getLibrary(parentPackage, index + 1, packageName, libraryName);
        } else {
            ICatalogElement library = catalogTree.getChildElementByName(parentPackage.getId(), libraryName);
            return library;
        }
    }

	@Override
	public String createMacroPackage(String parentId, String name,
			String alias, String desc) {
		// Packages are catalog folders of type MACRO_PACKAGE. The full path is read after creation
		// for the operation log detail.
		ICatalogElement elem = catalogTree.createFolder(parentId, name, alias, desc, "MACRO_PACKAGE",false);
		String path = catalogTree.getCatalogElementFullPath(elem.getId());
		String detail = StringUtil.getLanguageValue("Themacrocodepackage")+"ID:"+elem.getId()+";"+StringUtil.getLanguageValue("Name")+":"+name+";"+
		StringUtil.getLanguageValue("Alias")+":"+alias+";"+StringUtil.getLanguageValue("Path")+":"+path;
        OperationLog.getInstance().addOperationLog(OperationType.CREATEMACROCODEPACK, detail);
		return elem.getId();
	}

	@Override
	public IMacroPackage getMacroPackageById(String id) {
		ICatalogElement elem = catalogTree.getCatalogElementById(id);
		if(elem==null){
			return null;
		}
		// Wraps the found element without checking its type.
		return new MacroPackage(elem);
	}

	@Override
	public boolean removeMacroPackage(String id) {
		// The path must be read before deletion because the element no longer exists afterwards.
		// Always returns true.
		String path = catalogTree.getCatalogElementFullPath(id);
		catalogTree.deleteCatalogElement(id);
		String detail = StringUtil.getLanguageValue("Themacrocodepackage")+"ID:"+id+";"+StringUtil.getLanguageValue("Path")+":"+path;
        OperationLog.getInstance().addOperationLog(OperationType.DELETEMACROCODEPACK, detail);
        return true;
	}

	@Override
	public boolean updateMacroPackage(String id, String alias, String desc) {
	    // The update runs first, so the logged path is read from the updated element.
	    catalogTree.updateCatalogElement(id, alias, desc);
	    String path = catalogTree.getCatalogElementFullPath(id);
		String detail = StringUtil.getLanguageValue("Themacrocodepackage")+"ID:"+id+";"+StringUtil.getLanguageValue("Alias")+":"+alias+";"+
		StringUtil.getLanguageValue("Path")+":"+path;
        OperationLog.getInstance().addOperationLog(OperationType.UPDATEMACROCODEPACK, detail);
		return true;
	}

	@Override
	public String createMacroLibrary(String parentId, String name,
			String alias, String desc) {
		// The id is generated here and passed to the catalog tree, so the path can be read by that
		// id straight after creation.
		String id = UUIDGenerator.generate();
		ICatalogElement elem = catalogTree.createCatalogElement(parentId,
				id,name,alias,desc,0,MacroConstants.MACRO_LIBRARY.name());
		String path = catalogTree.getCatalogElementFullPath(id);
		String detail = StringUtil.getLanguageValue("Themacrocodelibrary")+"ID:"+id+";"+StringUtil.getLanguageValue("Name")+":"+name+";"+
		StringUtil.getLanguageValue("Alias")+":"+alias+";"+StringUtil.getLanguageValue("Path")+":"+path;
        OperationLog.getInstance().addOperationLog(OperationType.CREATEMACROCODELIB, detail);
		return elem.getId();
	}

	@Override
	public IMacroLibrary getMacroLibraryById(String id) {
		ICatalogElement elem = catalogTree.getCatalogElementById(id);
		if(elem==null){
			return null;
		}
		return new MacroLibrary(elem);
	}

	@Override
	public boolean removeMacroLibrary(String id) {
		String path = catalogTree.getCatalogElementFullPath(id);
		catalogTree.deleteCatalogElement(id);
		String detail = StringUtil.getLanguageValue("Themacrocodelibrary")+"ID:"+id+";"+StringUtil.getLanguageValue("Path")+":"+path;
        OperationLog.getInstance().addOperationLog(OperationType.DELETEMACROCODELIB, detail);
        return true;
	}

	@Override
	public boolean updateMacroLibrary(String id, String alias, String desc) {
	    catalogTree.updateCatalogElement(id, alias, desc);
		String path = catalogTree.getCatalogElementFullPath(id);
		String detail = StringUtil.getLanguageValue("Themacrocodelibrary")+"ID:"+id+";"+StringUtil.getLanguageValue("Alias")+":"+alias+";"
		+StringUtil.getLanguageValue("Path")+":"+path;
        OperationLog.getInstance().addOperationLog(OperationType.UPDATEMACROCODELIB, detail);
        return true;
	}
	
	@Override
	public String findCommonModule(String resourceId,String moduleName,ModuleType moduleType){
		// A module local to the resource wins over a library module reached by the same name. Only
		// client-side results are wrapped; server-side ones come back as raw source. Returns null
		// when neither lookup finds the module.
		String script = loadLocalCommonModule(resourceId, moduleName);
		if(script==null){
			script = loadLibraryCommonModule(moduleName);
		}
		if(moduleType==ModuleType.ClientSide && script!=null){
			script = wrapScript(script);
		}
		return script;
	}
	
    private String wrapScript(String script) {
        // Rhino contexts are bound to the calling thread, so the finally block exits the context
        // even on failure. Optimization level -1 runs the script in Rhino's interpreter instead of
        // compiling it to classes.
        Context context = ContextFactory.getGlobal().enterContext();
        context.setOptimizationLevel(-1);
        try {
            Scriptable scope = context.initStandardObjects();
            // The module is evaluated in a fresh standard scope, and the ids the scope then
            // reports become the exported names. Any runtime error during evaluation is rethrown
            // as a MacroException.
            context.evaluateString(scope, script, "wrapScript",1, null);
            StringBuffer sb = new StringBuffer();
            // The output is a loadCommonModule function that holds the original source and returns
            // an object literal of those names. For "var a = 1; function f() {}" the returned
            // object maps a to a and f to f. Entries are joined by ", " with a newline after each
            // one.
            sb.append("function loadCommonModule() {\n");
            sb.append(script);
            sb.append("\n");
            sb.append("return {\n");
            Object[] props = scope.getIds();
            int len = props.length;
            for(int i=0;i<len;i++){
                Object prop = props[i];
                sb.append(prop+":"+prop);
                if(i<len-1){
                    sb.append(", ");
                }
                sb.append("\n");
            }
            sb.append("};");
            sb.append("\n\n");
            sb.append("};\n");
            script = sb.toString();
        } catch(RuntimeException e){
            throw new MacroException(e);
        } finally {
            Context.exit();
        }
        return script;
    }
    
    

    private String loadLocalCommonModule(String resourceId, String name) {
		// Local common modules are the resource's modules with target "Common" and event
		// "onCommon", and the first one whose name is exactly equal wins. clientId is passed as
		// null, so no session-object packs apply, but PAGE packs matching resourceId still can.
		List<? extends IMacroModule> modules = getInstance().getMacroModules(null,resourceId, "Common", "onCommon");
		for (IMacroModule module : modules) {
			String moduleName = module.getName();
			if (moduleName != null && moduleName.equals(name)) {
				return module.getScript();
			}
		}
		return null;
	}

	private String loadLibraryCommonModule(String qualifiedModuleName) {
		// The last two dot-separated tokens are the library and the module, and the rest form the
		// package path. "a.b.Lib.mod" gives packages {a, b}, library Lib and module mod; "Lib.mod"
		// looks for Lib directly under the library root. Fewer than two tokens throws a
		// RuntimeException.
		StringTokenizer tokenizer = new StringTokenizer(qualifiedModuleName, ".");
		int tokenCount = tokenizer.countTokens();
		if (tokenCount < 2) {
			throw new RuntimeException("TODO: assert tokenCount >= 2");

		}
		String[] packageName = new String[tokenCount - 2];
		for (int i = 0, len = packageName.length; i < len; i++) {
			packageName[i] = tokenizer.nextToken();
		}
		String libraryName = tokenizer.nextToken();
		String moduleName = tokenizer.nextToken();
		IMacroModule module = getInstance().getLibraryModule(packageName, libraryName, moduleName);
		return module == null ? null : module.getScript();
	}
	
		@Override
		public String flushMacroConsole(boolean isUniversalConsole){
			if(isUniversalConsole){
				return MacroConsole.UNIVERSAL_CONSOLE.flush();
			} 
			return MacroConsole.getInstance().flush();
		}
		
		@Override
		public String createResourcePack(String parentId,String name,String alias,String desc,String type,String matcherDefine){
            ResourcePack resourcePack = new ResourcePack();
            String resourcePackId = UUIDGenerator.generate();
            resourcePack.setId(resourcePackId);
            resourcePack.setName(name);
            resourcePack.setAlias(alias);
            resourcePack.setDesc(desc);
            resourcePack.setType(type);
            resourcePack.setMatcherDefine(matcherDefine);
            // The caller receives the id returned by the DAO's save. The catalog element is
            // created with the generated id set on the pack.
            String id = (String)ResourcePackDAO.getInstance().save(resourcePack);
            catalogTree.createCatalogElement(parentId, resourcePackId, name, alias, desc, 0, MacroConstants.RESOURCE_PACK.name());
            // The ids named by the new matcher are re-indexed in the catalog tree through
            // updateDocument.
            Set<String> ids = getMatcherReportIds(resourcePack);
            updateDocument(ids);
            String path = catalogTree.getCatalogElementFullPath(resourcePackId);
            String detail = StringUtil.getLanguageValue("Macroresourcepackage")+"ID:"+resourcePackId+";"+StringUtil.getLanguageValue("Name")+":"+name+";"
            +StringUtil.getLanguageValue("Alias")+":"+alias+";"+StringUtil.getLanguageValue("Path")+": "+path;
            OperationLog.getInstance().addOperationLog(OperationType.CREATERESCOURCEPACK, detail);

            // Each combinedquery matchItem id is indexed once, even when it appears in several
            // match elements. A definition that does not parse is skipped.
            Set<String> idSet = new HashSet<String>();
            Document doc = XmlUtility.parse(matcherDefine);
            if (doc != null) {
                NodeList list = doc.getElementsByTagName("match");
                for (int i = 0; i < list.getLength(); i++) {
                    Element n = (Element) list.item(i);
                    NodeList items = n.getElementsByTagName("matchItem");
                    if(n.getAttribute("type").equals("combinedquery")) {
                        for (int j = 0; j < items.getLength(); j++) {
                            Element it = (Element) items.item(j);
                            String matchItemId = it.getAttribute("id");
                            if (idSet.add(matchItemId)) {
                                catalogTree.addDocument(matchItemId);
                            }
                        }
                    }
                }
            }
            return id;
		}
		
		@Override
		public void deleteResourcePack(String id){
		    // The path is captured before deletion for the log. The pack's links are removed after
		    // its catalog element.
		    String path = catalogTree.getCatalogElementFullPath(id);
		    catalogTree.deleteCatalogElement(id);
		    ResourcePackDAO.getInstance().deleteLinks(id);
		    String detail = StringUtil.getLanguageValue("Macroresourcepackage")+"ID:"+id+";"+StringUtil.getLanguageValue("Path")+":"+path;
            OperationLog.getInstance().addOperationLog(OperationType.DELETERESCOURCEPACK, detail);
		}
		
		@Override
		public ResourcePack getResourcePackById(String id){
			return ResourcePackDAO.getInstance().load(id);
		}
		
		@Override
		public List<? extends IResourcePack> getResourcePacksByType(String type){
			return ResourcePackDAO.getInstance().findResourcePacks(type);
		}
		
		
		@Override
		public void updateResourcePack(String id,String name,String alias,String desc,
		        String type,String matcherDefine,String prematcherDefine){
            ResourcePack resourcePack = ResourcePackDAO.getInstance().load(id);
            // The ids named by the old matcher are taken before the matcher changes and are then
            // joined with the new matcher's ids. Reports that left the pack and reports that
            // joined it are therefore all re-indexed. For example, old {R1, R2} and new {R2, R3}
            // re-index R1, R2 and R3 once each.
            Set<String> ids = getMatcherReportIds(resourcePack);
            resourcePack.setName(name);
            resourcePack.setAlias(alias);
            resourcePack.setDesc(desc);
            resourcePack.setType(type);
            resourcePack.setMatcherDefine(matcherDefine);
            ResourcePackDAO.getInstance().update(resourcePack);
            catalogTree.updateCatalogElement(id, alias, desc);
            ids.addAll(getMatcherReportIds(resourcePack));
            updateDocument(ids);
            String path = catalogTree.getCatalogElementFullPath(id);
            String detail = StringUtil.getLanguageValue("Macroresourcepackage")+"ID:"+id+";"+StringUtil.getLanguageValue("Alias")+":"+alias+";"
            +StringUtil.getLanguageValue("Path")+":"+path;
            OperationLog.getInstance().addOperationLog(OperationType.UPDATERESCOURCEPACK, detail);

            // One id set covers both the previous and the new definitions, so a combinedquery
            // matchItem id present in both is indexed only once. A definition that does not parse
            // is skipped.
            Set<String> idSet = new HashSet<String>();
            Document doc = XmlUtility.parse(prematcherDefine);
            if (doc != null) {
                NodeList list = doc.getElementsByTagName("match");
                for (int i = 0; i < list.getLength(); i++) {
                    Element n = (Element) list.item(i);
                    NodeList items = n.getElementsByTagName("matchItem");
                    if(n.getAttribute("type").equals("combinedquery")) {
                        for (int j = 0; j < items.getLength(); j++) {
                            Element it = (Element) items.item(j);
                            String matchItemId = it.getAttribute("id");
                            if (idSet.add(matchItemId)) {
                                catalogTree.addDocument(matchItemId);
                            }
                        }
                    }
                }
            }
            doc = XmlUtility.parse(matcherDefine);
            if (doc != null) {
                NodeList list = doc.getElementsByTagName("match");
                for (int i = 0; i < list.getLength(); i++) {
                    Element n = (Element) list.item(i);
                    NodeList items = n.getElementsByTagName("matchItem");
                    if(n.getAttribute("type").equals("combinedquery")) {
                        for (int j = 0; j < items.getLength(); j++) {
                            Element it = (Element) items.item(j);
                            String matchItemId = it.getAttribute("id");
                            if (idSet.add(matchItemId)) {
                                catalogTree.addDocument(matchItemId);
                            }
                        }
                    }
                }
            }
		}

        public IStateModule getStateModule() {
            return stateModule;
        }

        public void setStateModule(IStateModule stateModule) {
            this.stateModule = stateModule;
        }

        @Override
        public void importMacroGuide(Element element){
            // Guide attributes use lowercase names such as "resourceid", matching what
            // createMacroGuideElement writes. A missing metaInfo or content child becomes an empty
            // string.
            String id = element.getAttribute("id");
            String name = element.getAttribute("name");
            String resourceId = element.getAttribute("resourceid");
            String actionId = element.getAttribute("actionid");
            String linkId = element.getAttribute("linkid");
            Element metaInfoElement = XmlUtility.getChildElementByTagName(element, "metaInfo");
            String metaInfo = metaInfoElement==null?"" : XmlUtility.getTextContent(metaInfoElement);
            Element contentElement = XmlUtility.getChildElementByTagName(element, "content");
            String content = contentElement==null?"" : XmlUtility.getTextContent(contentElement);
            boolean exists = false;
            // An existing guide is found by id or, failing that, by an equal name under the same
            // resource, whose id then replaces the imported one. Otherwise a new guide is created,
            // and since createMacroGuide takes no id, the manager assigns one.
            IMacroGuide macroGuide = getMacroGuideById(id);
            if (macroGuide != null) {
                exists = true;
            } else {
                List<? extends IMacroGuide> guides = getMacroGuidesByResId(resourceId);
                for (IMacroGuide guide : guides) {
                    if (StringUtil.equals(guide.getName(), name)) {
                        id = guide.getId();
                        exists = true;
                        break;
                    }
                }
            }
            if(exists){
                updateMacroGuide(id,name, resourceId, linkId, actionId, content, metaInfo);
            }else{
                createMacroGuide(name, resourceId, linkId, actionId, content, metaInfo);
            }
        }
        
        @Override
        public void importMacroModule(Element element) {
            String id=element.getAttribute("id");
            Element scriptElement=XmlUtility.getChildElementByTagName(element,"script");
            Element defineElement = XmlUtility.getChildElementByTagName(element, "metaInfo");
            String resourceId=element.getAttribute("resourceId");
            String name=element.getAttribute("name");
            // The module type is read only when the attribute exists, and an unknown name makes
            // valueOf throw IllegalArgumentException. disabled is true only for the exact text
            // "true"; DOM returns "" for a missing attribute, which therefore means enabled.
            ModuleType moduleType=element.hasAttribute("moduleType")?ModuleType.valueOf(element.getAttribute("moduleType")):null;
            String targetName=element.getAttribute("targetName");
            String eventName=element.getAttribute("eventName");
            boolean disabled=element.getAttribute("disabled").equals("true");
            
            boolean exists=false;
            // Matches by id first, then by an equal name within the same resource, taking the
            // stored module's id. Updates keep the stored module type because updateMacroModule
            // has no type parameter; new modules keep the imported id. A missing script or
            // metaInfo child becomes null.
            IMacroModule macroModule=getMacroModuleById(id);
            if(macroModule!=null){
                exists=true;
            }else{
                List<? extends IMacroModule> modules=getMacroModulesByResId(resourceId);
                for(IMacroModule module : modules){
                    if(StringUtil.equals(module.getName(),name)){
                        id=module.getId();
                        exists=true;
                        break;
                    }
                }
            }
            
            String script=scriptElement==null?null: XmlUtility.getTextContent(scriptElement);
            String metaInfo = defineElement ==null ?null: XmlUtility.getTextContent(defineElement);
            
            if(exists){
                updateMacroModule(id,resourceId,name,targetName,eventName,metaInfo,script,disabled);
            }else{
                createMacroModuleWithId(id, resourceId, name, moduleType, targetName, eventName, metaInfo, script, disabled);
            }
        }

        @Override
        public void createMacroModuleElement(IMacroModule module, TransformerHandler handler) throws SAXException {
            // Writes <module> with the attributes importMacroModule reads back, then <script> and
            // <metaInfo> children whose text sits in CDATA sections. A null value yields an empty
            // child element.
            AttributesImpl attrs = new AttributesImpl();
            XmlUtility.addAttribute(attrs, "id", module.getId());
            XmlUtility.addAttribute(attrs, "resourceId", module.getResourceId());
            XmlUtility.addAttribute(attrs, "targetName",module.getTargetName());
            XmlUtility.addAttribute(attrs, "eventName", module.getEventName());
            XmlUtility.addAttribute(attrs, "moduleType", module.getModuleType());
            XmlUtility.addAttribute(attrs, "name", module.getName());
            XmlUtility.addAttribute(attrs, "disabled", Boolean.toString(module.isDisabled()));
            // Client-side modules on onInitPopupMenu get an extra version attribute of "2.0".
            if("onInitPopupMenu".equals(module.getEventName()) && "ClientSide".equals(module.getModuleType().name())){
                XmlUtility.addAttribute(attrs, "version", "2.0");
            }
            handler.startElement("", "", "module", attrs);
    
            handler.startElement("", "", "script", new AttributesImpl());
            String s=module.getScript();
            if(s!=null){
                handler.startCDATA();
                // Line breaks written as "\r\n" or "\n\r" become "\n" in the exported script;
                // metaInfo is written unchanged.
                s = s.replaceAll("\n\r|\r\n", "\n");
                char[] script = s.toCharArray();
                handler.characters(script, 0, script.length);
                handler.endCDATA();
            }
            handler.endElement("", "", "script");
            
            handler.startElement("", "", "metaInfo", new AttributesImpl());
            s=module.getMetaInfo();
            if(s!=null){
                handler.startCDATA();
                char[] metaInfo = s.toCharArray();
                handler.characters(metaInfo, 0, metaInfo.length);
                handler.endCDATA();
            }
            handler.endElement("", "", "metaInfo");
    
    
            handler.endElement("", "", "module");
        }

        @Override
        public void createMacroGuideElement(IMacroGuide guide, TransformerHandler handler) throws SAXException {
            // Uses the same lowercase attribute names that importMacroGuide reads. A null link id
            // is written as an empty string.
            AttributesImpl attrs = new AttributesImpl();
            String linkId = guide.getLinkId();
            XmlUtility.addAttribute(attrs, "id", guide.getId());
            XmlUtility.addAttribute(attrs, "name", guide.getName());
            XmlUtility.addAttribute(attrs, "resourceid", guide.getResourceId());
            XmlUtility.addAttribute(attrs, "actionid", guide.getActionId());
            XmlUtility.addAttribute(attrs, "linkid", linkId != null ? linkId : "");
            handler.startElement("", "", "guide", attrs);

            handler.startElement("", "", "metaInfo", new AttributesImpl());
            String s = guide.getMetaInfo();
            if (s != null) {
                handler.startCDATA();
                char[] metaInfo = s.toCharArray();
                handler.characters(metaInfo, 0, metaInfo.length);
                handler.endCDATA();
            }
            handler.endElement("", "", "metaInfo");

            handler.startElement("", "", "content", new AttributesImpl());
            s = guide.getContent();
            if (s != null) {
                handler.startCDATA();
                char[] buff = s.toCharArray();
                handler.characters(buff, 0, buff.length);
                handler.endCDATA();
            }
            handler.endElement("", "", "content");
            handler.endElement("", "", "guide");
        }

        @Override
        public String getMacroContentByResourceId(String resId) {
            // Joins every script of the resource into one text, each followed by a single space.
            String content = "";
            List<? extends IMacroModule> modules = getMacroModulesByResId(resId);
            for (IMacroModule module : modules) {
                String script = module.getScript();
                content += script + " ";
            }
            return content;
        }

        @Override
        public List<String> getResourceIdsFromContent(String content) {
            List<String> resIdList = new ArrayList<String>();
            // Report ids found in open* calls come first, followed by one catalog id per use(...)
            // package path that resolves.
            List<String> targetReportIds = getTargetReportIds(content, false);
            if (targetReportIds != null && targetReportIds.size() > 0) {
                resIdList.addAll(targetReportIds);
            }
            // Each path is resolved from MACRO_LIBRARIES through every segment except the last,
            // and the id of the deepest resolved element is added. "a.b.Lib" walks a, then b, and
            // adds b's id. "Lib" alone has nothing to walk and adds nothing. A missing segment
            // drops the whole path.
            List<String> packageNames = getPackageNames(content);
            for (String packageName : packageNames) {
                String[] names = packageName.split("\\.");
                String parentId = "MACRO_LIBRARIES";
                String resId = null;
                for (int i = 0; i < names.length - 1; i++) {
                    String name = names[i];
                    ICatalogElement element = getCatalogTreeModule().getChildElementByName(parentId, name);
                    if (element == null) {
                        resId = null;
                        break;
                    } else {
                        resId = element.getId();
                        parentId = resId;
                    }
                }
                if (resId != null) {
                    resIdList.add(resId);
                }
            }
            return resIdList;
        }

        // 删除单行注释和多行注释
        private static String removeCommentText(String text) {
            if (text != null) {
                // Line comments are removed first, then block comments; a quoted string on the line is
                // kept whole, so "//" inside a URL is no comment. DOTALL with a lazy match lets a
                // block span lines and stop at its first closing mark.
                text = text.replaceAll("(\"(?:\\\\.|[^\"\\\\\n])*\"|'(?:\\\\.|[^'\\\\\n])*')|//.*", "$1");
                Pattern p = Pattern.compile("/[*].*?[*]/", Pattern.DOTALL);
                Matcher m = p.matcher(text);
                text = m.replaceAll("");
            }
            return text;
        }

        /**
         * @param  isUrl 是否是URL
         * 
         * 若isUrl为false, 则判断函数调用中的参数是否是字面量字符串, 如果是,
         *    则将该字符串添加到结果, 否则判断该参数是否是变量, 
         *      如果是, 则查找该变量附近的赋值语句, 如果有, 则将右边的值添加到结果
         * 若isUrl为true, 则对对应的URL值进行解析, 解析其中的id键的值
         */
        private List<String> getTargetReportIds(String text, boolean isUrl) {
            // Comments are stripped first, so calls inside comments are not counted. Null text
            // gives an empty list.
            List<String> result = new ArrayList<String>();
            text = removeCommentText(text);
            if (text == null) {
                return result;
            }
            String regex = null;
            Matcher matcher = null;

            if (isUrl) {
                matcher = Pattern.compile("id=([\"'])?(\\S+?)[\"'&]", Pattern.CASE_INSENSITIVE).matcher(text + "'");
                if (matcher.find()) {
                    result.add(matcher.group(2));
                }
            } else {
                // Runs of whitespace collapse to single spaces, so the patterns need not handle
                // line breaks. The call pattern matches openURL, openOlapQuery, openReport,
                // openReportWithExtraFields and openReportInNewWindow, and takes the first
                // argument up to a space, comma or closing parenthesis.
                text = text.replaceAll("\\s+", " ");
                regex = "open(URL|OlapQuery|Report(WithExtraFields|InNewWindow|))\\s*\\(\\s*([\\S]+?)[\\s,)]";
                matcher = Pattern.compile(regex).matcher(text);
                while (matcher.find()) {
                    // 第一个参数
                    isUrl = "URL".equals(matcher.group(1));
                    String firstParam = matcher.group(3);

                    // A quoted literal gives its content, so openReport("R1", x) yields R1.
                    // Otherwise the argument is treated as a variable, and the first assignment
                    // such as rid = "R1" preceded by whitespace anywhere in the text supplies the
                    // value. The variable name is quoted so that regex characters in it match
                    // literally. No match adds nothing.
                    Matcher matcher2 = Pattern.compile("^[\"'](.+)[\"']$").matcher(firstParam);
                    String value = null;
                    if (matcher2.find()) {
                        value = matcher2.group(1);
                    } else {
                        // 查找赋值语句
                        matcher2 = Pattern.compile("\\s+" + Pattern.quote(firstParam) + "\\s*=\\s*[\"'](\\S+)[\"']").matcher(text);
                        if (matcher2.find()) {
                            value = matcher2.group(1);
                        }
                    }
                    if (value != null) {
                        if (isUrl) {
                            // A quote is appended so that an id at the very end of the URL is
                            // still terminated. openURL("view?id=R7&x=1") yields R7, and the match
                            // ignores case, so ID= works too.
                            matcher2 = Pattern.compile("id=([\"'])?(\\S+?)[\"'&]", Pattern.CASE_INSENSITIVE).matcher(value + "'");
                            if (matcher2.find()) {
                                result.add(matcher2.group(2));
                            }
                        } else {
                            result.add(value);
                        }
                    }
                }
            }

            return result;
        }

        private List<String> getPackageNames(String script) {
            ArrayList<String> result = new ArrayList<String>();
            if (script != null) {
                // 查找包路径
                String regex = "=\\s*use\\s*\\((.+?)\\)";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(script);
                while (matcher.find()) {
                    // use() 的参数
                    String name = matcher.group(1);
                    name = name.trim();
                    if ((name.startsWith("\"") && name.endsWith("\""))
                            || (name.startsWith("'") && name.endsWith("'"))) {
                        name = name.substring(1, name.length() - 1).trim();
                    }
                    if (!result.contains(name)) {
                        result.add(name);
                    }
                }
            }
            return result;
        }

        public List<? extends IMacroModule> getMacroModulesByPageId(String clientId,String resourceId, String targetName,
            String eventName,String pageId) {
            List<IMacroModule> ret = new ArrayList<IMacroModule>();
            // The page is used as the owning resource and resourceId as the target name, so this
            // returns the page's modules aimed at that resource for one event.
            ret.addAll(macroManager.getMacroModules(pageId,resourceId,eventName));
            return ret;
        }

        // 会话中 clientId -> 关联模块ID 的映射
        private Map<String, String> getAssociatedModuleMap() {
            // The map is stored under a fixed session key and created on first use. Later put and
            // remove calls change the map obtained from the session and do not store it again. An
            // unknown client id maps to null.
            Map<String, String> map = (Map<String, String>) stateModule.getSessionAttribute("MACRO_AssociatedModuleMap");
            if (map == null) {
                map = new HashMap<String, String>();
                stateModule.setSessionAttribute("MACRO_AssociatedModuleMap", map);
            }

            return map;
        }

        @Override
        public void addAssociatedModule(String clientId, String moduleId) {
            // Links a client id to the page module that hosts it. fire reads this link through
            // getAssociatedModule to add page-level scripts.
            getAssociatedModuleMap().put(clientId, moduleId);
        }

        @Override
        public void removeAssociatedModule(String clientId) {
            getAssociatedModuleMap().remove(clientId);
        }

        public String getAssociatedModule(String clientId){
            return getAssociatedModuleMap().get(clientId);
        }
        
        private Set<String> getMatcherReportIds(ResourcePack resPack){
            // Null or empty matcher text yields an empty set. Otherwise ids come from the simple
            // report list, from every helper that accepts the pack's type, and, for
            // SPREADSHEET_REPORT packs, from all ids in the definition. The set keeps each id
            // once.
            Set<String> ids = new HashSet<String>();
            String matcherDefineStr = resPack.getMatcherDefine();
            MacroMatcherDefine matcherDefine = null;
            if(!StringUtil.isNullOrEmpty(matcherDefineStr))
                matcherDefine= new MacroMatcherDefine(matcherDefineStr);
            if (matcherDefine != null) {
                if (matcherDefine.getSimpleReportIDList() != null) {
                    ids.addAll(matcherDefine.getSimpleReportIDList());
                }
                for (IResourcePackageHelper helper : resourcePackageHelpers) {
                    if (helper.accept(resPack.getType())) {
                        ids.addAll(helper.getMatcherReportIds(matcherDefine));
                    }
                }
            }
            
            if (matcherDefine != null && resPack.getType().equals("SPREADSHEET_REPORT")) {
                ids.addAll(matcherDefine.getAllIds());
            }
            return ids;
        }
        
        private void updateDocument(Set<String> ids){
            // Re-indexes each id in the catalog tree; an empty set does nothing.
            for(String id : ids){
                catalogTree.addDocument(id);
            }
        }

        @Override
        public void addMacroListener(IMacroListener listener) {
            macroListeners.add(listener);
        }
        
        @Override
        public void registerOutline(String resourceType,Class<? extends IResourceOutline> outlineClass){
            ResourceOutlineFactory.getInstance().registerOutline(resourceType, outlineClass);
        }
        private void notifyCatalogElementUpdated(String elemId) {
            // An id the catalog tree does not return is ignored. Otherwise the element is
            // re-indexed in metadata before the catalog tree is notified of the change.
            ICatalogElement elem = catalogTree.getCatalogElementById(elemId);
            if (elem == null) {
                return;
            }
            metadataModule.addDocument(elemId);
            catalogTree.notifyCatalogElementUpdated(elem);
        }
        @Override
        public List<? extends IMacroModule> getAllMacroModules(){
            return macroManager.getAllMacroModules();
        }
		public List<? extends IMacroGuide> getAllMacroGuide() {
			return macroManager.getAllMacroGuide();
		}

        public void addMetadataDocument(String id) {
            // Module ids have no catalog element, so they are registered as MACRO_MODULE category
            // resources named after the module. Ids that are catalog elements are simply
            // re-indexed. An id that matches neither does nothing.
            if (catalogTree.getCatalogElementById(id) == null) {
                //说明是宏模块，需要重新注册到元数据元素之中。
                IMacroModule m = macroManager.getMacroModuleById(id);
                if (m != null) {
                    CategoryResource res = new CategoryResource(m.getId(), m.getName(), m.getName(), null,
                            "MACRO_MODULE");
                    metadataModule.addCategoryResource(res);
                }
            } else {
                metadataModule.addDocument(id);
            }
        }
        /**
         * 复制宏模块：把 srcResId 下的宏模块复制到 targetResId 下
         */
        @Override
        public List<String> saveAsMacroModules(String srcResId,String targetResId){
            // Copies each module of the source resource to the target under a new id, keeping
            // name, type, target, event, metaInfo, script and disabled flag, and returns the new
            // ids in source order. A null or empty source or target id returns null instead of a
            // list. Each copy goes through createMacroModule, so the target is notified and
            // metadata is registered.
            if (StringUtil.isNullOrEmpty(srcResId) || StringUtil.isNullOrEmpty(targetResId))
                return null;
            List<String> moduleIds = new ArrayList<String>();
            List<? extends IMacroModule> modules = getMacroModulesByResId(srcResId);
            if(modules != null && modules.size()>0){
                for(IMacroModule module : modules){
                    String moduleName = module.getName();
                    ModuleType moduleType = module.getModuleType();
                    String targetName = module.getTargetName();
                    String eventName = module.getEventName();
                    String metaInfo = module.getMetaInfo();
                    String script = module.getScript();
                    boolean disabled = module.isDisabled();
                    String moduleId = createMacroModule(targetResId, moduleName, moduleType, targetName, eventName, metaInfo, script, disabled);
                    moduleIds.add(moduleId);
                }   
            }
            return moduleIds;
        }

        @Override
        public void registerAdapter(String className, Class<? extends IResourceAdapter> adapter) {
            ResourceAdapterFactory.getInstance().registerAdapter(className,adapter);
        }

        @Override
        public IResourceOutline createOutline(String id) {
            return ResourceOutlineFactory.getInstance().createOutline(id);
        }

        @Override
        public HO_Logger createDefaultLogger() {
            return new DefaultLogger();
        }

        @Override
        public void registerPageAvailableHostObjectClasses(Class<? extends HostObject>[] classes) {
            PageOutline.registerAvailableHostObjectClasses(classes);
        }
        
        public boolean isDebuggable() {
            // True only after startDebugger has started the debugger and registered it on the
            // global factory.
            return debugger!=null;
        }
        private RhinoDebugger debugger;
        /**
         * Synchronized with stopDebugger so that start and stop cannot interleave, and a call
         * while a debugger is running does nothing. The field is set only after start and listener
         * registration succeed; any failure is logged and leaves the field null.
         */
        public synchronized void startDebugger() {
            if (this.debugger == null){
                RhinoDebugger debugger = null;
                try {
                    if (!StringUtil.isNullOrEmpty(debugAddress)) {
                        debugger = new RhinoDebugger("transport=socket,suspend=n,address=" + debugAddress);
                        debugger.start();
                        ContextFactory factory = ContextFactory.getGlobal();
                        // The debugger listens on the global ContextFactory, the same factory
                        // wrapScript uses to enter its context.
                        factory.addListener(debugger);
                        this.debugger = debugger;
                    }
                } catch (Throwable e) {
                    Logger.getLogger(this.getClass()).error(e.getMessage(),e);
                }
            }
        }
        
        public synchronized void stopDebugger() {
            // Errors from stop are ignored, so the listener is still removed and the field
            // cleared, which lets startDebugger create a new debugger later.
            if(debugger!=null){
                try{
                    debugger.stop();
                }catch(Exception e){
                }
                ContextFactory factory=ContextFactory.getGlobal();
                factory.removeListener(debugger);
                debugger=null;
            }
        }

        public void shutdown() {
            // Stops a running debugger and ignores errors. Unlike stopDebugger, it leaves the
            // listener registered and the field set.
            if(debugger!=null){
                try{
                    debugger.stop();
                }catch(Exception e){
                }
            }
        }
        @Override
        public List<IResourcePackageHelper> getResourcePackageHelpers() {
            return resourcePackageHelpers;
        }
}
