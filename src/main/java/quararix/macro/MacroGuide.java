/*
 * Persists a macro guide as a Hibernate entity in t_macroguide, cached read-write in the POJO
 * region. A guide belongs to a resource and names two macro modules by id. The named queries find
 * a resource's guides ordered by name, or those with a given name.
 */
package quararix.macro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_macroguide")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // Both queries take positional parameters: the resource id first, then, for the second query,
    // the name.
    @NamedQuery(name = "MacroGuide.findGuidesByResId", query = "from MacroGuide m where m.resourceId = ? order by m.name"),
    @NamedQuery(name = "MacroGuide.findGuidesByResIdAndName", query = "from MacroGuide m where m.resourceId = ? and m.name = ?") })
public class MacroGuide implements IMacroGuide {

    private String id;

    private String name;

    private String resourceId;

    // Id of a macro module that MacroGuideDAO.delete removes with the guide when asked to;
    // actionId is handled the same way.
    private String linkId;

    private String actionId;

    private String content;

    private String metaInfo;

    // Mapping annotations sit on the getters, so Hibernate reads and writes the fields through
    // these accessors.
    @Override
    @Id
    @Column(name = "c_id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    @Column(name = "c_name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    @Column(name = "c_resourceid")
    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    @Column(name = "c_linkid")
    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    @Override
    @Column(name = "c_actionid")
    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    // Stored as a CLOB through a custom Hibernate type; metaInfo is mapped the same way.
    @Override
    @Column(name = "c_content")
    @Type(type = "quararix.repository.StringClobType")
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    @Column(name = "c_metainfo")
    @Type(type = "quararix.repository.StringClobType")
    public String getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
    }

}
