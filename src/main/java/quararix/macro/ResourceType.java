/*
 * A fixed set of named resource kinds exposed as static instances. Some kinds also carry a catalog
 * element type that matches the codes ResourcePack dispatches on, such as OLAP_REPORT for
 * olapQuery. name() and toString() both return the name.
 */
package quararix.macro;

public class ResourceType {
	public static ResourceType olapQuery = new ResourceType("olapQuery", "OLAP_REPORT");
	public static ResourceType simpleReport = new ResourceType("simpleReport", "SIMPLE_REPORT");
	public static ResourceType MyResource = new ResourceType("MyResource");
	public static ResourceType MacroLibrary = new ResourceType("MacroLibrary");
	public static ResourceType meterReport = new ResourceType("meterReport");
	public static ResourceType page = new ResourceType("page");
	public static ResourceType resourceInPage = new ResourceType("resourceInPage");
	public static ResourceType freeReport = new ResourceType("freeReport", "FREE_REPORT");
	public static ResourceType chart = new ResourceType("chart");

	/**
	 * Null for kinds made with the one-argument constructor, such as page or chart.
	 */
	private String catalogElementType;
	private String name;
	public ResourceType(String name){
		this.name = name;
	}
	public ResourceType(String name, String catalogElementType ){
		this.name = name;
		this.catalogElementType = catalogElementType;
	}
	public String getCatalogElementType() {
		return catalogElementType;
	}

	public String name() {
		return name;
	}
	public String toString() {
		return name;
	}
}
