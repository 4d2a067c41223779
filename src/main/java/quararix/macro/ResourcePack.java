/*
 * JPA/Hibernate entity for table t_resourcepack. It holds a pack's name, alias, description, type
 * code and an XML matcher definition stored as a CLOB. The two matches methods choose a matcher by
 * type code and report whether a resource object or a key/value map belongs to the pack. Only the
 * SIMPLE_REPORT matcher is kept after first use; the other types get a new matcher from
 * MatcherFactory on every call.
 */
package quararix.macro;

import java.util.HashMap;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import quararix.freequery.jump.JumpRuleMatcher;
import quararix.freequery.report.SimpleReportBO;
import quararix.repository.IEditableResource;
import quararix.util.StringUtil;

@Entity
@Table(name="t_resourcepack")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE,region="POJO")
@NamedQueries({
	// The positional parameter takes a type code such as "PAGE". The second query deletes
	// MacroModule rows whose resourceId equals a pack id; ResourcePackDAO.deleteLinks runs it.
	@NamedQuery(name = "ResourcePack.findResourcePacks", query = "from ResourcePack m where m.type = ?"),
	@NamedQuery(name = "ResourcePack.deleteMacroModuleLinks", query = "delete from MacroModule m where m.resourceId = ?")
})
public class ResourcePack implements IEditableResource, IResourcePack {
	private static final long serialVersionUID = 1L;
	private String id;
	
	private String name;
	private String alias;
	private String desc;
	private String type;
	private String matcherDefine;
	
	// Not a mapped column, because mapping is read from the annotated getters and this field has
	// none. It is built on the first SIMPLE_REPORT match and then reused even if setMatcherDefine
	// later changes the definition.
	private JumpRuleMatcher matcher;

	
	@Id
	@Column(name="c_id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	@Column(name="c_name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name="c_alias")
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	@Column(name="c_desc")
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Column(name="c_type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	@Type(type = "quararix.repository.StringClobType")
	@Column(name = "c_matcher")
	public String getMatcherDefine() {
		return matcherDefine;
	}

	public void setMatcherDefine(String matcherDefine) {
		this.matcherDefine = matcherDefine;
	}

	// Type codes are compared case-sensitively, and "Dashboard" is mixed case unlike the others.
	// For SIMPLE_REPORT, resourceBO must be a SimpleReportBO or the cast throws. Unlike the map
	// overload, an empty definition is not checked before the matcher is built.
	public boolean matches(Object resourceBO) {
		if("SIMPLE_REPORT".equals(this.getType())) {
			if (matcher == null)
				matcher = MatcherFactory.getJumpRuleMatcher(this.getMatcherDefine());
			return matcher.match((SimpleReportBO)resourceBO);
		}
		if("OLAP_REPORT".equals(this.getType())){
			OlapResourcePackageMatcher matcher = MatcherFactory.getOlapMatcher(this.getMatcherDefine());
			return matcher.match(resourceBO);
		}
		if("PAGE".equals(this.getType())){
			PageResourcePackageMatcher matcher = MatcherFactory.getPageMatcher(this.getMatcherDefine());
			return matcher.match(resourceBO);
		}
		if("FREE_REPORT".equals(this.getType())){
			FreeReportMatcher matcher = MatcherFactory.getComplexReportMatcher(this.getMatcherDefine());
			return matcher.match(resourceBO);
		}
		if("Dashboard".equals(this.getType())){
			DashboardMatcher matcher = MatcherFactory.getDashboardMatcher(this.getMatcherDefine());
			return matcher.match(resourceBO);
		}
		if("SPREADSHEET_REPORT".equals(this.getType())){
			SpreadsheetReportMatcher matcher = MatcherFactory.getSpreadsheetReportMatcher(this.getMatcherDefine());
			return matcher.match(resourceBO);
		}
		//其他类型交由第一个接受该类型的资源包辅助类匹配
		List<IResourcePackageHelper> helpers = MacroService.getInstance().getResourcePackageHelpers();
		if(helpers!=null && helpers.size()>0)
		{
			String defineStr = this.getMatcherDefine();
			if (!StringUtil.isNullOrEmpty(defineStr))
			{
	    		MacroMatcherDefine matcherDefine = new MacroMatcherDefine(defineStr);
				if (matcherDefine != null)
				{
					for(IResourcePackageHelper helper : helpers)
					{
						if(helper.accept(this.getType()))
							return helper.match(resourceBO,matcherDefine);
					}
				}
			}
		}
		return false;
	}
	// Uses the same dispatch on a map of keys. An empty or missing definition makes SIMPLE_REPORT
	// return false without caching a matcher. Unknown types return false, with no helper fallback.
	public boolean matches(HashMap<String, String> map) {
		if("SIMPLE_REPORT".equals(this.getType())) {
			if (matcher == null){
				String matcherDefine = this.getMatcherDefine(); 
				if (StringUtil.isNullOrEmpty(matcherDefine))
					return false;
				matcher = MatcherFactory.getJumpRuleMatcher(matcherDefine);
			}
			return matcher.match(map);
		}
		if("OLAP_REPORT".equals(this.getType())){
			OlapResourcePackageMatcher matcher = MatcherFactory.getOlapMatcher(this.getMatcherDefine());
			return matcher.match(map);
		}
		if("PAGE".equals(this.getType())){
			PageResourcePackageMatcher matcher = MatcherFactory.getPageMatcher(this.getMatcherDefine());
			return matcher.match(map);
		}
		if("FREE_REPORT".equals(this.getType())){
			FreeReportMatcher matcher = MatcherFactory.getComplexReportMatcher(this.getMatcherDefine());
			return matcher.match(map);
		}
		if("Dashboard".equals(this.getType())){
			DashboardMatcher matcher = MatcherFactory.getDashboardMatcher(this.getMatcherDefine());
			return matcher.match(map);
		}
		if("SPREADSHEET_REPORT".equals(this.getType())){
			SpreadsheetReportMatcher matcher = MatcherFactory.getSpreadsheetReportMatcher(this.getMatcherDefine());
			return matcher.match(map);
		}
		return false;
	}
}
