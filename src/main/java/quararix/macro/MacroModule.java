/*
 * Hibernate entity for one macro module row in t_macromodule, mapped through annotated getters. It
 * is held in the read-write second-level cache region POJO. MacroModuleDAO runs the named queries
 * below by name. The boolean disabled flag is stored as a string column and converted by
 * isDisabled and setDisabled.
 */
package quararix.macro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Parameter;
import org.hibernate.annotations.Type;

/**
 * 宏模块域模型
 *
 */
@Entity
@Table(name = "t_macromodule")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
		// Positional parameters bind in the order they appear in each query, matching the Object
		// arrays built in MacroModuleDAO. findModulesByResId is the only query that sorts, by
		// name.
		@NamedQuery(name = "MacroModule.findModules", query = "from MacroModule m where m.resourceId = ? and m.targetName = ? and m.eventName = ?"),
		@NamedQuery(name = "MacroModule.findModulesByResId", query = "from MacroModule m where m.resourceId = ? order by m.name"),
		@NamedQuery(name = "MacroModule.findModulesByResIdAndName", query = "from MacroModule m where m.resourceId = ? and m.name = ?"),
		@NamedQuery(name = "MacroModule.findModulesByTargetName", query = "from MacroModule m where m.targetName = ?") })
public class MacroModule implements IMacroModule
{

	private String id;

	/**资源id*/
	private String resourceId;

	/**目标名称*/
	private String targetName;

	/**事件名称*/
	private String eventName;

	/**模块类型*/
	private ModuleType moduleType;

	/**模块脚本*/
	private String script;

	/**模块名称 */
	private String name;

	/** 模块meta信息 */
	private String metaInfo;

	// Holds the raw c_disabled column value, which setDisabled writes as "1" or "0".
	private String disabled;

	@Id
	@Column(name = "c_id")
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	@Column(name = "c_resourceid")
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "c_targetname")
	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}


	// eventName is stored in the c_eventtype column.
	@Column(name = "c_eventtype")
	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}


	// Mapped with the custom StringClobType, as metaInfo is.
	@Column(name = "c_script")
	@Type(type = "quararix.repository.StringClobType")
	public String getScript() {
		return script;
	}


	public void setScript(String script) {
		this.script = script;
	}

	
	@Column(name = "c_name")
	public String getName()
	{
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "c_metainfo")
	@Type(type = "quararix.repository.StringClobType")
	public String getMetaInfo() {
		return metaInfo;
	}


	public void setMetaInfo(String metaInfo) {
		this.metaInfo = metaInfo;
	}
	
	// Mapped through Hibernate's EnumType, with ModuleType as its enum class.
	@Column(name = "c_moduletype")
	@Type(type = "org.hibernate.type.EnumType", parameters = {
			@Parameter(name = "enumClass", value = "quararix.macro.ModuleType"),
			@Parameter(name = "type", value = "12") })
	public ModuleType getModuleType() {
		return moduleType;
	}

	public void setModuleType(ModuleType moduleType) {
		this.moduleType = moduleType;
	}

	@Column(name = "c_disabled") 
	public String getDisabledCol() {
		return disabled;
	}

	public void setDisabledCol(String disabled) {
		this.disabled = disabled;
	}
	
	// Only the exact value "1" counts as disabled; null, "0" or any other stored value reads as
	// enabled. Marked transient so Hibernate does not map it as a second column.
	@Override
	@Transient 
	public boolean isDisabled(){
		return "1".equals(getDisabledCol());
	}
	
	@Transient 
	public void setDisabled(boolean disabled){
		if(disabled){
			setDisabledCol("1");
		}else{
			setDisabledCol("0");
		}
	}
	

}
